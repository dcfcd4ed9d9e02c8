/*
 * Lists the user's clients in a RecyclerView and filters them through the toolbar search box.
 * onCreate wires EELViewUtils to the flLayout and container views, sets up the toolbar and list
 * layout, then calls getClients. getClients POSTs the stored user id and designation and, on
 * reply, refills client and attaches a new ContactsAdapter. The error view's button reruns
 * setupProjectsLayout and getClients, so both must cope with repeat calls. Search text goes to the
 * adapter's filter, and tapping a contact opens ClientDetailsActivity for that contact's id.
 */
package com.bravara.dailyreport.fragment.client

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Client
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import com.bravara.dailyreport.views.MyDividerItemDecoration

import java.util.HashMap

class ViewClientActivity : BaseActivity(), ContactsAdapter.ContactsAdapterListener {

    /**
     * Built in onCreate before any request is made; the ?. calls below skip work while it is null.
     */
    private var mEELViewUtils: EELViewUtils? = null
    /**
     * Replaced by a new instance on every successful load and null before the first one.
     */
    private var mAdapter: ContactsAdapter? = null
    private var searchView: SearchView? = null
    /**
     * Backing list handed to each ContactsAdapter; it is cleared and refilled in place rather than
     * reassigned.
     */
    var client: ArrayList<Client> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_client)


        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout),
                findViewById(R.id.container))

        // Retry path: it rebuilds the list layout and reissues the request, and getClients puts
        // the loading view back up.
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            setupProjectsLayout()
            getClients()
        })

        setSupportActionBar(findViewById(R.id.toolbar))
        // supportActionBar is non-null only after setSupportActionBar, so these two lines must
        // stay in this order.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        findViewById<Toolbar>(R.id.toolbar).title = "CLIENTS"


        setupProjectsLayout()




        getClients()
    }

    /**
     * Each call installs a fresh LinearLayoutManager and DefaultItemAnimator, replacing any
     * earlier ones.
     */
    private fun setupProjectsLayout() {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_client).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_client).itemAnimator = DefaultItemAnimator()
        // Retry runs this again; the divider is added only once.
        if (findViewById<RecyclerView>(R.id.rv_client).itemDecorationCount == 0)
            findViewById<RecyclerView>(R.id.rv_client).addItemDecoration(MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0))
    }

    private fun getClients() {
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "GetAllClient"
        val params = HashMap<String, String>()
        // Both values are read from saved preferences and sent as the request params userid and
        // desig.
        params["userid"] = PreferenceUtils.getUserId(this)
        params["desig"] = PreferenceUtils.getDescr(this)

        // The body is parsed as Array<Client>, which the success listener turns into a list.
        val request =  GsonRequest(
            Request.Method.POST,
            url,
            Array<Client>::class.java,
            params,
            Response.Listener { response ->
                if(response != null){
                    // Clearing first means a retry replaces the data rather than appending to it.
                    // For example, 5 old clients and a 3-item reply leave 3.
                    client.clear()
                    client.addAll(response.toList())
                    // The adapter gets this activity as its listener, which routes taps to
                    // onContactSelected.
                    mAdapter = ContactsAdapter(this@ViewClientActivity, client, this)
                    findViewById<RecyclerView>(R.id.rv_client).adapter = mAdapter
                    mAdapter!!.notifyDataSetChanged()
                    mEELViewUtils?.showContentView()
                }

                // This check runs after showContentView(), so an empty (or null) response ends on
                // the empty view instead of the content view.
                if(response.isNullOrEmpty()){
                    mEELViewUtils?.showEmptyView()
                }

            },
            Response.ErrorListener { error ->

                mEELViewUtils?.showContentView()
                // A NetworkError with no HTTP response shows the network texts on the error view;
                // every other failure shows the server texts there.
                if (error.networkResponse == null && error is NetworkError) {
                    mEELViewUtils?.setErrorText1(getString(R.string.network_error_title))
                    mEELViewUtils?.setErrorText2(getString(R.string.network_error_msg))
                } else {
                    mEELViewUtils?.setErrorText1(getString(R.string.server_error_title))
                    mEELViewUtils?.setErrorText2(getString(R.string.server_error_msg))
                }
                mEELViewUtils?.showErrorView()

            }
        )

        // Volley runs the request in the background, so getClients returns while the loading view
        // is still shown. Both listeners above fire later, on reply.
        queue.add(request)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        val searchItem = menu.findItem(R.id.action_search)

        // menu_main must contain action_search with a SearchView action view. A missing item gives
        // null, and casting null to the non-null SearchView throws.
        searchView = searchItem?.actionView as SearchView
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Integer.MAX_VALUE lets the expanded search box take the full toolbar width.
        searchView!!.maxWidth = Integer.MAX_VALUE



        // listening to search query text change
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // filter recycler view when query submitted; before a list has loaded there is none
                mAdapter?.filter?.filter(query)
                // Returning false leaves the SearchView to do its default submit handling.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // An empty query matches every client, so clearing the search shows the whole list.
                mAdapter?.filter?.filter(query)

                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_search) {
            true
        } else super.onOptionsItemSelected(item)


    }

    companion object {

        /**
         * Starts this screen with no extras, because onCreate loads the list from the stored user
         * id and designation.
         */
        fun start(context: Context) {
            val intent = Intent(context, ViewClientActivity::class.java)

            context.startActivity(intent)
        }
    }

    override fun onContactSelected(contact: Client) {
        // Only the client's id is passed on to the details screen.
        ClientDetailsActivity.start(this, contact.id)
    }
}
