/*
 * Shows the entries for one date in a vertical list. starter puts the date in the launch intent,
 * and onCreate reads it back, prepares the list and posts it with the user id and designation to
 * the get_report_date endpoint through Volley. Each reply replaces the projects list and gets a
 * fresh adapter. EELViewUtils switches between the loading, content, empty and error views, and
 * the error view's button reruns the same request.
 */
package com.bravara.dailyreport.Date

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Projects
import com.bravara.dailyreport.report.ListDetailsAdapter
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import java.util.Arrays
import java.util.HashMap

class TodayListActivity : BaseActivity() {

    /**
     * Set only from the launch intent in projectDetails; projects() needs it to be non-null.
     */
    var todayDate: String? = null
    private var mEELViewUtils: EELViewUtils? = null
    /**
     * Holds the last successful reply. It is cleared and refilled on each response, so a retry
     * replaces the entries instead of appending duplicates.
     */
    var projects = ArrayList<Projects>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        mEELViewUtils = EELViewUtils(findViewById<FrameLayout>(R.id.flLayout), findViewById<LinearLayout>(R.id.container))
        enableDisplayHomeAsUp()
        // Order matters here: projectDetails must run before projects(), which reads todayDate,
        // and mEELViewUtils must already exist when projects() shows the loading view.
        projectDetails()
        setupProjectsLayout()
        projects()
        mEELViewUtils?.setErrorButtonText(View.OnClickListener { projects() })
    }

    fun projectDetails(){
        todayDate = intent.getStringExtra("todayDate")
    }

    /**
     * Only the layout manager is set here; the adapter is attached later, when a response arrives.
     */
    private fun setupProjectsLayout() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val rvProjects = findViewById<RecyclerView>(R.id.rv_today_list_projects)
        rvProjects.layoutManager = layoutManager
    }

    private fun projects() {
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "get_report_date"
        val params = HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this)
        // Because of the non-null assertion, the activity must be started with a "todayDate"
        // extra, as starter supplies.
        params["fromdate"] = todayDate!!
        params["desig"] = PreferenceUtils.getDescr(this)
        var req = GsonRequest(
            Request.Method.POST, url, Array<Projects>::class.java, params,
            Response.Listener<Array<Projects>> {
                if (it != null) {
                    projects.clear()
                    projects.addAll(Arrays.asList<Projects>(*it))
                    val adapter = ListDetailsAdapter(this, projects) {
                    }
                    val rcv = findViewById<RecyclerView>(R.id.rv_today_list_projects)
                    rcv.adapter = adapter
                    adapter.notifyDataSetChanged()
                    mEELViewUtils?.showContentView()
                }
                // An empty array still passes the null check, so the content view is shown first
                // and the empty view right after; with zero projects the empty view is the last
                // state requested.
                if (it.size ==0){
                    mEELViewUtils?.showEmptyView()
                }
            },
            Response.ErrorListener { error: VolleyError? ->
                // Every failure shows the error view, whose retry button sends the request again.
                mEELViewUtils?.setErrorText1(getString(if (error is NetworkError) R.string.network_error_title else R.string.server_error_title))
                // NetworkError and its Volley subclasses, such as NoConnectionError, get the
                // network strings; timeouts, parse errors and server errors all get the server
                // strings.
                mEELViewUtils?.setErrorText2(getString(if (error is NetworkError) R.string.network_error_msg else R.string.server_error_msg))
                mEELViewUtils?.showErrorView()
            }
        )
        queue.add(req)
    }

    companion object {
        /**
         * The extra key written here must match the key read in projectDetails, or the request has
         * no date.
         */
        fun starter(context: Context, todayDate: String) {
            val intent = Intent(context, TodayListActivity::class.java)
            intent.putExtra("todayDate", todayDate)
            context.startActivity(intent)
        }
    }
}
