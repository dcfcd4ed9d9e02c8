/*
 * Loads the signed-in user's leave records from the server and shows them in a vertical list,
 * switching among loading, content, empty and error views through EELViewUtils. onCreate builds
 * the view helper, sets the error button to retry, prepares the list's layout manager and then
 * calls projects(). projects() posts the user id and fills the shared employeeLeave list from the
 * reply. On failure it sets network or server error texts before showing the error view.
 */
package com.bravara.dailyreport.employeeleaves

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
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.LeaveEmployee
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils

class EmployeeLeaveActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, EmployeeLeaveActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Created in onCreate, so every use goes through a safe call.
     */
    private var mEELViewUtils: EELViewUtils? = null
    /**
     * Reused across loads and replaced wholesale on each successful reply.
     */
    private var employeeLeave = ArrayList<LeaveEmployee>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_leave)
        mEELViewUtils = EELViewUtils(findViewById<FrameLayout>(R.id.flLayout), findViewById<LinearLayout>(R.id.container))
        // The retry button reruns projects(), which shows the loading view again and sends a fresh
        // request.
        mEELViewUtils?.setErrorButtonText(View.OnClickListener { projects() })
        setupEmployeeLeaveLayout()
    }

    private fun setupEmployeeLeaveLayout() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val rvEmployeeLeaveList: RecyclerView = findViewById(R.id.rv_leave_employees)
        rvEmployeeLeaveList.layoutManager = layoutManager
        // The first load starts only after the layout manager is attached.
        projects()
    }

    /**
     * Sends a POST with the form parameter userid, and the reply is parsed into an
     * Array<LeaveEmployee> as set by the class argument.
     */
    private fun projects() {
        // Loading stays visible until one of the callbacks swaps in the content, empty or error
        // view.
        mEELViewUtils?.showLoadingView()
        val requestQueue: RequestQueue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "GetAllLeaves"
        val params = java.util.HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this)
        val jsonRequest = GsonRequest(Request.Method.POST, url, Array<LeaveEmployee>::class.java, params,
            Response.Listener { response ->
                if (response != null) {
                    // Clearing first makes a retry replace rows rather than append, so two replies
                    // of 3 items still leave 3 rows.
                    employeeLeave.clear()
                    employeeLeave.addAll(response.toList())
                    // Item clicks are ignored
                    val adapter = EmployeeLeaveAdapter(this, employeeLeave) { projects ->
                    }
                    // A new adapter is bound on every successful reply.
                    val rvEmployeeLeaveList: RecyclerView = findViewById(R.id.rv_leave_employees)
                    rvEmployeeLeaveList.adapter = adapter
                    adapter.notifyDataSetChanged()
                    mEELViewUtils?.showContentView()
                }
                // Runs after showContentView, so an empty reply of zero items ends on the empty
                // view.
                if (response.isEmpty()) {
                    mEELViewUtils?.showEmptyView()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                mEELViewUtils?.showContentView()
                // A NetworkError with no server response shows the network error texts; every
                // other failure shows the server error texts.
                if (error.networkResponse == null && error is NetworkError) {
                    mEELViewUtils?.setErrorText1(getString(R.string.network_error_title))
                    mEELViewUtils?.setErrorText2(getString(R.string.network_error_msg))
                } else {
                    mEELViewUtils?.setErrorText1(getString(R.string.server_error_title))
                    mEELViewUtils?.setErrorText2(getString(R.string.server_error_msg))
                }
                // Shown last, so both error texts are set before the view appears.
                mEELViewUtils?.showErrorView()
            })
        // The request runs asynchronously, and both listeners fire later.
        requestQueue.add(jsonRequest)
    }
}
