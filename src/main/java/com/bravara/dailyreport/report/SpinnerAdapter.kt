/*
 * Works like a spinner adapter for GetProjects titles: the closed face comes from spinner_row,
 * gray at position 0, and drop-down rows come from item_spinner, each inflated afresh. It adds an
 * optional GetProjectListener that firstRow calls whenever it builds the closed face. Selection
 * reports therefore come out of the view-drawing path rather than from a selection callback. The
 * listener must be set before the spinner first draws, or it misses the first report.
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

open class SpinnerAdapter(context: Context, list: ArrayList<GetProjects>):ArrayAdapter<GetProjects>(context,R.layout.item_spinner,list) {
    var listener: GetProjectListener? =null
    internal var list:ArrayList<GetProjects>
    internal var context:Context
    internal var inflater: LayoutInflater
    private var contactListFiltered: List<GetProjects>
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

        // Runs once per getView call, so it can fire during layout, more than once for the same
        // position, and for the initial selection before any user choice.
        if (listener != null)
            listener!!.onProjectSelected(list.get(position),position)
        if(position==0){
            name.setTextColor(ContextCompat
                .getColor(context,android.R.color.darker_gray));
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
        this.contactListFiltered = this.list

    }

    /**
     * Receives the GetProjects item and its index each time firstRow draws that item as the closed
     * face.
     */
    interface GetProjectListener{
        fun onProjectSelected(getProjects: GetProjects, position: Int)
    }

}
