/*
 * Adapts a list of GetProjects to a spinner, showing each entry's title. getView hands the closed
 * spinner face to firstRow, which inflates spinner_row and grays out the entry at position 0.
 * getDropDownView uses getCustomView to inflate item_spinner for each entry in the open list. Both
 * inflate a new row on every call and leave convertView unused.
 */
package com.bravara.dailyreport.report

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.model.GetProjects

import java.util.ArrayList

open class SpinAdapter(context: Context, list: ArrayList<GetProjects>):ArrayAdapter<GetProjects>(context,R.layout.item_spinner,list) {
    /**
     * Refers to the list handed to ArrayAdapter, so the items drawn here are the ones the base
     * class counts.
     */
    internal var list:ArrayList<GetProjects>
    internal var context:Context
    internal var inflater: LayoutInflater
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return firstRow(position, convertView, parent)
    }
    fun firstRow(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = inflater.inflate(R.layout.spinner_row, parent, false)
        val name = row.findViewById<TextView>(R.id.row)
        name.setText(list.get(position).title)
        // Only the closed face grays position 0; in the drop-down that entry keeps the layout's
        // default text color.
        if(position==0){
            name.setTextColor(ContextCompat
                .getColor(context,android.R.color.darker_gray))
        }
        return row
    }
    fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = inflater.inflate(R.layout.item_spinner, parent, false)
        val name = row.findViewById<TextView>(R.id.tvItem)
        name.setText(list.get(position).title)
        return row
    }
    init {
        this.list = list
        this.context = context
        inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
