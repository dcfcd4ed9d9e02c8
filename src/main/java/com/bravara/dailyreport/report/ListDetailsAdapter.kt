/*
 * Shows a list of Projects report entries in a RecyclerView, one row per entry inflated from
 * list_item_report. The adapter only maps a position to an item. ViewHolder.bind fills the row
 * with name, hours, minutes, date, remarks and a colored status label, then makes a click pass the
 * item to the listener given at construction. Items are read from the shared list at bind time, so
 * changes to that list appear only after the adapter is notified.
 */
package com.bravara.dailyreport.report

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.Projects

import kotlinx.android.synthetic.main.list_item_report.view.*

import java.util.ArrayList

class ListDetailsAdapter(private val context: Context,
                         private val order: ArrayList<Projects>, private val listener: (Projects) -> Unit)
    : RecyclerView.Adapter<ListDetailsAdapter.ViewHolder>(){
    override fun getItemCount(): Int {
        return this.order.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(order[position],  listener)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_report, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds no fields; bind reaches the row's views through synthetic properties on itemView.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Projects, listener: (Projects) -> Unit) = with(itemView) {

            tvName.text = item.name
            tvHours.text = (item.hourTaken) + "Hours "
            tvDate.text = "Date: " + (item.ddate)
            tvMinutes.text = (item.minuteTaken) + " Minutes"
            /*0 - Pending
            1 - Completed
            2 - Processing
            3 - Hold
            4 - Changes*/
            if (item.dstatus.equals("0")){
                // A dstatus outside "0" to "4" matches no branch, so tvStatus keeps the text and
                // color it already had, which on a recycled row belong to an earlier item.
                tvStatus.text = "Status:  Pending"
                tvStatus.setTextColor(Color.parseColor("#FF0000"))
            }else if (item.dstatus.equals("1")){
                tvStatus.text = "Status:  Completed"
                tvStatus.setTextColor(Color.parseColor("#008000"))
            }else if (item.dstatus.equals("2")){
                tvStatus.text = "Status:  Processing"
                tvStatus.setTextColor(Color.parseColor("#CCCC00"))
            }else if (item.dstatus.equals("3")){
                tvStatus.text = "Status:  Hold"
                tvStatus.setTextColor(Color.parseColor("#FFA500"))
            }else if (item.dstatus.equals("4")){
                tvStatus.text = "Status:  Changes"
                tvStatus.setTextColor(Color.parseColor("#FF6347"))
            }
            tvRemarks.text = "Remarks: " + (item.remarks)
            // The lambda captures this item, so after a holder is rebound the click reports the
            // item bound last.
            setOnClickListener { listener(item) }
        }
    }
}
