/*
 * Shows notes in a RecyclerView, with a header row at position 0 followed by one row per note.
 * getItemViewType picks the header type only at position 0, and only while a header view is set.
 * onCreateViewHolder then wraps that header view, and onBindViewHolder leaves it untouched. Every
 * other position n binds the note at index n - 1, filling the title and body and passing the
 * tapped note to the listener.
 */
package com.bravara.dailyreport.fragment.note

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.Note
import java.util.ArrayList

class ListNoteAdapter(
    private val context: Context, private val products: ArrayList<Note>,private val listener: (Note) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the caller. While it is null, hasHeader is false and position 0 gets the note view
     * type. The one header view is wrapped as is and is never inflated.
     */
    var header: View? = null

    private fun hasHeader(): Boolean {
        return header != null
    }

    // One extra row is always reserved for the header
    override fun getItemCount(): Int {
        return products.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasHeader() && position == 0) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_PRODUCT
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (hasHeader() && viewType == VIEW_TYPE_HEADER) {
            return HeaderViewHolder(header!!)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_note, parent, false)
            return ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (hasHeader() && position == 0) {
            return
        }
        (holder as ViewHolder).bind(products[position - 1], listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Note, listener: (Note) -> Unit) {
            itemView.findViewById<TextView>(R.id.tvNoteTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvNote).text = item.note
            itemView.setOnClickListener { listener(item) }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    companion object {
        /**
         * Header and note rows use distinct view types so that RecyclerView never recycles a note
         * holder into the header slot, or the header holder into a note slot.
         */
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_PRODUCT = 0
    }
}
