/*
 * Loads the messages the current user has received and lists them. Tapping one opens a dialog.
 * onCreate sets up the view switcher and the toolbar, gives the RecyclerView its layout manager,
 * and then calls projects(). That call posts the user id to the MyMsg endpoint through the app's
 * request queue. The response listener refills the projects list, attaches a new
 * SendNotificationAdapter over it and chooses between the content and empty views.
 */
package com.bravara.dailyreport.fragment.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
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

class ShowReceiveNotificationActivity : BaseActivity() {
    /**
     * Built in onCreate from the flLayout and container views. All loading, content and empty
     * switches go through it, and the safe calls skip them while it is null.
     */
    internal var mEELViewUtils: EELViewUtils? = null
    /**
     * The adapter gets this same list instance, so each response clears and refills it in place
     * instead of replacing it.
     */
    var projects: ArrayList<Message> = ArrayList()

    companion object {
        // Passes no extras, because the screen reads the user id from preferences itself.
        fun start(context: Context) {
            val starter = Intent(context, ShowReceiveNotificationActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_receive_notification)

        mEELViewUtils = EELViewUtils(findViewById<FrameLayout>(R.id.flLayout),
                findViewById<LinearLayout>(R.id.container))

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "MESSAGES RECEIVED"

        enableDisplayHomeAsUp()

        // Runs before the request so that the RecyclerView already has its layout manager when the
        // response attaches an adapter.
        setupProjectsLayout()

        projects()


    }

    private fun setupProjectsLayout() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val rvReceiveNotifications = findViewById<RecyclerView>(R.id.rv_receiveNotifications)
        rvReceiveNotifications.layoutManager = layoutManager
    }

    private fun projects() {
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "MyMsg"

        val params = HashMap<String, String>()
        // The only form field sent; the endpoint name is appended to AppUtils.API_URL.
        params["userid"] = PreferenceUtils.getUserId(this)

        queue.add(GsonRequest(Request.Method.POST, url, Array<Message>::class.java, params,
                Response.Listener<Array<Message>> { message ->
                    if (message != null) {
                        projects.clear()
                        projects.addAll(message.toList())

                        // Opens the seen dialog with the message text, sender id and message id,
                        // tagged by class name. message.message!! throws if a row has no text.
                        val callback = { message: Message ->
                            //Show dialog message view
                            val dialogFragment = MessageSeenDialogFragment.newInstance(message.message!!,message.senderid,message.id)
                            dialogFragment.show(supportFragmentManager, "MessageSeenDialogFragment")

                        }

                        // A new adapter is built on each successful response instead of updating
                        // the one already attached.
                        val sAdapter = SendNotificationAdapter(this@ShowReceiveNotificationActivity,
                                projects, callback)
                        val rvReceiveNotifications = findViewById<RecyclerView>(R.id.rv_receiveNotifications)
                        rvReceiveNotifications.adapter = sAdapter
                        sAdapter.notifyDataSetChanged()

                        mEELViewUtils?.showContentView()

                    }

                    // An empty array passes the check above and shows the content view first. This
                    // then replaces it with the empty view, so these steps must stay in this
                    // order. A null reply (an empty body) shows the empty view too.
                    if (message.isNullOrEmpty()) {
                        mEELViewUtils?.showEmptyView()
                    }


                }, Response.ErrorListener { error ->
            mEELViewUtils?.showContentView()

        }))
    }


}
