/*
 * Shows a form for logging time against a project on the current day and posts it to the server.
 * On creation, two GET requests run side by side: one fills getProjects and the project spinner,
 * the other fills getStatusArray and the status spinner. Each spinner's selection listener copies
 * the chosen item's id into selectedProjects or selectedStatus. The save button checks
 * connectivity, then validateDailyProject, which calls dailyReportSave only once hours, minutes
 * and both selections are present. A successful reply closes the screen, so the form's state lasts
 * only as long as the activity.
 */
package com.bravara.dailyreport.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.base.model.GetProjects
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_daily_report.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Opened through start. The lists and selections below are filled by Volley callbacks, which run
 * on the main thread, and are read when saving.
 */
class DailyReportActivity : BaseActivity() {

    var spinnerAdapter: SpinnerAdapter? = null
    /**
     * Backs the project spinner, and spinner position i maps to getProjects[i], so the list must
     * keep the same order as the adapter's data.
     */
    var getProjects = arrayListOf<GetProjects>()
    var getStatusArray = arrayListOf<GetProjects>()
    /**
     * Id of the chosen project. It stays null until the projects have loaded and the spinner
     * reports a selection, and while it is null, validateDailyProject refuses to save.
     */
    var selectedProjects:String? = null
    var selectedStatus :String?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_report)
        setSupportActionBar(toolbar)

        // The action bar exists once setSupportActionBar has been given the toolbar, so the !!
        // does not throw; the title is then set on the toolbar itself.
        getSupportActionBar()!!.setDisplayShowTitleEnabled(false)
        toolbar.title = "ADD REPORT"
        enableDisplayHomeAsUp()
        // Both requests are queued without waiting. Either may finish first, and each touches only
        // its own list and spinner.
        getProjects()
        getStatus()
        // Prefills today in yyyy-MM-dd form. The field stays editable, and whatever text it holds
        // is what gets posted.
        etDate.setText(getCurrentDate())
        flSave.setOnClickListener {
            // Offline, the form is left as it is and only the alert appears; validation runs only
            // when connected.
            if(AppUtils.isNetworkConnected(this)){
                validateDailyProject()
            }else{
                AppUtils.alertDialog(this)
            }

        }

    }




    /**
     * Uses the device's time zone, so this is the local calendar day, and Locale.US, so the digits
     * are ASCII whatever the device locale.
     */
    private fun getCurrentDate(): String {
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val c = Calendar.getInstance()
        return df.format(c.time)
    }
    /**
     * Checks that both fields are non-empty and that a project and a status are chosen. Hours and
     * minutes are sent exactly as typed.
     */
    fun validateDailyProject(){
        var hours = etHour.text.toString()
        var minutes = etMinutes.text.toString()
        // The checks run in this order and stop at the first failure, so only one toast appears.
        // For example, empty hours together with no project shows only "Required Hours".
        if (TextUtils.isEmpty(hours)) {
            Toast.makeText(this, "Required Hours", Toast.LENGTH_SHORT).show()
        } else if (TextUtils.isEmpty(minutes)) {
            Toast.makeText(this, "Required Minutes", Toast.LENGTH_SHORT).show()
        } else if (selectedProjects == null) {
            Toast.makeText(this, "Required Project", Toast.LENGTH_SHORT).show()
        } else if (selectedStatus == null) {
            Toast.makeText(this, "Required Status", Toast.LENGTH_SHORT).show()
        } else {
            dailyReportSave()
        }

    }


    /**
     * Fetches the project list and binds it to acsGetProjects through an adapter built over
     * getProjects.
     */
    fun getProjects(){
        val queue = AppUtils.getRequestQueue(this)
        val url =  AppUtils.getAPI_URL() +"getProjects"
        val request = GsonRequest(
            Request.Method.GET, url,
            Array<GetProjects>::class.java, null,
            Response.Listener { response ->

                if(response != null){
                    // addAll appends to whatever the list already holds, and the adapter is built
                    // over the same list, so positions stay aligned.
                    getProjects.addAll(response)

                    val spinnerAdapter = object : SpinnerAdapter(this,getProjects){

                    }
                    acsGetProjects.adapter = spinnerAdapter

                    spinnerAdapter.notifyDataSetChanged()
                }
                // The selection listener is attached whether or not the response was null.
                if (acsGetProjects != null) {
                    acsGetProjects.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>?,
                            view: View?,
                            i: Int,
                            l: Long
                        ) {
                            // Position i indexes the same list the adapter was built from, so it
                            // picks the matching project's id.
                            selectedProjects = getProjects[i].id

                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                    })
                }

            },
            Response.ErrorListener {
                // After a failed request the list stays empty and selectedProjects stays null, so
                // every save attempt stops at "Required Project".
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
            })
        queue.add(request)

    }
    /**
     * Same flow as getProjects, but for the status list, acsProjectStatus and selectedStatus.
     */
    fun getStatus(){
        val queue = AppUtils.getRequestQueue(this)
        val url =  AppUtils.getAPI_URL() +"status"
        val request = GsonRequest(
            Request.Method.GET, url,
            Array<GetProjects>::class.java, null,
            Response.Listener { response ->

                if(response != null){
                    getStatusArray.addAll(response)

                    val spinAdapter = object : SpinAdapter(this,getStatusArray){

                    }
                    acsProjectStatus.adapter = spinAdapter

                    spinAdapter.notifyDataSetChanged()
                }
                if (acsProjectStatus != null) {
                    acsProjectStatus.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>?,
                            view: View?,
                            i: Int,
                            l: Long
                        ) {
                            // Position i maps into getStatusArray, the list behind the status
                            // adapter, so the chosen status's id is stored.
                            selectedStatus = getStatusArray[i].id

                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                    })
                }

            },
            Response.ErrorListener {
                // A failure here leaves selectedStatus null, which blocks the save at the status
                // check.
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
            })
        queue.add(request)

    }
    /**
     * selectedProjects and selectedStatus are only set once their lists have loaded and a spinner
     * reports a selection; validateDailyProject calls this only once both are set.
     */
    fun dailyReportSave(){
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.getAPI_URL() +"insertdailyreport"
        // Posting parameters to the server:
        val params: MutableMap<String, String> = HashMap()
        params["date"] = etDate.getText().toString()
        // empid and desig are read from PreferenceUtils rather than from the form.
        params["empid"] = PreferenceUtils.getUserId(this@DailyReportActivity)
        params["project"] = selectedProjects!!
        // Hours and minutes go as separate strings with no combining or range check; for example,
        // 1 hour 30 minutes posts hours=1 and minutes=30.
        params["minutes"] = etMinutes.getText().toString()
        params["hours"] = etHour.getText().toString()
        params["remarks"] = etRemarks.getText().toString()
        params["status"] = selectedStatus!!
        params["desig"] = PreferenceUtils.getDescr(this@DailyReportActivity)

        // The reply is parsed as Login. Only success == true shows the message and closes the
        // screen; any other reply leaves the form unchanged, and a failed request says so.
        val request = GsonRequest<Login>(
            Request.Method.POST, url,
            Login::class.java, params,
            Response.Listener { response ->

                if(response != null && response.success == true){
                    Toast.makeText(this@DailyReportActivity,response.message,Toast.LENGTH_SHORT).show()
                    // The toast is shown first, then the screen is left through the back action.
                    onBackPressed()
                }

            },
            Response.ErrorListener {
                Toast.makeText(this@DailyReportActivity, R.string.request_failed, Toast.LENGTH_SHORT).show()
            })


        queue.add(request)

    }

    companion object {
        /**
         * Takes no extras, because the screen loads its projects, statuses and date by itself.
         */
        fun start(context: Context){
            context.startActivity(Intent(context,DailyReportActivity::class.java))
        }
    }


}
