/*
 * Lets the user register a new client or edit an existing one. onCreate queues four GET lookups
 * for products, categories, statuses and lead origins. Each response fills a spinner with a
 * leading placeholder and then the server's entries, and each spinner's listener stores the chosen
 * id in a selected* field. In edit mode, startEdit passes the client's current values as extras,
 * which are copied into fields and form inputs. The save button checks the network and the status,
 * category and reference choices, then saveClientInfo posts the form and opens the client list on
 * a reply.
 */
package com.bravara.dailyreport.fragment.client

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.base.model.GetProjects
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.report.SpinnerAdapter
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_add_client.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class AddClientActivity : BaseActivity(), SpinnerAdapter.GetProjectListener {

    /**
     * Backing lists for the four spinners. Each holds the placeholder at index 0 and the server
     * entries after it. The selection listeners index these lists by spinner position, so each
     * list must stay in the same order as its adapter. Nothing clears them; they are only appended
     * to when a lookup answers.
     */
    var getProjects: ArrayList<GetProjects> = ArrayList()
    var getCategory: ArrayList<GetProjects> = ArrayList()
    var getStatus: ArrayList<GetProjects> = ArrayList()
    var getReference: ArrayList<GetProjects> = ArrayList()

    // "0" until a list arrives and reports its entry, as its prompt entry would
    var selectedProjects: String? = "0"
    var selectedCategory: String? = "0"
    var selectedStatus: String? = "0"

    /**
     * The one calendar shared by the date picker and its listener. It starts at the current time
     * and keeps the last picked day, so the dialog reopens on that day.
     */
    val myCalendar = Calendar.getInstance()

    var name: String? = null
    var remarks: String? = null
    var todayDate: String? = null
    var responsedate: String? = null
    var phone: String? = null
    var idClient: String? = null
    var categoryid: String? = null
    var productId: String? = null
    var status: String? = null
    var catName: String? = null
    var prdtName: String? = null
    var statusName: String? = null
    /**
     * Holds the raw "mode" extra until initEditDetails turns it into what is sent: the client id
     * when editing, or "-1" otherwise.
     */
    var mode: String? = null
    var selectedReference: String? = "0"
    var leadOrgin: String? = null
    var leads: String? = null
    var quotation: String? = null

    companion object {
        /**
         * Puts every value into an extra under its own parameter name, and initEditDetails reads
         * back the same keys, so the two spellings must match. Passing mode "0" makes the form
         * update the client identified by idClient; any other mode value saves a new client.
         */
        fun startEdit(
            context: Context,
            name: String?,
            remarks: String?,
            todayDate: String?,
            responsedate: String?,
            phone: String?,
            idClient: String?,
            categoryid: String?,
            productId: String?,
            status: String?,
            catName: String?,
            prdtName: String?,
            statusName: String?,
            mode: String,
            leadOrgin: String?,
            leads : String?,
            quotation : String?
        ) {
            val intent = Intent(context, AddClientActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("remarks", remarks)
            intent.putExtra("todayDate", todayDate)
            intent.putExtra("responsedate", responsedate)
            intent.putExtra("phone", phone)
            intent.putExtra("idClient", idClient)
            intent.putExtra("categoryid", categoryid)
            intent.putExtra("productId", productId)
            intent.putExtra("status", status)
            intent.putExtra("catName", catName)
            intent.putExtra("prdtName", prdtName)
            intent.putExtra("statusName", statusName)
            intent.putExtra("mode", mode)
            intent.putExtra("leadOrgin", leadOrgin)
            intent.putExtra("leads",leads)
            intent.putExtra("quotation",quotation)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_client)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.title = "ADD CLIENT"
        enableDisplayHomeAsUp()
        getProjects()
        clientGetCategories()
        getStatuses()
        getReference()
        // The checks run in a fixed order: status, then category, then reference. Only the first
        // unset one is reported. For example, a status of "3" with a category of "0" shows "Choose
        // a category" and sends nothing. The product choice is not checked.
        flSave.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                if (selectedStatus == "0") {
                    Toast.makeText(this, " Choose a status", Toast.LENGTH_SHORT).show()
                } else if (selectedCategory == "0") {
                    Toast.makeText(this, " Choose a category", Toast.LENGTH_SHORT).show()
                } else if (selectedReference == "0") {
                    Toast.makeText(this, " Choose a Reference", Toast.LENGTH_SHORT).show()
                } else
                    saveClientInfo()
            } else {
                AppUtils.alertDialog(this)
            }
        }
        // The registration date is always today, in the same yyyy-MM-dd form used for the
        // appointment date, and is sent as "tdate".
        etAddClientDate.setText(getCurrentDate())
        // DatePickerDialog gives a zero-based month, as Calendar.MONTH expects, so the values are
        // stored unchanged before the label is reformatted.
        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateLabel()
        }


        // The dialog opens on whatever day myCalendar holds, which is today until the user first
        // picks a date.
        etAppoinmentDate.setOnClickListener {
            DatePickerDialog(
                this, date, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            ).show()
        }
        // This runs after the four lookups are queued. Their placeholders read prdtName, catName,
        // statusName, leads and the matching ids, so these must be set before any response
        // listener runs.
        initEditDetails()
    }


    fun initEditDetails() {

        name = intent.getStringExtra("name")
        if (remarks == null) {
            remarks = ""
        }
        remarks = intent.getStringExtra("remarks")
        todayDate = intent.getStringExtra("todayDate")
        responsedate = intent.getStringExtra("responsedate")
        phone = intent.getStringExtra("phone")
        idClient = intent.getStringExtra("idClient")
        categoryid = intent.getStringExtra("categoryid")
        productId = intent.getStringExtra("productId")
        status = intent.getStringExtra("status")
        catName = intent.getStringExtra("catName")
        prdtName = intent.getStringExtra("prdtName")
        statusName = intent.getStringExtra("statusName")
        mode = intent.getStringExtra("mode")
        leadOrgin = intent.getStringExtra("leadOrgin")
        leads = intent.getStringExtra("leads")
        quotation = intent.getStringExtra("quotation")

        // When editing, the mode extra is "0" and is replaced by the client's id, so an id of "42"
        // is sent as mode "42". A missing or other value becomes "-1".
        if (mode == "0") {
            mode = idClient
        } else {
            mode ="-1"
        }
        etClientName.setText(name)
        // In edit mode the stored response date is shown exactly as passed in. It is only
        // reformatted to yyyy-MM-dd once the user picks a new day.
        etAppoinmentDate.setText(responsedate)
        etPhone.setText(phone)
        etRemarks.setText(remarks)
        etAmount.setText(quotation)
    }

    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        etAppoinmentDate.setText(sdf.format(myCalendar.time))
    }

    private fun getCurrentDate(): String {
        val c = Calendar.getInstance()
        // Locale.US, as in updateLabel, keeps the digits of "tdate" ASCII whatever the device
        // language.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return df.format(c.time)
    }

    /**
     * Uses the entry's id, parsed as an integer, as the product spinner position rather than
     * looking up its index. The id must therefore be numeric.
     */
    override fun onProjectSelected(projects: GetProjects, position: Int) {
        acsGetProduct.setSelection(projects.id!!.toInt())
    }

    fun getProjects() {
        // The four lookups run independently on the app's request queue, and their
        // order of completion is not fixed.
        val mRequestQueue = AppUtils.getRequestQueue(this)
        val url: String = AppUtils.API_URL + "ClientGetProduct"
        val gsonRequest = GsonRequest(Request.Method.GET, url,
            Array<GetProjects>::class.java, null,
            Response.Listener<Array<GetProjects>?> { projects ->
                if (projects != null) {
                    // The first spinner entry is a placeholder. With no product name passed in it
                    // has only a prompt title and the id "0". In edit mode it carries the client's
                    // current product id and name, so position 0 shows the existing value.
                    val placeholder = GetProjects()
                    if (prdtName == null) {
                        placeholder.title = "Choose Product"
                    } else {
                        placeholder.id = (productId)
                        placeholder.title = (prdtName)

                    }
                    // The placeholder goes in first so that position 0 is the prompt or the
                    // current edit value, and server entry n sits at position n+1.
                    getProjects.add(placeholder)
                    getProjects.addAll(projects)
                    val spinner = findViewById<AppCompatSpinner>(R.id.acsGetProduct)

                    val adapter: SpinnerAdapter? =
                        object : SpinnerAdapter(this, getProjects) { }
                    spinner!!.adapter = adapter
                    adapter!!.notifyDataSetChanged()
                }
                // The listener is attached even when the response body is null. In that case the
                // spinner has no adapter and selectedProjects stays at its initial value.
                if (acsGetProduct != null) {
                    acsGetProduct!!.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Entries with a null or empty id are ignored. A spinner reports its
                            // initial position 0 once laid out, so the placeholder's id ("0", or
                            // the client's own in edit mode) becomes the selection without user
                            // action.
                            if (!getProjects[position].id.isNullOrEmpty()) {
                                selectedProjects = getProjects[position].id
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }
            },
            Response.ErrorListener {

            })
        mRequestQueue!!.add(gsonRequest)
    }

    fun clientGetCategories() {
        // Only the category lookup drives the progress indicator. The other three lookups can
        // still be pending after it is hidden.
        showProgress()
        val mRequestQueue = AppUtils.getRequestQueue(this)
        val url: String = AppUtils.API_URL + "ClientGetCat"
        val gsonRequest = GsonRequest(Request.Method.GET, url,
            Array<GetProjects>::class.java, null,
            Response.Listener<Array<GetProjects>?> { projects ->
                if (projects != null) {
                    val placeholder = GetProjects()
                    if (catName == null) {
                        placeholder.title = "Choose Your Category"
                    } else {
                        placeholder.id = (categoryid)
                        placeholder.title = (catName)

                    }
                    getCategory.add(placeholder)
                    getCategory.addAll(projects)
                    val spinner = findViewById<AppCompatSpinner>(R.id.acsClientGetProjects)
                    val adapter = object :
                        SpinnerAdapter(this, getCategory) {}
                    spinner!!.adapter = adapter
                    adapter.notifyDataSetChanged()
                }
                if (acsClientGetProjects != null) {
                    acsClientGetProjects!!.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Same rule as the product spinner. The category placeholder's id
                            // becomes selectedCategory once the spinner reports position 0, so in
                            // edit mode the existing category passes validation without a new
                            // choice.
                            if (!getCategory[position].id.isNullOrEmpty()) {
                                selectedCategory = getCategory[position].id
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }
                // Hidden on both the success and the error path, so a failed lookup does not leave
                // the indicator showing.
                hideProgress()
            },
            Response.ErrorListener {
                hideProgress()
            })
        mRequestQueue!!.add(gsonRequest)
    }

    fun getStatuses() {

        val mRequestQueue = AppUtils.getRequestQueue(this)
        val url: String = AppUtils.API_URL + "statusSel"
        val gsonRequest = GsonRequest(Request.Method.GET, url,
            Array<GetProjects>::class.java, null,
            Response.Listener<Array<GetProjects>?> { projects ->
                if (projects != null) {
                    val placeholder = GetProjects()
                    if (statusName == null) {
                        placeholder.title = "Choose Your Status"
                    } else {
                        placeholder.id = (status)
                        placeholder.title = (statusName)

                    }
                    getStatus.add(placeholder)
                    getStatus.addAll(projects)
                    val spinner = findViewById<AppCompatSpinner>(R.id.acsGetStatus)
                    val adapter: SpinnerAdapter? =
                        object : SpinnerAdapter(this, getStatus) {


                        }
                    spinner!!.adapter = adapter
                    adapter!!.notifyDataSetChanged()
                }
                if (acsGetStatus != null) {
                    acsGetStatus!!.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Any non-empty id is stored, including the edit-mode placeholder's. A
                            // status spinner whose lookup failed leaves selectedStatus at "0", and
                            // that blocks saving.
                            if (!getStatus[position].id.isNullOrEmpty()) {
                                selectedStatus = getStatus[position].id
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }
            },
            Response.ErrorListener {

            })
        mRequestQueue!!.add(gsonRequest)
    }

    fun getReference() {
        val mRequestQueue = AppUtils.getRequestQueue(this)
        // Unlike the other three lookups, this request goes to REFERENCE_URL rather than API_URL.
        val gsonRequest = GsonRequest(Request.Method.GET,
            AppUtils.REFERENCE_URL + "ReferenceAPI/LeadsOrgin", Array<GetProjects>::class.java,
            null, Response.Listener { projects: Array<GetProjects>? ->
                if (projects != null) {
                    val placeholder = GetProjects()
                    // Unlike the other lists, the reference placeholder sets catName rather than
                    // title, because ReferenceSpinnerAdapter is given this list. Without a lead
                    // name the placeholder has the id "0" and no text.
                    if (leads !== null) {
                        placeholder.id = (leadOrgin)
                        placeholder.catName = (leads)

                    }

                    getReference.add(placeholder)
                    getReference.addAll(projects)

                    val spinner = findViewById<AppCompatSpinner>(R.id.acsReference)
                    val adapter: ReferenceSpinnerAdapter? = object : ReferenceSpinnerAdapter(this,
                        getReference
                    ) {

                    }
                    spinner!!.adapter = adapter
                    adapter!!.notifyDataSetChanged()
                }
                if (acsReference != null) {
                    acsReference!!.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // An entry with a null or empty id never overwrites selectedReference.
                            // So if the placeholder has no id, the save check keeps failing until
                            // a real lead origin is picked.
                            if (!getReference[position].id.isNullOrEmpty()) {
                                selectedReference = getReference[position].id
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }
            }, Response.ErrorListener {

            })
        mRequestQueue!!.add(gsonRequest)
    }

    /**
     * Builds the form parameters from the current inputs and the selected* ids and posts them to
     * ClientReg, expecting a Login-shaped reply. The same endpoint serves creation and editing;
     * "mode" tells the two apart.
     */
    fun saveClientInfo() {
        val mRequestQueue = AppUtils.getRequestQueue(this)
        val url: String = AppUtils.API_URL + "ClientReg"
        val params =
            HashMap<String, String>()
        // The user id and designation come from stored preferences rather than from this form.
        params["userid"] = PreferenceUtils.getUserId(this@AddClientActivity)
        params["desig"] = PreferenceUtils.getDescr(this@AddClientActivity)
        params["name"] = etClientName.text.toString()
        params["phone"] = etPhone.text.toString()
        params["category"] = selectedCategory!!
        // The non-null assertions hold because the selected* fields start at "0", and the
        // listeners only assign non-empty ids.
        params["product"] = selectedProjects!!
        params["status"] = selectedStatus!!
        params["remarks"] = etRemarks.text.toString()
        params["rdate"] = etAppoinmentDate.text.toString()
        params["tdate"] = etAddClientDate.text.toString()
        params["qamount"] = etAmount.text.toString()
        // Set by initEditDetails to the client id or "-1". It is null only when the mode extra was
        // "0" and no idClient was passed.
        params["mode"] = mode!!
        params["lead"] = selectedReference!!

        val gsonRequest = GsonRequest(Request.Method.POST, url,
            Login::class.java, params,
            Response.Listener<Login?> { login ->
                if (login != null) {
                    // Whatever message the server returns is shown, and the screen closes for any
                    // non-null reply.
                    Toast.makeText(this, login.message, Toast.LENGTH_SHORT).show()
                    // The form is closed before the client list starts, so going back from the
                    // list does not return to this screen.
                    finish()
                    ViewClientActivity.start(this)
                }
            },
            Response.ErrorListener {
                // On failure the form stays open with its inputs intact, so the user can press
                // save again.
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
            })
        mRequestQueue!!.add(gsonRequest)
    }

}
