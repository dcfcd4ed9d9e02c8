/*
 * Shows each GetProjects entry's catName in a spinner, reading the text straight from list at the
 * given position. The closed spinner is drawn by firstRow from spinner_row, and each drop-down
 * entry is drawn by getCustomView from item_spinner. When a GetProjectListener is present, it is
 * told about the entry each time the closed view is built.
 */
package com.bravara.dailyreport.fragment.client

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.model.GetProjects

open class ReferenceSpinnerAdapter(internal var context: Context, internal var list: ArrayList<GetProjects>) : ArrayAdapter<GetProjects>(context, R.layout.item_spinner, list) {
    internal var inflater: LayoutInflater
    private val contactListFiltered: List<GetProjects>
    private var listener: GetProjectListener? = null

    init {
        this.contactListFiltered = list
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return firstRow(position, convertView, parent)
    }

    /**
     * Inflates a new row on every call because convertView is not reused. The listener fires each
     * time Android asks for the closed view, so it can run on redraws as well as on a new pick.
     */
    fun firstRow(position: Int, convertView: View?, parent: ViewGroup): View {

        val v = inflater.inflate(R.layout.spinner_row, parent, false)
        val tv = v.findViewById<TextView>(R.id.row)
        tv.text = this@ReferenceSpinnerAdapter.list[position].catName

        listener?.onProjectSelected(this@ReferenceSpinnerAdapter.list[position], position)

        // Only entry 0 gets the grey text colour; every other row keeps the layout's default
        // colour.
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
        }


        return v
    }

    /**
     * Drop-down rows use tvItem in item_spinner and, unlike firstRow, neither notify the listener
     * nor grey position 0.
     */
    fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = inflater.inflate(R.layout.item_spinner, parent, false)
        val tv = v.findViewById<TextView>(R.id.tvItem)
        tv.text = this@ReferenceSpinnerAdapter.list[position].catName

        return v
    }

    /**
     * Receives the entry shown in the closed spinner together with its index in list.
     */
    interface GetProjectListener {
        fun onProjectSelected(getProjects: GetProjects, position: Int)
    }


}
