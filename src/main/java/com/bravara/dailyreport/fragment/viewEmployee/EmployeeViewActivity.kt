/*
 * Lets the user pick a project and an employee from two spinners and then opens the details for
 * that pair. onCreate sets up the toolbar and queues two independent network requests, one per
 * spinner. Each success callback appends the returned array to its list, binds a spinner adapter
 * over that list and installs a listener that copies the chosen item's id into selectedProjects or
 * selectedEmployee. The Find button only reads those two fields, so it can open details only after
 * both responses have arrived and both spinners have reported a selection.
 */
package com.bravara.dailyreport.fragment.viewEmployee

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.base.model.GetProjects
import com.bravara.dailyreport.report.SpinnerAdapter
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_employee_view.*

class EmployeeViewActivity : BaseActivity() {

    // Stays null until the employee spinner reports a selection.
    var selectedEmployee:String?=null
    // Project id from the project spinner; null until that spinner reports a selection.
    var selectedProjects:String?=null
    // Backing list for the project spinner; the selection listener indexes it by adapter position,
    // so it must hold exactly the adapter's items.
    var getProjects = ArrayList<GetProjects>()
    // Backing list for the employee spinner, using the same model type as projects; its items' id
    // fields become selectedEmployee.
    var getEmployee = ArrayList<GetProjects>()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EmployeeViewActivity::class.java)
            context.startActivity(intent)
        }
    }


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_view)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar!!.setTitle("VIEW EMPLOYEE")
        enableDisplayHomeAsUp()

        // Both calls only queue requests and return at once; the spinners fill later, in whichever
        // order the responses come back.
        getProjects()
        getEmployee()

        flFind!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {

                // Opens the details only once both spinners have reported a selection.
                if (selectedProjects == null || selectedEmployee == null)
                    Toast.makeText(this@EmployeeViewActivity, "Choose a project and an employee", Toast.LENGTH_SHORT).show()
                else
                    EmployeeDetailsActivity.start(this@EmployeeViewActivity,selectedProjects,selectedEmployee)

            }
        })
    }

    fun getProjects() {

        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "getProjects"

        val request = GsonRequest(
            Request.Method.GET, url, Array<GetProjects>::class.java, null,
            Response.Listener<Array<GetProjects>> { response ->

                if(response != null) {
                    // addAll appends, so running getProjects again would duplicate every project
                    // in the spinner.
                    getProjects.addAll(response)
                    val spinnerAdapter: SpinnerAdapter =
                        object : SpinnerAdapter(this, getProjects) {}
                    acsProjects!!.adapter = spinnerAdapter

                    spinnerAdapter.notifyDataSetChanged()
                }
                // The listener is set even when the response is null; the spinner then has no
                // adapter, fires no selection and selectedProjects stays null.
                acsProjects?.onItemSelectedListener =
                    object : android.widget.AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: android.widget.AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // position is an index into getProjects; e.g. picking the third entry
                            // stores getProjects[2].id.
                            selectedProjects = getProjects[position].id
                        }

                        // Clearing nothing here keeps the last chosen project id.
                        override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

                        }
                    }
            }, Response.ErrorListener { error ->
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
            })

        // Failure shows the request_failed toast and leaves the list empty, so Find keeps asking
        // for a choice.
        queue.add(request)


    }

    fun getEmployee(){

        val queue = AppUtils.getRequestQueue(this)
        // Unlike the project list, this request is a POST that carries form parameters.
        val url = AppUtils.API_URL + "getEmp1"

        val params: MutableMap<String, String> = HashMap<String, String>()
        // The user id and designation come from stored preferences and go out as the userid and
        // desig parameters.
        params["userid"] = PreferenceUtils.getUserId(this)
        params["desig"] = PreferenceUtils.getDescr(this)

        val request = GsonRequest(
            Request.Method.POST, url, Array<GetProjects>::class.java, params,
            Response.Listener<Array<GetProjects>> { response ->

                if(response != null) {
                    getEmployee.addAll(response)
                    val spinnerAdapter: SpinnerAdapter = object : SpinnerAdapter(this, getEmployee) {}
                    acsChooseEmployee!!.adapter = spinnerAdapter
                    spinnerAdapter.notifyDataSetChanged()
                }
                acsChooseEmployee?.onItemSelectedListener =
                    object : android.widget.AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: android.widget.AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Same position-to-list mapping as for projects, here over
                            // getEmployee.
                            selectedEmployee = getEmployee[position].id
                        }

                        override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

                        }
                    }
            }, Response.ErrorListener { error ->
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
            })

        queue.add(request)

    }

}
