/*
 * Shows the details of one project using values passed in the launching Intent. start packs twelve
 * strings into extras. onCreate sets up the toolbar and then calls projectDetails, which reads the
 * extras back, fills the text views and maps the status and priority codes to labels and colours.
 * removeTags strips HTML-like tags from the description, and the call button opens the dialer with
 * the passed phone number.
 */
package com.bravara.dailyreport.projectDetails

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.view.View
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.utils.EELViewUtils
import kotlinx.android.synthetic.main.activity_project_deails.*
import java.util.regex.Matcher
import java.util.regex.Pattern

class ProjectDeailsActivity : BaseActivity() {

    private var mEELViewUtils: EELViewUtils? = null
    /**
     * Each of these fields holds one extra read in projectDetails. phones is read from the "phone"
     * key, and descr keeps its tags until it is displayed.
     */
    var projectTitle: String? = null
    var date: String? = null
    var client: String? = null
    var duration: String? = null
    var descr: String? = null
    var phones: String? = null
    var status: String? = null
    var startdate: String? = null
    var submitdate: String? = null
    var priority: String? = null
    var reference: String? = null
    var domainname: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_deails)
        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))

        setSupportActionBar(findViewById(R.id.toolbar));
        val actionBar: ActionBar? = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(false);
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("PROJECT DETAILS");

        enableDisplayHomeAsUp()

        projectDetails()
    }

    fun projectDetails(){

        // showProgress and hideProgress enclose only the synchronous work of reading extras and
        // filling views within this one call.
        showProgress()

        this.projectTitle = intent.getStringExtra("title")
        this.date = intent.getStringExtra("date")
        this.client = intent.getStringExtra("client")
        this.duration = intent.getStringExtra("duration")
        this.descr = intent.getStringExtra("descr")
        this.phones = intent.getStringExtra("phone")
        this.status = intent.getStringExtra("status")
        this.startdate = intent.getStringExtra("startdate")
        this.submitdate = intent.getStringExtra("submitdate")
        this.priority = intent.getStringExtra("priority")
        this.reference = intent.getStringExtra("reference")
        this.domainname = intent.getStringExtra("domainname")

        tvProjectTitle!!.setText(projectTitle)
        tvDate!!.setText(date)
        tvClientName!!.setText(client)
        tvDuration!!.setText(duration)
        // Only the description goes through removeTags; the other text fields are shown exactly as
        // received.
        tvDescr!!.setText(removeTags(descr))
        tvStartDate!!.setText(startdate)
        tvEndDate!!.setText(submitdate)
        tvPhone!!.setText(phones)
        tvDomainName!!.setText(domainname)
        tvReference!!.setText(reference)

        btnCall!!.setOnClickListener(View.OnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in, so no call starts until the
            // user confirms. fromParts sets the number as the scheme-specific part of a tel URI.
            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phones, null))
            startActivity(intent)
        })

        //  0-Pending         1-Completed         2-Processing        3-Hold    4-Changes
        if (this.status.equals("0")){
            tvStatus!!.setText("Pending")
            tvStatus!!.setTextColor(Color.parseColor("#FF0000"))

        }else if (this.status.equals("1")) {
            tvStatus!!.setText("Completed")
            tvStatus!!.setTextColor(Color.parseColor("#008000"))

        }else if (this.status.equals("2")){
                tvStatus!!.setText("Processing")
                tvStatus!!.setTextColor(Color.parseColor("#CCCC00"))

        }else if (this.status.equals("3")){
                tvStatus!!.setText("Hold")
                tvStatus!!.setTextColor(Color.parseColor("#FFA500"))

        }else if (this.status.equals("4")){
                tvStatus!!.setText("Changes")
                tvStatus!!.setTextColor(Color.parseColor("#FF6347"))

        }


        // 1-High   2-Low
        if (this.priority.equals("1")){
            tvPriority!!.setText("High")
            tvPriority!!.setTextColor(Color.parseColor("#FF0000"))

        }else if (this.priority.equals("2")){
            tvPriority!!.setText("Low")
            tvPriority!!.setTextColor(Color.parseColor("#000000"))

        }


        hideProgress()
    }


    /**
     * The pattern is non-greedy, so each match ends at the first closing bracket: "<p>Hi
     * <b>you</b></p>" becomes "Hi you". At least one character must sit between the brackets, so
     * "<>" stays. Because dot does not match line breaks, a tag split across lines is also kept.
     */
    private val REMOVE_TAGS: Pattern = Pattern.compile("<.+?>")
    fun removeTags(string: String?): String? {
        // Returns null at once for a null input; the elvis return makes string non-null after this
        // line.
        var string: String? = string ?: return null
        // An empty string is returned unchanged without running the matcher.
        if (string!!.isEmpty()) return string
        val m: Matcher = REMOVE_TAGS.matcher(string)
        return m.replaceAll("")
    }

    companion object {
        /**
         * domainname comes before reference in the parameters. Both are plain strings, so a caller
         * passing positional arguments in the wrong order would swap them without any error.
         */
        fun start(
            context: Context, title: String?, date: String?, client: String?, duration: String?, descr: String?, phone: String?,
            status: String?, startdate: String?, submitdate: String?, priority: String?, domainname:String?, reference: String?
        ) {
            val starter = Intent(context, ProjectDeailsActivity::class.java)
            // These keys must match the ones projectDetails reads; a mismatched key leaves that
            // field null and its view empty.
            starter.putExtra("title", title)
            starter.putExtra("date", date)
            starter.putExtra("client", client)
            starter.putExtra("duration", duration)
            starter.putExtra("descr", descr)
            starter.putExtra("phone", phone)
            starter.putExtra("status", status)
            starter.putExtra("startdate", startdate)
            starter.putExtra("submitdate", submitdate)
            starter.putExtra("priority", priority)
            starter.putExtra("domainname", domainname)
            starter.putExtra("reference", reference)

            context.startActivity(starter)
        }
    }

}
