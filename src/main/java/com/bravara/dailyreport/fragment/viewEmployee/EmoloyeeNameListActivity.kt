/*
 * Shows the records fetched from the getEmp1 endpoint in a two-column grid with a full-width
 * header row. onCreate builds the EELViewUtils view switcher, configures the grid and queues a
 * POST request carrying the stored user id and designation. On success the response listener
 * copies the array into getProjects and installs a fresh ListAdapter, whose taps open
 * ListLeaveRegisterActivity with the tapped item's id. EELViewUtils moves between the loading,
 * content, empty and error views, and its retry action reruns the layout setup and the request.
 */
package com.bravara.dailyreport.fragment.viewEmployee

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
import com.bravara.dailyreport.leaveRegister.ListLeaveRegisterActivity
import com.bravara.dailyreport.report.ListAdapter
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import com.bravara.dailyreport.utils.Utils

import `in`.pixbit.gogarages.views.itemdecorations.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.activity_emoloyee_name_list.*

import java.util.ArrayList
import java.util.HashMap

class EmoloyeeNameListActivity : BaseActivity() {
    /**
     * Inflated once in onCreate from view_list_note and set as the header of each new ListAdapter.
     */
    var headerContainer: View? = null
    private var mEELViewUtils: EELViewUtils? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoloyee_name_list)
        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))
        // The lambda is the retry action: it reruns both the layout setup and the request, so both
        // must tolerate being called repeatedly.
        mEELViewUtils?.setErrorButtonText {
            setupEmployeesLayout()
            listEmployees()

        }
        setupEmployeesLayout()
        listEmployees()

        headerContainer = layoutInflater.inflate(R.layout.view_list_note, null, false)


    }

    /**
     * Backing list handed to the adapter; each successful response clears and refills it rather
     * than replacing it.
     */
    var getProjects = ArrayList<GetProjects>()

    private fun setupEmployeesLayout() {
        val gridLayoutManager = GridLayoutManager(this, 2)
        // The header row spans both columns.
        gridLayoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) 2 else 1
                }
            }
        rvEmployeeName.layoutManager = gridLayoutManager
        val decoration = GridSpacingItemDecoration(
            2,
            Utils.dpToPx(8).toInt(),
            true,
            1
        )
        // A retry runs this again, so the spacing is added only the first time.
        if (rvEmployeeName.itemDecorationCount == 0)
            rvEmployeeName.addItemDecoration(decoration)
    }

    fun listEmployees() {
        // The loading view stays up until one of the two listeners below switches to the content,
        // empty or error view.
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "getEmp1"
        val params = HashMap<String, String>()
        // Both POST parameters come from stored preferences, so the rows returned depend on the
        // saved user id and designation.
        params["userid"] = PreferenceUtils.getUserId(this)
        params["desig"] = PreferenceUtils.getDescr(this)
        val request =
            GsonRequest(
                Request.Method.POST,
                url,
                Array<GetProjects>::class.java,
                params,
                Response.Listener { getProjects ->
                    if (getProjects != null) {
                        // Inside this lambda, this is the activity, so this.getProjects is the
                        // field, while the bare name is the response array.
                        this.getProjects.clear()
                        this.getProjects.addAll(getProjects.toList())
                        // A new adapter is built on every response; a tap passes the tapped item's
                        // id to ListLeaveRegisterActivity.
                        val adapter = ListAdapter(this@EmoloyeeNameListActivity, this.getProjects) { employee ->
                            ListLeaveRegisterActivity.start(this, employee.id)
                        }
                        adapter.header = headerContainer

                        rvEmployeeName.adapter = adapter
                        adapter.notifyDataSetChanged()
                        mEELViewUtils?.showContentView()
                    }

                    // This runs after the content view is shown, so an empty array (or a null
                    // body) ends on the empty view instead.
                    if (getProjects == null || getProjects.isEmpty())
                        mEELViewUtils?.showEmptyView()
                },
                Response.ErrorListener { error ->
                    // Any other failure shows the server texts; a NetworkError replaces them below.
                    mEELViewUtils?.setErrorText1(getString(R.string.server_error_title))
                    mEELViewUtils?.setErrorText2(getString(R.string.server_error_msg))
                    mEELViewUtils?.showErrorView()
                    // The network texts apply only when no HTTP response came back and Volley
                    // reports a NetworkError; an error that carries a response keeps the server
                    // texts.
                    if (error.networkResponse == null) {
                        if (error is NetworkError) {
                            mEELViewUtils?.setErrorText1(getString(R.string.network_error_title))
                            mEELViewUtils?.setErrorText2(getString(R.string.network_error_msg))
                            mEELViewUtils?.showErrorView()
                        }
                    }
                })
        // queue.add returns at once; results reach only the two listeners above.
        queue.add(request)
    }


    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EmoloyeeNameListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
