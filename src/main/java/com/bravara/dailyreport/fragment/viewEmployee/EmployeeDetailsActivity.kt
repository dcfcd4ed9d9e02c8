/*
 * Shows one employee's work on a project, using the employee and project values passed in the
 * launching intent. Those values and the stored user id are posted to the GetEmpData endpoint. The
 * returned Projects records fill a RecyclerView and a set of summary texts. EELViewUtils switches
 * the screen between its loading, content, empty and error views. projectDetails must run before
 * projects(), which force-unwraps the two values, and the error button's retry repeats the same
 * three steps in that order.
 */
package com.bravara.dailyreport.fragment.viewEmployee

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Projects
import com.bravara.dailyreport.report.ListDetailsAdapter
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils

import java.util.ArrayList
import java.util.HashMap

class EmployeeDetailsActivity : BaseActivity() {
    /**
     * Set from the intent by projectDetails and sent as "empid"; projects() throws if it is still
     * null.
     */
    var selectedEmployee:String?=null
    /**
     * Sent as "project"; like selectedEmployee, it must be non-null before projects() runs.
     */
    var selectedProjects:String?=null
    /**
     * The same list instance is handed to each new adapter, so clearing and refilling it changes
     * what the list shows.
     */
    var projects: ArrayList<Projects> = arrayListOf()
    var duration:String?=null
    private var mEELViewUtils: EELViewUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_details)

        mEELViewUtils = EELViewUtils(
                findViewById(R.id.flLayout),
                findViewById(R.id.container))

        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(false)

        enableDisplayHomeAsUp()

        // Reads the extras first, because projects() needs them.
        projectDetails()
        setupProjectsLayout()
        projects()

        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            projectDetails()
            setupProjectsLayout()
            projects()
        })
    }
    fun projectDetails(){

        // getStringExtra gives null when the key is absent; start() always adds both keys, though
        // their values may be null.
        selectedEmployee= intent.getStringExtra("selectedEmployee")
        selectedProjects=intent.getStringExtra("selectedProjects")

    }
    private fun setupProjectsLayout() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Attach the layout manager to the recycler view
        findViewById<RecyclerView>(R.id.rv_employeeDetails).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_employeeDetails).isNestedScrollingEnabled = false
    }
    private fun projects() {
        // The loading view stays until one of the request callbacks swaps it.
        mEELViewUtils?.showLoadingView()
        val context = this
        val queue = AppUtils.getRequestQueue(context)
        val requestUrl = AppUtils.API_URL + "GetEmpData"

        // Data params
        val dataParams: MutableMap<String, String> = HashMap()
        dataParams["userid"] = PreferenceUtils.getUserId(context).toString()
        // The !! throws NullPointerException here if the extra was missing or null.
        dataParams["empid"]=selectedEmployee!!
        dataParams["project"]=selectedProjects!!


        // The response body is expected to decode into an array of Projects; the request runs once
        // the queue takes it.
        val projectRequest = GsonRequest(Request.Method.POST,
                requestUrl,
                Array<Projects>::class.java,
                dataParams,
                { response ->
                    if (response != null) {
                        // Clearing before addAll stops a retry from appending duplicate rows.
                        projects.clear()
                        projects.addAll(response.toList())
                        val employeeDetailsAdapter = ListDetailsAdapter(this@EmployeeDetailsActivity,
                                this.projects,
                                {

                                })
                        findViewById<RecyclerView>(R.id.rv_employeeDetails).adapter = employeeDetailsAdapter
                        employeeDetailsAdapter.notifyDataSetChanged()
                        var sumHours = 0
                        var sumMinutes = 0
                        // Totals are summed across all records, while the text views are rewritten
                        // on each pass.
                        for (i in response.indices) {
                            // parseInt throws NumberFormatException on non-numeric text, and !!
                            // throws on a null field.
                            sumHours += Integer.parseInt(response[i].hourTaken!!)
                            sumMinutes += Integer.parseInt(response[i].minuteTaken!!)

                            val totalProjectTimeTaken = findViewById<TextView>(R.id.tvProjectTimeTaken) // THIS IS THE PROJECT WORK TIME
                            // Minutes overflow is folded in here: hours 1+2 and minutes 45+30 give
                            // 3*60+75 = 255, shown as "4Hours 15 Min".
                            totalProjectTimeTaken.text = formatHoursAndMinutes(sumHours * 60 + sumMinutes)
                            val projectName = findViewById<TextView>(R.id.tvProjectName)
                            // The name, start date and duration are overwritten on each pass, so
                            // the last record's values are what remain.
                            projectName.text="Name: "+response[i].domainname
                            val startDate = findViewById<TextView>(R.id.tvStartDate)
                            startDate.text="Start Date: "+response[i].pdate
                            val projectDuration = findViewById<TextView>(R.id.tvProjectDuration)
                            projectDuration.text="Duration: "+response[i].duration

                        }

                        // An empty array also reaches this point, and the check below then
                        // replaces the content view with the empty view.
                        mEELViewUtils?.showContentView()

                    }

                    if (response.size == 0) {
                        mEELViewUtils?.showEmptyView()
                    }
                },
                {
                    // Every failure shows the error view; a NetworkError with no response shows
                    // the connection texts instead of the server ones.
                    mEELViewUtils?.setErrorText1(getString(R.string.server_error_title))
                    mEELViewUtils?.setErrorText2(getString(R.string.server_error_msg))
                    mEELViewUtils?.showErrorView()
                    if (it.networkResponse == null) {
                        if (it is NetworkError) {
                            mEELViewUtils?.setErrorText1(getString(R.string.network_error_title))
                            mEELViewUtils?.setErrorText2(getString(R.string.network_error_msg))
                            mEELViewUtils?.showErrorView()
                        }
                    }
                })

        queue.add(projectRequest)
    }

    /**
     * Turns a minute count into hours and zero-padded minutes, e.g. 65 gives hours 1 and minutes
     * "5" padded to "05", so "1Hours 05 Min".
     */
    fun formatHoursAndMinutes(totalMinutes: Int):String{
        var minutes=(totalMinutes%60).toString()
        if (minutes.length==1){
            minutes= "0$minutes"
        }
        val hours=totalMinutes/60
        return "${hours}Hours ${minutes} Min"
    }

    companion object {
        /**
         * Puts both extras even when their values are null, so in that case projects() fails at
         * its !! checks.
         */
        fun start(context: Context,selectedProjects: String?, selectedEmployee: String?) {
            val intent = Intent(context, EmployeeDetailsActivity::class.java)
            intent.putExtra("selectedProjects",selectedProjects )
            intent.putExtra("selectedEmployee",selectedEmployee)
            context.startActivity(intent)
        }
    }
}
