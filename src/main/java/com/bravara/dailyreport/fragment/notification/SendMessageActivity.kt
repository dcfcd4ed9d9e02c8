/*
 * Lets the user pick an employee and send them a text message. onCreate sets up the toolbar,
 * starts loading the employee list from getEmp1 and wires the send button. getEmployees fills
 * getEmployee and the spinner, then installs a listener that copies the chosen entry's id into
 * selectedEmployee. sendMessage posts the sender's user id, that id and the typed text to
 * Notification. On a response it returns to ShowSendNotificationActivity and finishes. Both
 * requests go through the shared queue from AppUtils.
 */
package com.bravara.dailyreport.fragment.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.base.model.GetProjects
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.report.SpinnerAdapter
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils

class SendMessageActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SendMessageActivity::class.java))
        }
    }

    /**
     * Stays null until the spinner reports a selection. sendMessage needs it set.
     */
    var selectedEmployee: String? = null
    /**
     * The spinner adapter is built on this same list, so a spinner position is an index into it.
     */
    var getEmployee: ArrayList<GetProjects> = arrayListOf();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_message)
        setSupportActionBar(findViewById(R.id.toolbar));
        // The built-in title is hidden, and the text is set on the Toolbar view instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        (findViewById<Toolbar>(R.id.toolbar)).title = "SEND MESSAGE";
        enableDisplayHomeAsUp();

        // The spinner fills asynchronously, so a send before the list arrives has no recipient
        // and asks for one.
        getEmployees()

        findViewById<FrameLayout>(R.id.flMessageSend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request is only queued. The screen finishes when the server has answered.
                if (selectedEmployee == null)
                    Toast.makeText(this@SendMessageActivity, "Choose an employee", Toast.LENGTH_SHORT).show()
                else
                    sendMessage()
            }
        })
    }

    fun getEmployees(){
        // The request sends the user id and the designation stored in preferences.
        var queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "getEmp1"
        val params = HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this);
        params["desig"] = PreferenceUtils.getDescr(this)

        queue.add(
            GsonRequest(
                Request.Method.POST,
                url,
                Array<GetProjects>::class.java,
                params,
                Response.Listener { listusers ->
                    if (listusers != null) {
                        // Each successful reply is appended to the list, which is not cleared
                        // first.
                        getEmployee.addAll(listusers)
                        // The adapter wraps getEmployee itself, so what the spinner shows is
                        // exactly this list.
                        var adapter = object : SpinnerAdapter(this, getEmployee) {}
                        findViewById<AppCompatSpinner>(R.id.acsEmployee).adapter = adapter
                        adapter.notifyDataSetChanged()
                    }

                    // The listener is installed even when the reply is null. In that case the
                    // spinner has no adapter and reports no selection.
                    findViewById<AppCompatSpinner>(R.id.acsEmployee)?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // position indexes getEmployee directly because the adapter was
                                // built from that same list.
                                selectedEmployee =getEmployee.get(position).id

                            }

                            // Leaving the selection empty keeps whatever id was chosen before.
                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        }
                },
                Response.ErrorListener { error -> })
        )
    }


    fun sendMessage() {
        // The progress indicator is hidden in both the success and the error callback.
        showProgress()
        var queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "Notification"
        val params = HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this);
        // Spinner normally reports position 0 once an adapter is set; until then send asks for one.
        params["recid"] = selectedEmployee!!
        // The text is read at send time, and an empty field is sent as an empty string.
        params["msg"] = findViewById<EditText>(R.id.etMessage).text.toString()
        queue.add(
            GsonRequest(
                Request.Method.POST,
                url,
                Login::class.java,
                params,
                Response.Listener { login ->


                    hideProgress()
                    var intent =  Intent(this@SendMessageActivity, ShowSendNotificationActivity::class.java)
                    // With CLEAR_TOP, if ShowSendNotificationActivity is already in the task, the
                    // activities above it are removed instead of a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish()
                },
                Response.ErrorListener { error ->
                    hideProgress()
                    // On failure the screen stays open with the typed text, so the user can tap
                    // send again.
                    Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
                })
        )
    }
}
