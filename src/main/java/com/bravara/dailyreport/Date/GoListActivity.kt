/*
 * Shows the reports in a date range fetched from the server. The range arrives as intent extras
 * and is copied into fromDate and toDate. It is then posted with the stored user id. The JSON
 * array reply is parsed into Projects and bound to the RecyclerView through a new
 * ListDetailsAdapter. EELViewUtils switches the screen between loading, content, empty and error
 * views, and its error button reruns the same three setup calls in the same order.
 */
package com.bravara.dailyreport.Date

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
import com.bravara.dailyreport.report.ListDetailsAdapter
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_go_list.*
import java.util.ArrayList
import java.util.HashMap

class GoListActivity : BaseActivity() {
    var fromDate: String ?= null
    var toDate: String ?= null
    var projects = ArrayList<Projects>()
    private var mEELViewUtils: EELViewUtils? = null


    companion object {
        /**
         * The dates arrive as the yyyy-MM-dd strings built in DateActivity, under the extra keys
         * that projectDetails reads back.
         */
        fun starter(context: Context, fromDate: String, toDate: String) {
            val intent = Intent(context, GoListActivity::class.java)
            intent.putExtra("fromDate", fromDate)
            intent.putExtra("toDate", toDate)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_list)
        // Must exist before projects() runs, since that call shows the loading view through it
        // straight away.
        mEELViewUtils = EELViewUtils(flLayout, container)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        // Order matters: projects() dereferences fromDate and toDate with !!, so projectDetails
        // must fill them first.
        projectDetails()
        setupProjectsLayout()
        projects()
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            projectDetails()
            setupProjectsLayout()
            projects()
        })
    }

    fun projectDetails() {
        // Rereads the extras on every call, so a retry from the error view sends the same range as
        // the first request.
        fromDate = intent.getStringExtra("fromDate")
        toDate = intent.getStringExtra("toDate")
    }

    private fun setupProjectsLayout() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_golist_projects.layoutManager = linearLayoutManager
    }

    private fun projects() {
        // The loading view stays up until one of the Volley callbacks below switches it.
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = "${AppUtils.API_URL}get_report_date"
        val params = HashMap<String, String>()
        // These go out as form parameters of the POST, under the names the get_report_date
        // endpoint receives.
        params["userid"] = PreferenceUtils.getUserId(this)
        params["fromdate"] = fromDate!!
        params["todate"] = toDate!!
        // Array<Projects> is given as the target type, so the reply has to be a JSON array of
        // project objects.
        val jsonObjectRequest = GsonRequest(Request.Method.POST, url, Array<Projects>::class.java, params, Response.Listener { projects ->
            if (projects != null) {
                // The list is cleared and refilled rather than reassigned, and the adapter built
                // next holds this same list.
                this.projects.clear()
                this.projects.addAll(projects.toList())
                // Item selection triggers no action here
                val listDetailsAdapter = ListDetailsAdapter(this, this.projects) {
                }
                rv_golist_projects.adapter = listDetailsAdapter
                listDetailsAdapter.notifyDataSetChanged()
                mEELViewUtils?.showContentView()
            }
            // For an empty array the content view is shown first and is then replaced by the empty
            // view.
            if (projects.size == 0) {
                mEELViewUtils?.showEmptyView()
            }
        }, Response.ErrorListener { error ->
            // Any other failure shows the server texts; a NetworkError replaces them below.
            mEELViewUtils?.setErrorText1(getString(R.string.server_error_title))
            mEELViewUtils?.setErrorText2(getString(R.string.server_error_msg))
            mEELViewUtils?.showErrorView()
            // A missing networkResponse means no HTTP reply reached the app, which is the case
            // Volley reports as a NetworkError.
            if (error.networkResponse == null) {
                if (error is NetworkError) {
                    mEELViewUtils?.setErrorText1(getString(R.string.network_error_title))
                    mEELViewUtils?.setErrorText2(getString(R.string.network_error_msg))
                    mEELViewUtils?.showErrorView()
                }
            }
        })
        queue.add(jsonObjectRequest)

    }
}
