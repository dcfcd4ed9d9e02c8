/*
 * Lists leave requests in a RecyclerView and lets the viewer accept or reject each one. bind fills
 * a row's text, tints it with the color string held for its acceptStatus and wires the buttons. A
 * button tap stores its code in the holder's statusId, then acceptReject posts it to Leaveaccept.
 * Only a success reply leads to acceptRejectNotification, which sends that same statusId with the
 * employee id to Leaveacceptntfn, so statusId must be set before either call runs.
 */
package com.bravara.dailyreport.employeeleaves

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.MainActivity
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.LeaveEmployee
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils

/**
 * listener receives the whole item when the row body, not a button, is tapped.
 */
class EmployeeLeaveAdapter(
    var context: Context,
    private val order: ArrayList<LeaveEmployee>,
    private val listener: (LeaveEmployee) -> Unit
) : RecyclerView.Adapter<EmployeeLeaveAdapter.ViewHolder>() {


    override fun getItemCount(): Int = order.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_leave_employees,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes straight into order, so the list must not change without the adapter
        // being notified.
        holder.bind(order[position], listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // "1" = accepted, "2" = rejected
        var statusId: String? = null
        /**
         * Views are looked up again on every bind, and all the text is reset here, so rows that
         * RecyclerView reuses show only the current item's details.
         */
        fun bind(item: LeaveEmployee, listener: (LeaveEmployee) -> Unit) {

            itemView.findViewById<TextView>(R.id.tvName).text = item.name
            itemView.findViewById<TextView>(R.id.tvDate).text = item.date
            itemView.findViewById<TextView>(R.id.tvDay).text = item.days + " days"
            itemView.findViewById<TextView>(R.id.tvFrom).text = "From: " + item.from
            itemView.findViewById<TextView>(R.id.tvTo).text = "To: " + item.to
            itemView.findViewById<TextView>(R.id.tvReason).text = item.remarks

            // Status codes arrive as strings; a value other than "0", "1" or "2" leaves the
            // background and buttons as the reused view had them.
            if (item.acceptStatus == "0"){

                // An empty color string skips the tint; Color.parseColor throws
                // IllegalArgumentException on other text it cannot parse, such as a value without
                // "#".
                if (item.pending != ""){


                    itemView.findViewById<LinearLayout>(R.id.llEmployeeLeave).setBackgroundColor(Color.parseColor(item.pending))

                }
                // A reused row may come from a decided request, whose buttons were hidden.
                itemView.findViewById<TextView>(R.id.tvAccept).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvReject).visibility = View.VISIBLE

            }
            else if (item.acceptStatus == "1"){

                // Hiding the buttons sits inside this check, so with an empty accept color they
                // stay as the reused view left them; the reject branch below works the same way.
                if (item.accept != ""){


                    itemView.findViewById<LinearLayout>(R.id.llEmployeeLeave).setBackgroundColor(Color.parseColor(item.accept))
                    itemView.findViewById<TextView>(R.id.tvAccept).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvReject).visibility = View.GONE

                }

            }
            else if (item.acceptStatus == "2"){

                if (item.reject != ""){


                    itemView.findViewById<LinearLayout>(R.id.llEmployeeLeave).setBackgroundColor(Color.parseColor(item.reject))
                    itemView.findViewById<TextView>(R.id.tvAccept).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvReject).visibility = View.GONE
                }

            }

            // Listeners are replaced on each bind, so a tap acts on the item bound last to this
            // row.
            itemView.findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                statusId = "1"
                // Both ids are forced non-null, so a request lacking id or empid throws
                // NullPointerException on tap.
                acceptReject(item.id!!, item.empid!!)
            }

            itemView.findViewById<TextView>(R.id.tvReject).setOnClickListener {
                statusId = "2"
                acceptReject(item.id!!, item.empid!!)
            }


            itemView.setOnClickListener {
                listener(item)
            }

        }

        /**
         * Posts the decision for one leave id. On success it shows the server message, tells the
         * employee empid and reopens MainActivity.
         */
        fun acceptReject(id:String, empid:String){
            val mQueue = AppUtils.getRequestQueue(context)
            val postUrl = AppUtils.API_URL +"Leaveaccept"
            val params: MutableMap<String, String> = HashMap()

            params.put("userid", PreferenceUtils.getUserId(context))
            params.put("leaveid", id)
            // The tap handler sets statusId just before this call, so it is "1" or "2" here.
            params.put("status", statusId!!)


            val request: GsonRequest<Login> = GsonRequest(
                Request.Method.POST,
                postUrl,
                Login::class.java,
                params,
                Response.Listener<Login> { response ->

                    if (response != null){

                        // Comparing with true makes a null flag count as failure; such replies get
                        // no message and no notification.
                        if (response.success == true){
                           Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                            // The notification is sent only after the decision is accepted, and
                            // before MainActivity.start runs.
                            acceptRejectNotification(empid)
                            MainActivity.start(context)
                        }

                    }

                },
                Response.ErrorListener { error ->
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show()
                })
            mQueue.add(request)

        }

        /**
         * Takes the status from the holder's statusId rather than a parameter, so it must run
         * after a tap has set it.
         */
        fun acceptRejectNotification(empid:String){
            val mQueue = AppUtils.getRequestQueue(context)
            val postUrl = AppUtils.API_URL +"Leaveacceptntfn"
            val params: MutableMap<String, String> = HashMap()

            params.put("userid", PreferenceUtils.getUserId(context))
            params.put("empid", empid)
            params.put("status", statusId!!)


            val request: GsonRequest<Login> = GsonRequest(
                Request.Method.POST,
                postUrl,
                Login::class.java,
                params,
                Response.Listener<Login> { response ->

                    Toast.makeText(context,  response.message+"success", Toast.LENGTH_SHORT).show()

                },
                Response.ErrorListener { error ->
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show()
                })
            // A failure here only shows the request_failed toast; nothing is retried.
            mQueue.add(request)

        }
    }


}
