/*
 * Lets the user choose a report date range or today's date, then opens the matching report list.
 * Two date pickers share one Calendar, and each writes its pick into its own text field as
 * yyyy-MM-dd. Go reads both fields back as strings and hands them to GoListActivity. Today formats
 * the current date and hands it to TodayListActivity. Both buttons check the network first and
 * show AppUtils.alertDialog instead when offline.
 */
package com.bravara.dailyreport.Date

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.base.model.GetProjects
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import kotlinx.android.synthetic.main.activity_date.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class DateActivity : BaseActivity() {
    private var mEELViewUtils: EELViewUtils? = null
    var headerContainer: View? = null
    var getProjects = ArrayList<GetProjects>()
    /**
     * Both pickers read and write this one calendar, so a pick in either moves it, and the other
     * picker then opens on that same day rather than on its own last value.
     */
    val myCalendar: Calendar = Calendar.getInstance()

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, DateActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.title = " DAILY REPORTS"
        enableDisplayHomeAsUp()

        btnGo.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                validate()
            } else {
                AppUtils.alertDialog(this)
            }

        }
        btnToday.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                TodayListActivity.starter(this, getCurrentDate())
            } else {
                AppUtils.alertDialog(this)
            }
        }

        // Calendar.MONTH is zero-based, and the dialog's month index is stored as is, so month 0
        // later formats as "01".
        val date: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            updateLabel()
        }
        etFromDate.setOnClickListener {
            DatePickerDialog(this,
                    date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        val toDate: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            updateToDate()
        }
        etToDate.setOnClickListener {
            DatePickerDialog(this,
                toDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }


    /**
     * Checks only that each field holds text, From first, so with both empty only the From toast
     * appears; the strings are passed on exactly as the fields show them.
     */
    private fun validate() {
        val fromDate = etFromDate.text.toString()
        val toDate = etToDate.text.toString()
        when {
            (TextUtils.isEmpty(fromDate)) -> Toast.makeText(this, "From Date Required", Toast.LENGTH_SHORT).show()
            (TextUtils.isEmpty(toDate)) -> Toast.makeText(this, "To Date Required", Toast.LENGTH_SHORT).show()
            else -> GoListActivity.starter(this, etFromDate.text.toString(), etToDate.text.toString())
        }

    }

    /**
     * Formats myCalendar, just set by the from-date listener, into the From field; month index 0
     * and day 9 come out ending in -01-09.
     */
    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        etFromDate.setText(sdf.format(myCalendar.time))
    }

    /**
     * Uses the same pattern as updateLabel but fills the To field, so both fields hold strings in
     * the form GoListActivity later posts to the server.
     */
    private fun updateToDate() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        etToDate.setText(sdf.format(myCalendar.time))
    }
    /**
     * Reads a fresh Calendar on each tap, apart from myCalendar, so a date picked earlier does not
     * change what Today sends.
     */
    private fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        // Locale.US, like the picker fields, so the date is sent in ASCII digits whatever the
        // device locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return formatter.format(calendar.time)
    }

}
