/*
 * Shows a leave request form, fills it from the launching Intent's extras and posts it to the
 * server. start packs seven strings into the Intent. onCreate sets up the toolbar, puts today's
 * date in the current-date field, wires two date pickers and the save button, and then calls
 * leaveRegisterDetails to copy the extras into the fields. Both pickers write into the one shared
 * myCalendar. Saving runs validateLeaveRequest and then leaveRequest, which posts the form and
 * opens MainActivity on success.
 */
package com.bravara.dailyreport.leaveRegister

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.MainActivity
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_leave_register.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class LeaveRegisterActivity : BaseActivity() {
    var cDate: String? = null
    var id: String? = null
    var days: String? = null
    var from: String? = null
    var to: String? = null
    var remarks: String? = null
    /**
     * Both date pickers share this calendar, which starts at the current time. Picking a From date
     * moves it, so the To dialog then opens on that same date, and the reverse also holds.
     */
    val myCalendar = Calendar.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_register)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle("LEAVE REQUEST")
        enableDisplayHomeAsUp()

        // This is the default for the current-date field. The format gives a four-digit year and a
        // zero-padded month and day. It uses Locale.US, as the picked dates do.
        val currentDate = getCurrentDate()
        etCurrentDate.setText(currentDate)

        // Only year, month and day are set; the time of day stays as it was, and the yyyy-MM-dd
        // output ignores it. monthOfYear is zero-based, as Calendar.MONTH expects, so the third
        // month arrives as 2 and is formatted as 03.
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateLabel()
        }

        etFromLeave.setOnClickListener {
            // The dialog opens on myCalendar's date, not on the text already in the field.
            DatePickerDialog(this, dateSetListener,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        val dateSetListenerTo = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateToDate()
        }

        etToLeave.setOnClickListener {
            DatePickerDialog(this, dateSetListenerTo,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }


        // Validation and sending happen only when a network is available; otherwise
        // AppUtils.alertDialog is shown and the form is left as it is.
        flLeaveSave.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                validateLeaveRequest()
            }else{
                AppUtils.alertDialog(this)
            }
        }

        // This runs after the listeners are set and overwrites the From, To, Days and Remarks
        // fields with the extras. A missing extra is null, which leaves that field empty.
        leaveRegisterDetails()
    }

    companion object {
        /**
         * Every value is passed as a string under the key that leaveRegisterDetails reads back,
         * and any of them may be null.
         */
        fun start(context: Context, date: String?, id: String?, days: String?, from: String?, to: String?, remarks: String?) {
            val intent = Intent(context, LeaveRegisterActivity::class.java)
            intent.putExtra("date", date)
            intent.putExtra("id", id)
            intent.putExtra("days", days)
            intent.putExtra("from", from)
            intent.putExtra("to", to)
            intent.putExtra("remarks", remarks)
            context.startActivity(intent)
        }
    }

    fun leaveRegisterDetails() {
        // The date extra is kept in cDate, but etCurrentDate keeps the date set in onCreate.
        cDate = intent.getStringExtra("date")
        id = intent.getStringExtra("id")
        days = intent.getStringExtra("days")
        from = intent.getStringExtra("from")
        to = intent.getStringExtra("to")
        remarks = intent.getStringExtra("remarks")
        etDays.setText(days)
        etFromLeave.setText(from)
        etToLeave.setText(to)
        etLeaveRemarks.setText(remarks)
    }

    /**
     * Fields are checked in form order, and only the first empty one gets a toast. Text of spaces
     * passes, because TextUtils.isEmpty only tests length. The leave type spinner is not checked.
     */
    fun validateLeaveRequest(){
        val dDate = etCurrentDate.text.toString()
        val dfLeave = etFromLeave.text.toString()
        val dtLeave = etToLeave.text.toString()
        val days = etDays.text.toString()
        val remarks = etLeaveRemarks.text.toString()

        if (TextUtils.isEmpty(dDate)) {
            Toast.makeText(this, "Current Date Required", Toast.LENGTH_SHORT).show()
        } else if (TextUtils.isEmpty(dfLeave)) {
            Toast.makeText(this, "From Date Required", Toast.LENGTH_SHORT).show()
        } else if (TextUtils.isEmpty(dtLeave)) {
            Toast.makeText(this, "To Date Required", Toast.LENGTH_SHORT).show()
        }  else if (TextUtils.isEmpty(days)) {
            Toast.makeText(this, "Days Required", Toast.LENGTH_SHORT).show()
        } else if (TextUtils.isEmpty(remarks)) {
            Toast.makeText(this, "Remarks Required", Toast.LENGTH_SHORT).show()
        }else {
            leaveRequest()
        }
    }

    /**
     * Formats the shared calendar into the From field. For example, day 5 of the first month
     * appears as -01-05 after the year.
     */
    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        etFromLeave.setText(sdf.format(myCalendar.time))
    }

    private fun updateToDate() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        etToLeave.setText(sdf.format(myCalendar.time))
    }

    private fun getCurrentDate(): String {
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return df.format(c.time)
    }

    /**
     * The fields are sent as they are shown, so prefilled or typed dates are not reformatted. mode
     * is always sent as "0".
     */
    fun leaveRequest(){
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL+ "InsertLeave"
        val map = HashMap<String, String?>()
        map.put("userid", PreferenceUtils.getUserId(this))
        map.put("cdate", etCurrentDate.text.toString())
        map.put("fdate", etFromLeave.text.toString())
        map.put("tdate", etToLeave.text.toString())
        map.put("days", etDays.text.toString())
        map.put("leavetype", acsLeave.selectedItem.toString())
        map.put("remarks", etLeaveRemarks.text.toString())
        map.put("mode", "0")
        val gsonRequest: GsonRequest<Login?> = GsonRequest<Login?>(
                Request.Method.POST,
                url,
                Login::class.java,
                map,
                Response.Listener { response ->
                    if (response != null) {
                        // success is compared with true, so a null success counts as failure and
                        // the server message is shown. A null response shows nothing.
                        if (response.success == true) {
                            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                            // Only a successful save navigates away; on failure the form stays
                            // open with its values.
                            MainActivity.start(this)
                        }else{
                            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
                })
        queue.add(gsonRequest)
    }
}
