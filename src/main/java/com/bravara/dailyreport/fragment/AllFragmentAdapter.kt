/*
 * Binds each AllProjects entry to a list_item_orders row, prefixing the date and duration with
 * fixed labels, hiding the worked-hours view and colouring the status text by its code. It holds
 * the caller's list by reference, so the owner must notify it after changing that list. A row tap
 * passes its project to the listener given at construction.
 */
package com.bravara.dailyreport.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.AllProjects

class AllFragmentAdapter(private val context: Context,
                         private val products: ArrayList<AllProjects>, private val listener: (AllProjects) -> Unit) :
    RecyclerView.Adapter<AllFragmentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_orders, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orders: AllProjects = products[position]
        holder.bind(orders, listener)

    }

    override fun getItemCount(): Int = products.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(order: AllProjects, listener: (AllProjects) -> Unit) {
            itemView.findViewById<TextView>(R.id.project_date).text = "Ass.Date :" + order.date
            itemView.findViewById<TextView>(R.id.project_name).text = order.title
            itemView.findViewById<TextView>(R.id.project_hours).text = "Duration :" + order.duration
            // Hidden on every bind, so a recycled row never shows worked hours here.
            itemView.findViewById<TextView>(R.id.project_worked_hours).visibility = View.GONE

            // Codes 0 to 4 map to Pending in red, Completed in green, Processing in yellow, Hold
            // in orange and Changes in tomato red. Any other code, or null, sets nothing, so a
            // recycled row keeps the status text and colour from its previous item.
            if (order.status == "0") {
                itemView.findViewById<TextView>(R.id.project_status).text = "Status:  Pending"
                itemView.findViewById<TextView>(R.id.project_status).setTextColor(Color.parseColor("#FF0000"))

            } else if (order.status == "1"){
                itemView.findViewById<TextView>(R.id.project_status).text = "Status:  Completed"
                itemView.findViewById<TextView>(R.id.project_status).setTextColor(Color.parseColor("#008000"))

            }else if (order.status == "2") {
                itemView.findViewById<TextView>(R.id.project_status).text = "Status:  Processing"
                itemView.findViewById<TextView>(R.id.project_status).setTextColor(Color.parseColor("#CCCC00"))
            }else if (order.status == "3") {
                itemView.findViewById<TextView>(R.id.project_status).text = "Status:  Hold"
                itemView.findViewById<TextView>(R.id.project_status).setTextColor(Color.parseColor("#FFA500"))
            }else if (order.status == "4") {
                itemView.findViewById<TextView>(R.id.project_status).text = "Status:  Changes"
                itemView.findViewById<TextView>(R.id.project_status).setTextColor(Color.parseColor("#FF6347"))
            }


            // Set again on each bind, replacing the listener from the row's earlier item, so a tap
            // reports the project now shown.
            itemView.setOnClickListener { listener(order) }


        }
    }
}
