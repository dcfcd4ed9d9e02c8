/*
 * Shows the entries of one project, fetched by a POST to get_project with the project id from the
 * launching intent's extras. onCreate must call projectDetails before projects(id!!), because id
 * is only read from the intent there, and the error button repeats the same order. A successful
 * response fills a vertical list through ListDetailsAdapter. It also writes the summed time taken
 * and the name, start date and duration into the header text views.
 */
package com.bravara.dailyreport.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Projects
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import kotlinx.android.synthetic.main.activity_list_details.*

class ListDetailsActivity : BaseActivity() {

    companion object {

        /**
         * Either argument may be null, but onCreate dereferences id with !!, so a null id throws
         * when the screen opens.
         */
        fun start(context: Context, title: String?, id: String?) {
            val intent = Intent(context, ListDetailsActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    // title and id are filled from the intent extras by projectDetails.
    var title: String? = null
    var id: String? = null
    var domainname: String? = null
    var duration: String? = null
    var pdate: String? = null

    private var mEELViewUtils: EELViewUtils? = null
    var projects: ArrayList<Projects> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_details)
        //Empty and Error View
        mEELViewUtils = EELViewUtils(flLayout, container)
        setSupportActionBar(toolbar)
        // The action bar was set just above, so !! does not throw here.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()

        projectDetails()

        // setting up Projects Layout
        setupProjectsLayout()

        projects(id!!)

        //onClick of Error view button(Showing after Error View)
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            // The extras are read again first so that id is set before it is passed on.
            projectDetails()

            // setting up Projects Layout
            setupProjectsLayout()

            projects(id!!)
        })

    }

    fun projectDetails() {
        title = intent.getStringExtra("title")
        id = intent.getStringExtra("id")
        toolbar.title = title
    }

    private fun setupProjectsLayout() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Runs again on retry, replacing the layout manager with a fresh one.
        rv_listDetails.layoutManager = linearLayoutManager
    }

    private fun projects(id: String) {
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "get_project"
        val myReq = GsonRequest<Array<Projects>>(Request.Method.POST,
            url,
            Array<Projects>::class.java,
            HashMap<String, String>().apply {
                // The project id is sent under the key project.
                put("project", id)
            },
            Response.Listener { projects ->
                if (projects != null) {
                    // Clearing first keeps a retry from appending a second copy of the entries.
                    this.projects.clear()
                    this.projects.addAll(projects.toList())

                    val projectsAdapter = ListDetailsAdapter(this, this.projects, { projects ->
                    })
                    rv_listDetails.adapter = projectsAdapter
                    projectsAdapter.notifyDataSetChanged()

                    val array = projects
                    var hours = 0
                    var minutes = 0

                    // Hours and minutes are summed separately and combined on each pass, so extra
                    // minutes carry into hours: entries of 2h45 and 1h30 give hours 3, minutes 75
                    // and a total of 255, shown as 4Hours 15 Min. hourTaken and minuteTaken must
                    // be non-null decimal strings, or !! or parseInt throws inside the listener.
                    for (element in array.indices) {
                        hours += Integer.parseInt(array.get(element).hourTaken!!)
                        minutes += Integer.parseInt(array.get(element).minuteTaken!!)
                        tvProjectTimeTaken.text = formatHoursAndMinutes(((hours*60) + minutes))
                        // These are overwritten on each pass, so the name, start date and duration
                        // shown come from the last entry, and an empty array leaves these views
                        // unchanged.
                        tvProjectName.text = "Name: "+array.get(element).domainname
                        tvStartDate.text = "Start Date: "+array.get(element).pdate
                        tvProjectDuration.text = "Duration: "+array.get(element).duration
                    }

                    mEELViewUtils?.showContentView()
                }
                // An empty array goes through the block above first, so showContentView runs and
                // then the empty view replaces it.
                if(projects.size == 0){
                    mEELViewUtils?.showEmptyView()
                }
            },
            Response.ErrorListener { error ->
                // Every failure shows the error view and its retry button; a connection-level
                // NetworkError shows the connection texts instead of the server ones.
                mEELViewUtils?.setErrorText1(getString(R.string.server_error_title))
                mEELViewUtils?.setErrorText2(getString(R.string.server_error_msg))
                mEELViewUtils?.showErrorView()
                if (error.networkResponse == null) {
                    if (error is NetworkError) {
                        mEELViewUtils?.setErrorText1(getString(R.string.network_error_title))
                        mEELViewUtils?.setErrorText2(getString(R.string.network_error_msg))
                        mEELViewUtils?.showErrorView()
                    }
                }
            })
        queue.add(myReq)
    }

    // Splits a minute count into whole hours and a two-digit remainder: 65 gives hours 1 and
    // minutes 5, padded to 05, so the result is 1Hours 05 Min.
    fun formatHoursAndMinutes(totalMinutes: Int): String {
        val minutes = (totalMinutes % 60).toString()
        val minutesPadding = if (minutes.length == 1) "0$minutes" else minutes
        return (totalMinutes / 60).toString() + "Hours $minutesPadding Min"
    }
}
