/*
 * Lists one employee's leave requests, fetched from the server, in a RecyclerView whose rows can
 * be swiped. onCreate sets up the toolbar, then setUpLayout prepares the list and its swipe
 * handling. After that, initView reads the employee id and calls projects. projects shows the
 * loading view and posts the request. On success it refills the shared order list and binds a new
 * LeaveRegisterAdapter over it, while EELViewUtils switches among the loading, content, empty and
 * error views. Other screens open this one through start, which stores the id under the same "id"
 * key that initView reads.
 */
package com.bravara.dailyreport.leaveRegister

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.LeaveRequest
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import com.bravara.dailyreport.views.RecyclerItemTouchHelper
import kotlinx.android.synthetic.main.activity_list_leave_register.*

class ListLeaveRegisterActivity : BaseActivity(),RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    // Filled from the "id" extra in initView and passed to projects(), which posts it as "empid"
    // beside the stored user id.
    private var employeeId: String? = null
    // Rebuilt on every successful response, and onSwiped dereferences it with !!, so a swipe only
    // works once an adapter has been bound by a response.
    private var mAdapter: LeaveRegisterAdapter? = null
    // Backing list handed to each new adapter. It is cleared and refilled in place on every
    // non-null response, so a null response leaves the earlier rows in it.
    var order = ArrayList<LeaveRequest>()
    private var mEELViewUtils: EELViewUtils? = null
    private var today: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_leave_register)

        // Wraps the flLayout and container views so the screen can switch between its loading,
        // content, empty and error states. It must exist before initView sends the first request.
        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.container))

        setSupportActionBar(findViewById(R.id.toolbar));
        val actionBar: ActionBar? = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(false);

        enableDisplayHomeAsUp()
        // support back arrow button in toolbar


        setUpLayout()
        initView()

    }

    fun initView(){

        this.employeeId = intent.getStringExtra("id")
        projects(this.employeeId)
        Log.e("id", "id" + this.employeeId)

    }

    // Uses the holder's current adapter position rather than the position argument, and ignores
    // holders of any other type.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if (viewHolder is LeaveRegisterAdapter.ViewHolder) {

            mAdapter!!.removeItem(viewHolder.getAdapterPosition())

        }
    }

    private fun setUpLayout() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_listLeaveRegister.setLayoutManager(linearLayoutManager)
        rv_listLeaveRegister.itemAnimator = DefaultItemAnimator()
        // Passing this activity as the listener routes swipes on rv_listLeaveRegister to onSwiped.
        ItemTouchHelper(RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this)).attachToRecyclerView(rv_listLeaveRegister)

    }

    // Posts to API_URL + "ViewLeave" and expects a JSON array of LeaveRequest; the loading view
    // stays up until a response or an error arrives.
    private fun projects(employeeID: String?) {

        if (mEELViewUtils != null) {
            mEELViewUtils!!.showLoadingView()
        }
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL +"ViewLeave"

        val params = HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this)
        params["empid"] = employeeID ?: ""

        val gsonRequest =
            GsonRequest(Request.Method.POST, url, Array<LeaveRequest>::class.java, params, Response.Listener { response ->

                if (response != null) {
                    // Clearing before addAll replaces the previous rows, so a retry or a repeat
                    // load does not duplicate entries.
                    order.clear()
                    order.addAll(response.toList())
                    mAdapter = LeaveRegisterAdapter(
                        this, order
                    ) { }

                    rv_listLeaveRegister.setAdapter(mAdapter)

                    if (mAdapter != null)
                        mAdapter!!.notifyDataSetChanged()
                    if (mEELViewUtils != null) {
                        mEELViewUtils!!.showContentView()
                    }
                }

                // Also reached when the response is null; in that case the empty view appears only
                // if no earlier rows are still held in order.
                if (order.isEmpty()) {
                    if (mEELViewUtils != null) {
                        mEELViewUtils!!.showEmptyView()
                    }
                }

            }, Response.ErrorListener { error ->
                if (mEELViewUtils != null) {
                    // A NetworkError picks the network title and message; any other Volley error
                    // uses the server strings.
                    mEELViewUtils!!.setErrorText1(getString(if (error is NetworkError) R.string.network_error_title else R.string.server_error_title))
                    mEELViewUtils!!.setErrorText2(getString(if (error is NetworkError) R.string.network_error_msg else R.string.server_error_msg))
                    // The retry button calls projects again with the same employee id, which
                    // brings the loading view back before the new request.
                    mEELViewUtils!!.setErrorButtonText(View.OnClickListener { projects(employeeID) })
                    mEELViewUtils!!.showErrorView()
                }
            })
        queue.add(gsonRequest)
    }

    companion object {
        /**
         * id may be null; initView then receives null and projects posts an empty empid.
         */
        fun start(context: Context, id: String?) {
            val starter = Intent(context, ListLeaveRegisterActivity::class.java)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }
    }

}
