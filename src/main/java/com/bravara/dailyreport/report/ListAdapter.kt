/*
 * Adapts a list of GetProjects to a RecyclerView, drawing each row from list_item_daily_report and
 * handing the tapped item to listener. An optional header view, set through header, takes position
 * 0 with its own view type. Product rows are read from products at position minus one. The row
 * count is always one more than products.size.
 */
package com.bravara.dailyreport.report

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.model.GetProjects
import kotlinx.android.synthetic.main.list_item_daily_report.view.*
import java.util.ArrayList

class ListAdapter(
    private val context: Context,
    private val products: ArrayList<GetProjects>,
    private val listener: (GetProjects) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_PRODUCT = 0
        const val VIEW_TYPE_HEADER = 1
    }

    /**
     * Assign this before the adapter is attached, because hasHeader reads it on every count, type,
     * create and bind call.
     */
    var header: View? = null
    private fun hasHeader(): Boolean = header != null

    override fun getItemCount(): Int {
        if (hasHeader()) {
            products.size
        }
        // Returns size plus one whether or not header is set; for example, three products give
        // four positions.
        return products.size + 1
    }

    /**
     * Position 0 is the header only while header is non-null; every other position is a product
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasHeader() && position == 0) {
            return VIEW_TYPE_HEADER
        }

        return VIEW_TYPE_PRODUCT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (hasHeader() && viewType == VIEW_TYPE_HEADER) {
            // The given header view is used as it is, not inflated.
            return HeaderViewHolder(header!!)
        }

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_daily_report, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (hasHeader() && position == 0) {
            //Nothing to bind for header
            return
        }

        (holder as ViewHolder).bind(products[position - 1], listener)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Sets the title and replaces the row's click listener on each bind, so a recycled view
         * reports the item it currently shows.
         */
        fun bind(item: GetProjects, listener: (GetProjects) -> Unit) = with(itemView) {
            itemView.tvProjectText.text = item.title
            setOnClickListener { listener(item) }

        }
    }
}
