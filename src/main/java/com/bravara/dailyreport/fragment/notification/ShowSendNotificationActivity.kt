/*
 * Lists the messages the current user has sent and offers a button to write a new one. onCreate
 * sets up the view switcher, the toolbar and the RecyclerView layout, starts the load, and binds
 * the floating button to SendMessageActivity. projects() posts the user id to the SenderMsg
 * endpoint. Its listener refills the list, attaches a new SendNotificationAdapter and picks the
 * content or empty view. Rows here only display.
 */
package com.bravara.dailyreport.fragment.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Message
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils

class ShowSendNotificationActivity : BaseActivity() {
    /**
     * Created from flLayout and container before any request is queued, so every later view switch
     * reaches a real instance.
     */
    private var mEELViewUtils: EELViewUtils? = null
    /**
     * The backing list is passed by reference to each adapter. Every response clears it before
     * adding the new array, so no earlier rows remain.
     */
    var projects: ArrayList<Message> = ArrayList()

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, ShowSendNotificationActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_send_notification)

        mEELViewUtils = EELViewUtils(findViewById<FrameLayout>(R.id.flLayout),
                findViewById<LinearLayout>(R.id.container))

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "MESSAGES SEND"

        enableDisplayHomeAsUp()

        // Must come before projects() so the layout manager is in place before the adapter arrives
        // from the response.
        setupProjectsLayout()

        projects()

        val fabMessage = findViewById<FloatingActionButton>(R.id.fab_message)
        // Starts the compose screen on top of this one through its companion starter.
        fabMessage.setOnClickListener {
            SendMessageActivity.start(this)
        }


    }

    private fun setupProjectsLayout() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val rvSendNotifications = findViewById<RecyclerView>(R.id.rv_sendNotifications)
        rvSendNotifications.layoutManager = layoutManager
    }

    private fun projects() {
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "SenderMsg"

        val params = HashMap<String, String>()
        // Same userid field as the received list; only the endpoint name, SenderMsg, differs.
        params["userid"] = PreferenceUtils.getUserId(this)

        queue.add(GsonRequest(Request.Method.POST, url, Array<Message>::class.java, params,
                Response.Listener<Array<Message>> { message ->
                    if (message != null) {
                        projects.clear()
                        projects.addAll(message.toList())

                        // Sent messages have no click action
                        val callback = { message: Message ->

                        }

                        // Same adapter class as the received screen, built anew on every response
                        // and replacing any earlier one.
                        val sAdapter = SendNotificationAdapter(this@ShowSendNotificationActivity,
                                projects, callback)
                        val rvSendNotifications = findViewById<RecyclerView>(R.id.rv_sendNotifications)
                        rvSendNotifications.adapter = sAdapter
                        // The adapter was just built over the refilled list, so this call repeats
                        // what attaching it already does.
                        sAdapter.notifyDataSetChanged()

                        mEELViewUtils?.showContentView()

                    }

                    // An empty array reaches this after showContentView above, so the empty view
                    // is what stays visible. A null reply (an empty body) shows it too.
                    if (message.isNullOrEmpty()) {
                        mEELViewUtils?.showEmptyView()
                    }


                }, Response.ErrorListener { error ->
            mEELViewUtils?.showContentView()

        }))
    }
}
