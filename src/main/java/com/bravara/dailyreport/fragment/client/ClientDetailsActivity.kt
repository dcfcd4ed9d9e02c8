/*
 * Loads one client's details by id from the server, shows them, and lets the user dial the client,
 * open the edit screen or delete the client. onCreate reads the id from the launching Intent into
 * clientId and then calls clientDetails, which posts a GsonRequest and fills the views in its
 * callback. The retry button repeats the same two steps. mEELViewUtils switches the frame between
 * the loading, content and error views. Deletion goes through the options menu, a confirm dialog
 * and removeItem, which closes this screen and opens the client list once the server replies.
 */
package com.bravara.dailyreport.fragment.client

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.ClientDetails
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils

import java.util.HashMap

class ClientDetailsActivity : BaseActivity() {

    /**
     * Set only by initClientDetails from the "id" extra. It must be non-null before clientDetails,
     * the edit button or delete run, since each of them uses clientId!!.
     */
    var clientId: String? = null
    /**
     * Null until onCreate creates it; the network callbacks check it before each use.
     */
    private var mEELViewUtils: EELViewUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_details)
        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.flLayout))
        // Retry re-reads the id and then resends the request, in the same order as onCreate,
        // because clientDetails needs clientId to be set first.
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            initClientDetails()
            clientDetails()
        })

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).title = "PROJECT DETAILS"
        enableDisplayHomeAsUp()
        // initClientDetails must run before clientDetails, which reads clientId.
        initClientDetails()
        clientDetails()

        findViewById<FloatingActionButton>(R.id.fabEdit).setOnClickListener {

            // Opens the edit dialog for the current id; clientId!! throws if the launching Intent
            // had no "id" extra.
            val fragment = ClientEditDialogFragment.newInstance(clientId!!)
            fragment.show(supportFragmentManager, "ClientEditDialogFragment")
        }
    }

    fun initClientDetails() {
        // getStringExtra gives null when no "id" extra was passed, for example when start was
        // called with a null id.
        clientId = intent.getStringExtra("id");


    }

    fun clientDetails() {
        // The loading view stays until a callback changes it. A success with a null body changes
        // nothing, so loading stays on screen.
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "GetAllClientById"
        val params = HashMap<String, String>()
        // The id is sent as a POST parameter to the GetAllClientById endpoint under the base API
        // URL.
        params["id"] = clientId!!

        val jsonRequest = GsonRequest<ClientDetails>(
                Request.Method.POST, url, ClientDetails::class.java,
                params,
                Response.Listener<ClientDetails> { clientDetails ->
                    if (clientDetails != null) {
                        findViewById<TextView>(R.id.tvProjectTitle)!!.text = clientDetails.prdtName
                        findViewById<TextView>(R.id.tvClientName)!!.text = clientDetails.name
                        findViewById<TextView>(R.id.tvPhone)!!.text = clientDetails.phone
                        findViewById<TextView>(R.id.tvCreatedDate)!!.text = clientDetails.todayDate
                        findViewById<TextView>(R.id.tvResponseDate)!!.text = clientDetails.responsedate
                        findViewById<TextView>(R.id.tvExecutive)!!.text = clientDetails.empname
                        findViewById<TextView>(R.id.tvCategory)!!.text = clientDetails.catName
                        findViewById<TextView>(R.id.tvAmount)!!.text = clientDetails.qamount
                        // Status codes "1" to "6" each set a label and a colour; any other value
                        // leaves tvStatus as the layout defines it. For example, "3" shows NOT NOW
                        // in yellow, and "5" and "6" share the same red.
                        if (clientDetails.status == "1") {
                            findViewById<TextView>(R.id.tvStatus)!!.text = "INTERESTED"
                            findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#FF0000"))
                        } else if (clientDetails.status == "2") {
                            findViewById<TextView>(R.id.tvStatus)!!.text = "NOT INTERESTED"
                            findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#008000"))
                        } else if (clientDetails.status == "3") {
                            findViewById<TextView>(R.id.tvStatus)!!.text = "NOT NOW"
                            findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#CCCC00"))
                        } else if (clientDetails.status == "4") {
                            findViewById<TextView>(R.id.tvStatus)!!.text = "MAY BE"
                            findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#FFA500"))
                        }else if (clientDetails.status == "5") {
                            findViewById<TextView>(R.id.tvStatus)!!.text = "DONT CALL"
                            findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#FF6347"))
                        }else if (clientDetails.status == "6") {
                            findViewById<TextView>(R.id.tvStatus)!!.text = "CLOSED"
                            findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#FF6347"))
                        }
                        // A null remarks hides the whole remarks row; an empty string still shows
                        // the row with empty text.
                        if (clientDetails.remarks != null) {
                            findViewById<TextView>(R.id.tvDescr)!!.text = clientDetails.remarks
                        } else {
                            findViewById<LinearLayout>(R.id.llRemarks).visibility = View.GONE
                        }
                        // Same rule as remarks: a null response hides its row.
                        if (clientDetails.response != null) {
                            findViewById<TextView>(R.id.tvResponse)!!.text = clientDetails.response
                        } else {
                            findViewById<LinearLayout>(R.id.llResponse).visibility = View.GONE
                        }
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        findViewById<FrameLayout>(R.id.btnCall)!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", clientDetails.phone, null))
                            startActivity(intent)
                        }


                        // Replacing a null id with "0" before the edit listener is set means
                        // startEdit always receives a non-null id.
                        if (clientDetails.id == null)
                            clientDetails.id = "0"

                        // The listener captures this response, so the edit screen gets the values
                        // from the latest successful load.
                        findViewById<CardView>(R.id.cvEdit)!!.setOnClickListener {
                            AddClientActivity.startEdit(
                                    this,
                                    clientDetails.name,
                                    clientDetails.remarks,
                                    clientDetails.todayDate,
                                    clientDetails.responsedate,
                                    clientDetails.phone,
                                    clientDetails.id,
                                    clientDetails.categoryid,
                                    clientDetails.productid,
                                    clientDetails.status,
                                    clientDetails.catName,
                                    clientDetails.prdtName,
                                    clientDetails.statusName,
                                    "0",
                                    clientDetails.lead_orginid,
                                    clientDetails.leads,
                                    clientDetails.qamount

                            )
                        }

                        // Content is shown only after every view above has been filled.
                        if (mEELViewUtils != null) {
                            mEELViewUtils!!.showContentView()
                        }

                    }

                },
                Response.ErrorListener { error ->
                    // Handle error
                    if (mEELViewUtils != null) {
                        // Content is shown first; a network error with no response then shows the
                        // error view with the network texts, every other error with the server texts.
                        mEELViewUtils!!.showContentView()
                    }
                    // Only a NetworkError that carries no HTTP response counts as a network
                    // failure; an error that has a response goes to the server branch.
                    if (error.networkResponse == null && error is NetworkError) {
                        if (mEELViewUtils != null) {
                            mEELViewUtils!!.setErrorText1(getString(R.string.network_error_title))
                        }
                        if (mEELViewUtils != null) {
                            mEELViewUtils!!.setErrorText2(getString(R.string.network_error_msg))
                        }
                        if (mEELViewUtils != null) {
                            mEELViewUtils!!.showErrorView()
                        }
                    } else if (mEELViewUtils != null) {
                        mEELViewUtils!!.setErrorText1(getString(R.string.server_error_title))
                        mEELViewUtils!!.setErrorText2(getString(R.string.server_error_msg))
                        mEELViewUtils!!.showErrorView()
                    }

                })
        // Volley sends the request off the main thread and calls the listeners back on the main
        // thread, so they can touch views.
        queue.add(jsonRequest)
    }

    /**
     * On success shows the server message, closes this screen and opens the client list. On an
     * error the screen stays open and says the request failed.
     */
    fun removeItem(id: String) {
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "DeleteClient"
        val paramsDelete = HashMap<String, String>()
        // The reply is parsed as Login, and only its message is used.
        paramsDelete["id"] = id
        val jsonRequest = GsonRequest<Login>(
                Request.Method.POST, url, Login::class.java,
                paramsDelete,
                Response.Listener<Login> { loginResult ->
                    if (loginResult != null) {
                        // A null body does nothing, so the screen stays open with no message.
                        Toast.makeText(this, loginResult.message, Toast.LENGTH_SHORT).show()
                        finish()
                        // This activity's context is still valid for starting the list screen
                        // after finish is called.
                        ViewClientActivity.start(this)
                    }

                },
                Response.ErrorListener { _ ->
                    Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
                })
        queue.add(jsonRequest)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the delete item that onOptionsItemSelected handles.
        menuInflater?.inflate(R.menu.menu_delete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! assumes the framework never passes null here.
        when (item!!.itemId) {
            R.id.delete -> {
                val builder = AlertDialog.Builder(this)
                // The question is a custom view rather than the dialog title, so its 16sp size and
                // its 50, 40, 50, 10 pixel padding can be set here.
                val titleText = TextView(this)
                titleText.text = getText(R.string.do_you_want_to_delete)
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                val layout = LinearLayout(this)
                layout.orientation = LinearLayout.VERTICAL
                layout.addView(titleText)
                layout.setPadding(50, 40, 50, 10)
                builder.setView(layout)
                // Cancel only closes the dialog; nothing is sent to the server.
                builder.setNegativeButton(android.R.string.cancel, { dialog, _ ->
                    dialog.cancel()
                })
                // removeItem only queues the request; the client list opens when the delete is done.
                builder.setPositiveButton(getString(R.string.delete), { _, _ ->
                    removeItem(clientId!!)
                })
                builder.create().show()
            }
            else -> return super.onOptionsItemSelected(item)
        }

        // Returning true marks the delete item as handled; other items return from super above.
        return true
    }

    companion object {

        /**
         * Puts the id under the "id" key that initClientDetails reads; a null id makes the new
         * screen throw at clientId!!.
         */
        fun start(context: Context, clientId: String?) {
            val intent = Intent(context, ClientDetailsActivity::class.java)
            intent.putExtra("id", clientId)
            context.startActivity(intent)
        }
    }
}
