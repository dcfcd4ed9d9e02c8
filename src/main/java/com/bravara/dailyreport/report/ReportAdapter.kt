/*
 * Feeds a RecyclerView a list of Model entries, optionally preceded by one header view supplied by
 * the caller. hasHeader is checked on every call, and item count, view type, holder creation and
 * binding all shift positions by one when a header exists. Product rows come from list_item_orders
 * and are filled by ViewHolder.bind, and a click passes the row's Model to the listener. Setting
 * or clearing header changes counts and positions, which the RecyclerView sees only after the
 * adapter is notified.
 */
package com.bravara.dailyreport.report

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.model.Model

import kotlinx.android.synthetic.main.list_item_orders.view.*

import java.util.ArrayList

class ReportAdapter(private val context: Context,
                    private val products: ArrayList<Model>, private val listener: (Model) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    var header: View? = null // if set, the first position uses VIEW_TYPE_HEADER

    private fun hasHeader(): Boolean {
        return header != null
    }

    companion object {
        const val VIEW_TYPE_PRODUCT = 0
        const val VIEW_TYPE_HEADER = 1
    }

    /**
     * With three products and a header the count is 4: the header at position 0 and products at 1
     * to 3.
     */
    override fun getItemCount(): Int {
        if (hasHeader()) {
            return products.size + 1
        } else {
            return products.size
        }
    }

    /**
     * The header holder is not a ReportAdapter.ViewHolder, so position 0 must skip the cast below.
     * With a header, the products start at position 1.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (hasHeader() && position == 0) {
            // the header view needs no binding
        } else {
            val holder = holder as ReportAdapter.ViewHolder
            // With a header, position 2 binds products[1]; without one it binds products[2].
            holder.bind(products[if (hasHeader()) position - 1 else position],listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (hasHeader() && viewType == VIEW_TYPE_HEADER){
            return HeaderViewHolder(header!!)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_orders, parent, false)
            return ViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasHeader() && position == 0) VIEW_TYPE_HEADER
        else VIEW_TYPE_PRODUCT
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Model, listener: (Model) -> Unit) = with(itemView) {

            project_date.text = "Ass.Date :" + (item.date)
            project_name.text = item.name
            project_status.text = "Status :" + (item.status)
            // item.color goes straight to setTextColor, so it must hold a packed color value, not
            // a color resource id.
            project_status.setTextColor(item.color)
            project_hours.text = "Estimated Hours :" + (item.estimHours)
            project_worked_hours.text = "Worked Hours :" + (item.workedHours)

            setOnClickListener { listener(item) }
        }
    }

    class HeaderViewHolder(itemView : View): RecyclerView.ViewHolder(itemView)
}
