/*
 * Shows the projects from a GET to the getProjects endpoint in a two-column grid, with the first
 * position spanning both columns for the inflated header view. onCreate creates the view helper,
 * sets up the grid and starts the request. The helper's error button reruns those last two steps.
 * Each successful response refills getProjects and binds a new ListAdapter, whose click opens
 * ListDetailsActivity with the tapped project's title and id.
 */
package com.bravara.dailyreport.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.base.model.GetProjects
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.Utils

import `in`.pixbit.gogarages.views.itemdecorations.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_list_daily_report.*

class ListDailyReportActivity : BaseActivity() {

    // Created in onCreate before any request, and every call on it uses ?., so a call made before
    // then does nothing.
    private var mEELViewUtils: EELViewUtils? = null
    // Set in onCreate after the request is queued, and the response listener hands it to the
    // adapter as its header, so it has to be inflated before a response is handled.
    var headerContainer: View? = null
    // The list each ListAdapter is built on; listProjects refills it in place.
    var getProjects: ArrayList<GetProjects> = ArrayList()

    companion object {

        // Starts the screen with no extras, since it needs nothing from the caller.
        fun start(context: Context) {
            context.startActivity(Intent(context, ListDailyReportActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_daily_report)

        mEELViewUtils = EELViewUtils(flLayout, llLayout)
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            setupProjectsLayout()
            listProjects()
        })
        setupProjectsLayout()
        listProjects()
        headerContainer = layoutInflater.inflate(R.layout.view_list_header, null, false)
    }

    private fun setupProjectsLayout() {
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 is the header and takes both columns, and every other position takes
                // one, so positions 1 and 2 share the first row of projects, 3 and 4 the next.
                return if (position == 0) 2 else 1
            }
        }
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        rvListDailyReport.layoutManager = gridLayoutManager

        // headerNum is 1 to match the single full-width header position, and the 8 dp spacing is
        // converted to pixels.
        val itemDecoration = GridSpacingItemDecoration(
            spanCount = 2,
            spacing = Utils.dpToPx(8).toInt(),
            includeEdge = true,
            headerNum = 1
        )

        // A retry runs this again, so the spacing is added only the first time.
        if (rvListDailyReport.itemDecorationCount == 0)
            rvListDailyReport.addItemDecoration(itemDecoration)
    }

    fun listProjects() {
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "getProjects"
        val myReq = GsonRequest<Array<GetProjects>>(Request.Method.GET,
            url,
            Array<GetProjects>::class.java,
            null,
            Response.Listener { getProjects ->
                if (getProjects != null) {
                    // Clearing before adding keeps a retry from appending a second copy of the
                    // projects.
                    this.getProjects.clear()
                    this.getProjects.addAll(getProjects.toList())

                    // A new adapter is built on each response, and a click passes the project's
                    // title and id on as extras.
                    val projectsAdapter = ListAdapter(this, this.getProjects, { project ->
                        ListDetailsActivity.start(
                            this@ListDailyReportActivity,
                            project.title,
                            project.id
                        )
                    })
                    projectsAdapter.header = headerContainer
                    rvListDailyReport.adapter = projectsAdapter
                    projectsAdapter.notifyDataSetChanged()

                    mEELViewUtils?.showContentView()
                }
                // An empty array first reaches showContentView above, then this replaces it with
                // the empty view.
                if(getProjects.size == 0){
                    mEELViewUtils?.showEmptyView()
                }
            },
            Response.ErrorListener { error ->
                // Every failure shows the error view and its retry button; a NetworkError with no
                // HTTP response shows the connection texts instead of the server ones.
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

}
