/*
 * Acts as a menu for daily reports: onCreate sets the layout and the toolbar with an up arrow,
 * then wires three buttons that each open another screen through that screen's static start method
 * (DateActivity, ListDailyReportActivity, EmployeeViewActivity). It holds no state and reads no
 * intent extras.
 */
package com.bravara.dailyreport.fragment.viewDailyReport

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bravara.dailyreport.Date.DateActivity
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.fragment.viewEmployee.EmployeeViewActivity
import com.bravara.dailyreport.report.ListDailyReportActivity

import kotlinx.android.synthetic.main.activity_view_daily_report.*

class ViewDailyReportActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_daily_report)
        setSupportActionBar(toolbar)
        // supportActionBar is non-null here because setSupportActionBar has just installed
        // toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.title = " DAILY REPORTS"
        enableDisplayHomeAsUp()
        btnIViewDailyReports.setOnClickListener {
            DateActivity.start(this)

        }

        btnProjectView.setOnClickListener {
            ListDailyReportActivity.start(this)

        }

        btnEmployee.setOnClickListener {
            EmployeeViewActivity.start(this)
        }




    }

    companion object {
        fun start(context : Context) {
            // The intent carries no extras, which matches onCreate, since it reads none.
            val intent = Intent(context, ViewDailyReportActivity::class.java)
            context.startActivity(intent)
        }
    }
}
