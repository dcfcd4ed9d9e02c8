/*
 * A dialog that posts the text typed into its response field to the backend's ClientResponse
 * endpoint for one client. newInstance stores the client id in the arguments, onViewCreated copies
 * it into clientId and wires the save button, and saveResponse builds the form and queues it on
 * the shared request queue. The dialog has to be shown by a ClientDetailsActivity: saveResponse
 * uses that activity's progress display and, after a non-null reply, its response row and its
 * reload of the client, then closes the dialog.
 */
package com.bravara.dailyreport.fragment.client

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils

/**
 * Records the client's response; after a reply the details screen loads the client again.
 */
class ClientEditDialogFragment : DialogFragment() {

    var clientId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_client_edit_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // clientId stays null until the view exists, and saveResponse's clientId!! throws when the
        // dialog was made without newInstance's argument.
        clientId = arguments?.getString("clientId")
        view.findViewById<FrameLayout>(R.id.flResponseSave).setOnClickListener {
            saveResponse()
        }
    }

    fun saveResponse() {
        // The cast throws ClassCastException if any other activity hosts the dialog.
        val activity = activity as ClientDetailsActivity
        activity.showProgress()
        val queue = AppUtils.getRequestQueue(activity)
        val url = AppUtils.API_URL + "ClientResponse"
        val params = HashMap<String, String>()
        params["id"] = clientId!!
        // An empty string is sent when no user id has been stored.
        params["userid"] = PreferenceUtils.getUserId(activity)
        params["response"] = view!!.findViewById<EditText>(R.id.etResponse).text.toString()

        queue.add(GsonRequest(
            Request.Method.POST,
            url,
            Login::class.java,
            params,
            Response.Listener { login ->
                activity.hideProgress()
                // A null reply, which Gson returns for an empty body, only hides the progress; the
                // dialog stays open so the text can be sent again.
                if (login != null) {
                    Toast.makeText(activity, login.message, Toast.LENGTH_SHORT).show()
                    // The response row may have been hidden when the client had none yet.
                    activity.findViewById<View>(R.id.llResponse).visibility = View.VISIBLE
                    activity.clientDetails()
                    dismiss()
                }
            },
            Response.ErrorListener { activity.hideProgress() })
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(clientId: String) =
            ClientEditDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("clientId", clientId)
                }
            }
    }
}
