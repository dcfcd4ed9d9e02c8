/*
 * A list adapter that keeps the full client list apart from the rows on screen and hands the
 * creation and binding of those rows to an inner ClientAdapter. The filter's results refill
 * contactListFiltered in place and trigger a redraw, and the inner adapter's row callback is
 * passed on to the listener's onContactSelected.
 */
package com.bravara.dailyreport.fragment.client

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import com.bravara.dailyreport.model.Client
import java.util.ArrayList
import java.util.Locale

/**
 * Client rows (shown by ClientAdapter) narrowed by a search text that matches the name or the
 * phone, ignoring case.
 */
class ContactsAdapter(context: Context, private val contactList: ArrayList<Client>, listener: ContactsAdapterListener) :
    RecyclerView.Adapter<ClientAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as a copy of every client and is passed to the inner adapter; publishResults clears
     * and refills this same list rather than replacing it.
     */
    private val contactListFiltered = ArrayList<Client>(contactList)
    private val rows = ClientAdapter(context, contactListFiltered) { listener.onContactSelected(it) }

    override fun getItemCount(): Int = rows.itemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientAdapter.ViewHolder =
        rows.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ClientAdapter.ViewHolder, position: Int) {
        rows.onBindViewHolder(holder, position)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the empty query, which any non-null name or phone
                // contains, so only clients with both fields null drop out; "ANN" becomes "ann"
                // and matches a name such as "Joanna".
                val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val filtered = contactList.filter {
                    it.name?.lowercase(Locale.getDefault())?.contains(query) == true ||
                            it.phone?.lowercase(Locale.getDefault())?.contains(query) == true
                }
                val results = FilterResults()
                results.values = filtered
                results.count = filtered.size
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                contactListFiltered.clear()
                contactListFiltered.addAll(results.values as List<Client>)
                notifyDataSetChanged()
            }
        }
    }

    interface ContactsAdapterListener {
        fun onContactSelected(contact: Client)
    }
}
