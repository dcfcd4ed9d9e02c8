/*
 * Shows one received message in a dialog and marks it read on the server when the close control is
 * tapped. newInstance packs the message text, receiver id and message id into the arguments.
 * onViewCreated reads them back into the three fields and shows the text, and messageReceived
 * posts the two ids with the stored user id to ReadMsg. The host must be a BaseActivity, because
 * showing and hiding progress and finishing all cast the activity to it.
 */
package com.bravara.dailyreport.fragment.notification

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MessageSeenDialogFragment : DialogFragment() {

    var message: String? = null
    var recieverid: String? = null
    var id: String? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tapping outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.fragment_message_seen_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These keys must match the ones written in newInstance; a missing key leaves the field
        // null.
        message = arguments?.getString("message")
        recieverid = arguments?.getString("recieverid")
        id = arguments?.getString("id")

        getView()!!.findViewById<TextView>(R.id.tvMessage).text=message

        // Close does not dismiss directly. The dialog goes away only after a non-null ReadMsg
        // response; on a failure it stays and says so.
        getView()!!.findViewById<FrameLayout>(R.id.flMessageClose).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                messageReceived()
            }

        })
    }


    /**
     * Progress is shown before queuing and hidden in both callbacks. recieverid and id must be
     * non-null here, because both are forced into the request map.
     */
    fun messageReceived() {
        (activity as BaseActivity).showProgress()
        val queue = AppUtils.getRequestQueue(context)
        val url = AppUtils.API_URL + "ReadMsg"
        val params = HashMap<String, String>()
        // The server receives userid as the logged-in user, seid as the receiver id and msgid as
        // the message id.
        params["userid"] = PreferenceUtils.getUserId(context!!);
        params["seid"] = recieverid!!
        params["msgid"] = id!!


        queue.add(GsonRequest(
            Request.Method.POST,
            url,
            Login::class.java,
            params,
            Response.Listener { users ->
                if (users != null) {
                    // The toast shows the message field of the Login-shaped reply.
                    Toast.makeText(context, users.message, Toast.LENGTH_SHORT)
                        .show()


                    (activity as BaseActivity).finish()
                    // After the host is finished, the received-notification screen is started
                    // again, so the list reopens rather than leaving the finished screen.
                    ShowReceiveNotificationActivity.start(context!!)
                    dismiss()
                }
                (activity as BaseActivity).hideProgress()
            },
            Response.ErrorListener { error ->
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show()
                (activity as BaseActivity).hideProgress()
            })
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(message: String, recieverid: String?, messageId: String?) =
            MessageSeenDialogFragment().apply {
                // Each value may be null except the message text, which the signature requires.
                arguments = Bundle().apply {
                    putString("message", message)
                    putString("recieverid", recieverid)
                    putString("id", messageId)

                }
            }
    }
}
