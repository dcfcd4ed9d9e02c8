/*
 * Binds sent Message items to list rows. Each row shows the text followed by "...(Read More)", "By
 * " plus the name, and a tick icon chosen by status. A tapped row's item is handed to the listener
 * passed in.
 */
package com.bravara.dailyreport.fragment.notification

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.Message
import kotlinx.android.synthetic.main.list_item_send_message.view.*

class SendNotificationAdapter(
    private val context: Context,
    private val order: ArrayList<Message>,
    private val listener: (Message) -> Unit
) :
    RecyclerView.Adapter<SendNotificationAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return order.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_send_message, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = order[position]
        holder.bind(item, listener)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * with(itemView) makes the row view the receiver, and the synthetic view ids are then
         * resolved against that row.
         */
        fun bind(item: Message, listener: (Message) -> Unit) = with(itemView) {

            itemView.tvMessage.text = item.message+"...(Read More)"
            itemView.tvMessageReceivedBy.text = "By "+item.name

            // Status "0" sets ic_tick and "1" sets ic_tick_blue. Any other value sets no icon, so
            // the row keeps its previous image.
            if (item.status == "0") {
                itemView.ivTick.setImageResource(R.drawable.ic_tick)
            }
            if (item.status == "1") {
                itemView.ivTick.setImageResource(R.drawable.ic_tick_blue)
            }

            // The click handler is reset on every bind, so a recycled row reports its current
            // item.
            itemView.setOnClickListener { listener(item) }
        }
    }
}
