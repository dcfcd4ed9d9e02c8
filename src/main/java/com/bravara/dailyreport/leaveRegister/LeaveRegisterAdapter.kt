/*
 * Lists leave requests in a RecyclerView and deletes them on the server. Each LeaveRequest in
 * order is bound to a list_item_leave row, and a click on the row passes the item to the caller's
 * listener. removeItem posts the item's id to LeaveDelete and drops it from order only after the
 * server answers; restoreItem puts an item back at a given position. order is the list passed in
 * and is changed in place, so the caller sees these removals and insertions.
 */
package com.bravara.dailyreport.leaveRegister

import android.content.Context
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
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.LeaveRequest
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import java.util.ArrayList
import java.util.HashMap

class LeaveRegisterAdapter (private val context: Context, private val order:  ArrayList<LeaveRequest>, private val listener: (LeaveRequest) -> Unit) : RecyclerView.Adapter<LeaveRegisterAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return order.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_leave, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = order[position]
        holder.bind(item, listener)
    }

    /**
     * bind looks up each TextView again every time it runs; the holder keeps no references to
     * them.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var getId: String? = null
        /**
         * Holds the row's llOrderToday layout after bind has run; it is null before the first
         * bind.
         */
        var viewForeground: LinearLayout? = null
        fun bind(item: LeaveRequest, listener: (LeaveRequest) -> Unit) {
            viewForeground = itemView.findViewById(R.id.llOrderToday)
            // Kotlin string concatenation turns a null field into the text null, so a missing
            // value shows as, for example, "Applied From: null".
            itemView.findViewById<TextView>(R.id.tvTitleName).text = "Applied From: "+item.from
            itemView.findViewById<TextView>(R.id.tvArrived).text = item.date
            itemView.findViewById<TextView>(R.id.tvLocation).text = "Applied To: "+item.to
            itemView.findViewById<TextView>(R.id.tvToName).text = "Leave Type: "+item.leavetype
            itemView.findViewById<TextView>(R.id.tvToAddress).text = "Remarks: "+item.remarks
            // days is joined with " days" as text, so "3" shows as "3 days" and a null shows as
            // "null days".
            itemView.findViewById<TextView>(R.id.orderId).text = item.days+" days"
            itemView.setOnClickListener { listener(item) }
        }
    }

    /**
     * deleteItem receives a ViewHolder, which may be null.
     */
    public interface Callback {
        fun deleteItem(viewHolder: RecyclerView.ViewHolder?)
    }


    /**
     * The item is looked up again when the response arrives, as other rows may have been removed
     * meanwhile. The item's id must be non-null, or the !! throws. The row is removed only when
     * the server reports success; otherwise the swiped row is drawn again.
     */
    fun removeItem(position: Int) {
        val queue = AppUtils.getRequestQueue(context)
        val url = AppUtils.API_URL+ "LeaveDelete"
        val map = HashMap<String, String>()
        // The item object, not the position, is what the response handler uses to find the row.
        val item = order[position]
        map.put("id", item.id!!)
        val gsonRequest: GsonRequest<Login?> = GsonRequest<Login?>(
                Request.Method.POST,
                url,
                Login::class.java,
                map,
                Response.Listener { response ->
                    if (response != null) {
                        val index = order.indexOf(item)
                        if (response.success == true) {
                            order.removeAt(index)
                            notifyItemRemoved(index)
                        } else notifyItemChanged(index)
                        // The server message is shown for both outcomes. A null response neither
                        // removes nor redraws the row.
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                },
                Response.ErrorListener { error ->
                    notifyItemChanged(order.indexOf(item))
                    // On a Volley error the row is redrawn at the item's current index, and a
                    // generic failure message is shown.
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show()
                })
        queue.add(gsonRequest)

    }

    /**
     * position must be within 0 to the list size, or add throws. The same index is passed to
     * notifyItemInserted so the view matches order.
     */
    fun restoreItem(item: LeaveRequest, position: Int) {
        order.add(position, item)
        notifyItemInserted(position)
    }
}
