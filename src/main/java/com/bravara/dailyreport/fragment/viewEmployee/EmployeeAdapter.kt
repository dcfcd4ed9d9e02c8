/*
 * Binds a list of Employee records to list_item_employee rows. Each row shows the name, hours,
 * minutes, date, remarks and a coloured status, and a tap hands that row's Employee to the
 * listener given to the adapter.
 */
package com.bravara.dailyreport.fragment.viewEmployee

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.Employee

import kotlinx.android.synthetic.main.list_item_employee.view.*

import java.util.ArrayList

class EmployeeAdapter(
    private val context: Context,
    private val order: ArrayList<Employee>,
    private val listener: (Employee) -> Unit
) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return order.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_employee, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position runs from 0 to order.size - 1, so each row maps to one list entry; the same
        // listener is passed to every bind.
        holder.bind(order[position], listener)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Employee, listener: (Employee) -> Unit) {

            itemView.tvName.text = item.name
            // Hours has no space before its unit while minutes does: hourTaken 3 and minuteTaken
            // 15 give "3Hours " and "15 Minutes".
            itemView.tvHours.text = "${item.hourTaken}Hours "
            itemView.tvDate.text = "Date: ${item.ddate}"
            itemView.tvMinutes.text = "${item.minuteTaken} Minutes"

            // dstatus is compared as a string, and "0" to "4" each set their own label and colour;
            // any other value, null included, matches no branch and leaves tvStatus as it was.
            when (item.dstatus) {
                "0" -> {
                    itemView.tvStatus.text = "Status:  Pending"
                    itemView.tvStatus.setTextColor(Color.parseColor("#FF0000"))
                }
                "1" -> {
                    itemView.tvStatus.text = "Status:  Completed"
                    itemView.tvStatus.setTextColor(Color.parseColor("#008000"))
                }
                "2" -> {
                    itemView.tvStatus.text = "Status:  Processing"
                    itemView.tvStatus.setTextColor(Color.parseColor("#CCCC00"))
                }
                "3" -> {
                    itemView.tvStatus.text = "Status:  Hold"
                    itemView.tvStatus.setTextColor(Color.parseColor("#FFA500"))
                }
                "4" -> {
                    itemView.tvStatus.text = "Status:  Changes"
                    itemView.tvStatus.setTextColor(Color.parseColor("#FF6347"))
                }

            }

            itemView.tvRemarks.text = "Remarks: ${item.remarks}"

            // The listener is set again on each bind, so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener {
                listener(item)
            }

        }

    }
}
