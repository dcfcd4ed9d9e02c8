/*
 * Shows every project fetched from the server in a list and reloads it when the view is created,
 * on swipe-to-refresh and from the error view's button. Each reload first resets the list's layout
 * manager. Then loadAllDetails starts the refresh spinner and sends a GET for an array of
 * AllProjects. On reply it refills model and sets a fresh adapter over it. Tapping a row opens
 * ProjectDeailsActivity with that project's fields. Both callbacks stop the spinner, and only a
 * connection failure with no server response switches to the error view with network messages.
 */
package com.bravara.dailyreport.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.AllProjects
import com.bravara.dailyreport.projectDetails.ProjectDeailsActivity
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils

class AllFragment : Fragment() {
    /**
     * Reused across reloads; each successful reply clears and refills it, and each new adapter
     * wraps this same list.
     */
    var model: ArrayList<AllProjects> = ArrayList()

    private var mEELViewUtils: EELViewUtils? = null
    companion object {
        @JvmStatic

        fun newInstance(): AllFragment {
            val fragment =
                AllFragment()
            fragment.arguments = Bundle()

            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here because requireView only works once onCreateView has returned a view.
        mEELViewUtils =  EELViewUtils(requireView().findViewById<FrameLayout>(R.id.fltoday), requireView().findViewById<LinearLayout>(R.id.llActive))
        // The error view's button retries with the same two steps as a swipe refresh.
        mEELViewUtils?.setErrorButtonText(object : View.OnClickListener {
            override fun onClick(v: View) {
                allLayout()
                loadAllDetails()
            }
        })

        view.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    allLayout()
                    loadAllDetails()

                }
            })
        }
        allLayout()
        loadAllDetails()

    }
    /**
     * Gives rvAll a new vertical LinearLayoutManager on every call, so it runs before each load.
     */
    private fun allLayout() {
        val orientation = LinearLayoutManager.VERTICAL
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = orientation
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.rvAll)
        recyclerView.layoutManager = linearLayoutManager
    }


    /**
     * Each call sends one GET on the app's request queue. The callbacks use view!!, so a reply
     * that arrives after the view is gone is dropped.
     */
    private fun loadAllDetails(){

        // The loading view is swapped straight back to content when the swipe layout exists,
        // leaving the swipe spinner as the only sign of progress.
        if (mEELViewUtils != null) {
            mEELViewUtils!!.showLoadingView();
        }
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout) != null) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setRefreshing(true);
            if (mEELViewUtils != null) {
                mEELViewUtils!!.showContentView();
            }
        }
        val queue: RequestQueue = AppUtils.getRequestQueue(context)
        val url: String = AppUtils.API_URL+"AllProjects"
        val request = GsonRequest<Array<AllProjects>>(
            Request.Method.GET, url, Array<AllProjects>::class.java, null,
            Response.Listener { response: Array<AllProjects>? ->

                if (view == null) return@Listener
                if (response != null){
                    // Clearing first keeps model equal to the latest reply, so repeated refreshes
                    // do not append duplicates. A null body leaves the old list and adapter in
                    // place.
                    model.clear()
                    model.addAll((response.toList()))

                    // A new adapter is built on each reply; the click lambda passes the tapped
                    // project's fields one by one to ProjectDeailsActivity.start.
                    val adapter: AllFragmentAdapter = AllFragmentAdapter(context!!,model){products: AllProjects ->

                        ProjectDeailsActivity.start(context!!,products.title,products.date,products.client,products.duration,products.descr,products.phone,products.status,products.startdate,products.submitdate,products.priority,products.domainname,products.reference)

                    }
                    requireView().findViewById<RecyclerView>(R.id.rvAll).adapter = adapter
                    adapter.notifyDataSetChanged()



                }

                // Runs for null replies too, so the spinner stops once any reply arrives while the
                // view exists.
                if (view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout) != null) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setRefreshing(false);
                }

                if (mEELViewUtils != null) {
                    mEELViewUtils!!.showContentView();
                }
            },
            Response.ErrorListener {

                if (view == null) return@ErrorListener
                if (mEELViewUtils != null) {
                    mEELViewUtils!!.showContentView();
                }

                if (view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout) != null) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setRefreshing(false);
                }
                // An error status from the server, and any failure that is not a NetworkError,
                // leave the content view showing with no message.
                if (it.networkResponse == null) {
                    if (it is NetworkError) {
                        if (mEELViewUtils != null) {
                            mEELViewUtils!!.setErrorText1(getString(R.string.network_error_title));
                        }
                        if (mEELViewUtils != null) {
                            mEELViewUtils!!.setErrorText2(getString(R.string.network_error_msg));
                        }
                        if (mEELViewUtils != null) {
                            mEELViewUtils!!.showErrorView();
                        }

                    }

                }

            }


        )
        queue.add(request)

    }


}
