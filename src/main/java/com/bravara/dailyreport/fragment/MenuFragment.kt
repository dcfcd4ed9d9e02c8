/*
 * Shows the menu tab as a set of cards, and tapping a card opens one screen of the app.
 * onCreateView only inflates the layout. onViewCreated then looks up each card by id and attaches
 * a click listener. Most cards open their screen through that activity's own start(context)
 * helper, while the add-client card builds an explicit Intent instead.
 */
package com.bravara.dailyreport.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravara.dailyreport.R
import com.bravara.dailyreport.employeeleaves.EmployeeLeaveActivity
import com.bravara.dailyreport.fragment.client.AddClientActivity
import com.bravara.dailyreport.fragment.client.ViewClientActivity
import com.bravara.dailyreport.fragment.note.NoteViewActivity
import com.bravara.dailyreport.fragment.notification.NotificationMenuActivity
import com.bravara.dailyreport.fragment.viewDailyReport.ViewDailyReportActivity
import com.bravara.dailyreport.fragment.viewEmployee.EmoloyeeNameListActivity

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The "Menu" tab: one card per section of the app.
 */
class MenuFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    /**
     * Listeners use the view passed in here, which is the layout inflated in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener calls requireContext() at tap time, so a tap only works while the fragment
        // is attached.
        view.findViewById<CardView>(R.id.cvClients).setOnClickListener { ViewClientActivity.start(requireContext()) }
        // A plain start opens the form for a new client.
        view.findViewById<CardView>(R.id.cvAddClient).setOnClickListener {
            startActivity(Intent(requireContext(), AddClientActivity::class.java))
        }
        view.findViewById<CardView>(R.id.cvNotes).setOnClickListener { NoteViewActivity.start(requireContext()) }
        view.findViewById<CardView>(R.id.cvMessages).setOnClickListener { NotificationMenuActivity.start(requireContext()) }
        view.findViewById<CardView>(R.id.cvDailyReports).setOnClickListener { ViewDailyReportActivity.start(requireContext()) }
        view.findViewById<CardView>(R.id.cvStaffLeaves).setOnClickListener { EmployeeLeaveActivity.start(requireContext()) }
        // Staff leaves open EmployeeLeaveActivity, and employee leaves open the employee name
        // list; this card-to-screen pairing is set only here.
        view.findViewById<CardView>(R.id.cvEmployeeLeaves).setOnClickListener { EmoloyeeNameListActivity.start(requireContext()) }
    }
}
