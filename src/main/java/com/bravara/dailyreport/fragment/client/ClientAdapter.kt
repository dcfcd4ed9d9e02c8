/*
 * Binds each Client in the given list to a row showing its name and phone, and passes the tapped
 * row's Client to the caller's listener; onCreateViewHolder inflates a row and onBindViewHolder
 * fills it by position.
 */
package com.bravara.dailyreport.fragment.client

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.Client

import java.util.ArrayList

class ClientAdapter(private val context: Context, private val order: ArrayList<Client>, private val listener: (Client) -> Unit) : RecyclerView.Adapter<ClientAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
       return order.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_client, parent, false)
        return ViewHolder(inflatedView)    }

    override fun onBindViewHolder(holder: ClientAdapter.ViewHolder, position: Int) {

        // Reads the list at bind time, so changes to order need a matching notify call to show.
        holder.bind(order[position], listener)
    }
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Client, listener: (Client) -> Unit) {
            itemView.findViewById<TextView>(R.id.tvClientName).text = item.name
            itemView.findViewById<TextView>(R.id.tvPhone).text = item.phone
            // Each bind replaces the click listener, so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener { listener(item) }
        }
    }
}
