/*
 * Shows a pull-to-refresh list of projects fetched by a GET request to the AllPendingProjects
 * endpoint. The first display, the retry button and the swipe gesture all run allLayout and then
 * loadAllDetails. loadAllDetails queues a GsonRequest whose reply is parsed as an array of
 * AllProjects. On success it refills the shared model list and sets a fresh AllFragmentAdapter on
 * the RecyclerView, and tapping a row opens ProjectDeailsActivity. Both reply handlers return
 * early if the fragment's view is already gone, and otherwise stop the refresh spinner.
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
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.model.AllProjects
import com.bravara.dailyreport.projectDetails.ProjectDeailsActivity
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils

class AssignedFragment : Fragment() {
    /**
     * Created in onViewCreated, so it is null before then; every use goes through ?. and is
     * skipped while it is null.
     */
    private var mEELViewUtils: EELViewUtils? = null
    /**
     * Holds the last successful reply; it is cleared and refilled in place, and the same list
     * object is handed to each new adapter.
     */
    var model = ArrayList<AllProjects>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_assigned, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEELViewUtils = EELViewUtils(
            requireView().findViewById<FrameLayout>(R.id.fltoday),
            requireView().findViewById<LinearLayout>(R.id.llActive)
        )
        // Retry from the error view repeats the same two steps as the first load and the swipe
        // refresh.
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            allLayout()
            loadAllDetails()
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutAssigned)
            .setOnRefreshListener {
                allLayout()
                loadAllDetails()
            }
        allLayout()
        loadAllDetails()

    }

    /**
     * Sets a new vertical LinearLayoutManager on the RecyclerView; since this runs before every
     * load, each refresh or retry also replaces the layout manager.
     */
    private fun allLayout() {
        val mlayoutmanager = LinearLayoutManager(activity)
        mlayoutmanager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rvAssigned).layoutManager = mlayoutmanager
    }

    private fun loadAllDetails() {
        mEELViewUtils?.showLoadingView()
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutAssigned) != null) {
            val mSwipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutAssigned)
            mSwipeRefreshLayout.isRefreshing = true
            mEELViewUtils?.showContentView()
        }
        // The request runs asynchronously, so the listeners below can fire after the user has left
        // the screen; that is why each first checks view.
        val queue = AppUtils.getRequestQueue(context)
        val url = AppUtils.API_URL + "AllPendingProjects"
        val gsObjRequest = GsonRequest(
            Request.Method.GET,
            url,
            Array<AllProjects>::class.java,
            null,
            Response.Listener { projects: Array<AllProjects>? ->
                // The view is gone when the user left before the reply came: nothing to show.
                if (view == null) return@Listener
                // A null body keeps the previous list and adapter on screen; the spinner is still
                // stopped further down.
                if (projects != null) {

                    // add data to the list
                    model.clear()
                    // The list is replaced rather than extended: for example, a reply of 3
                    // projects after an earlier reply of 5 leaves exactly 3 rows.
                    model.addAll(projects.toList())
                    // A new adapter is built for every reply; its click lambda passes twelve
                    // fields of the tapped project to ProjectDeailsActivity.start in the order
                    // that method takes them.
                    val mAdapter = AllFragmentAdapter(
                        requireContext(), model
                    ) { project: AllProjects ->
                        ProjectDeailsActivity.start(
                            requireContext(),
                            project.title,
                            project.date,
                            project.client,
                            project.duration,
                            project.descr,
                            project.phone,
                            project.status,
                            project.startdate,
                            project.submitdate,
                            project.priority,
                            project.domainname,
                            project.reference
                        )

                    }
                    requireView().findViewById<RecyclerView>(R.id.rvAssigned).adapter =
                        mAdapter
                    mAdapter.notifyDataSetChanged()

                }
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutAssigned) != null) {
                    val mSwipeRefreshLayout =
                        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutAssigned)
                    mSwipeRefreshLayout.isRefreshing = false
                }
                mEELViewUtils?.showContentView()
            },
            Response.ErrorListener { error: VolleyError ->
                if (view == null) return@ErrorListener
                mEELViewUtils?.showContentView()
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutAssigned) != null) {
                    val mSwipeRefreshLayout =
                        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutAssigned)
                    mSwipeRefreshLayout.isRefreshing = false
                }
                // Only a NetworkError with no HTTP response switches to the error view with the
                // network texts; any other failure leaves the content view and the old list
                // showing.
                if (error.networkResponse == null) {
                    if (error is NetworkError) {
                        mEELViewUtils?.setErrorText1(getString(R.string.network_error_title))
                        mEELViewUtils?.setErrorText2(getString(R.string.network_error_msg))
                        mEELViewUtils?.showErrorView()
                    }
                }

            }
        )
        // Adding to the queue starts the request; the result arrives later through one of the two
        // listeners.
        queue.add(gsObjRequest)
    }
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AssignedFragment().apply {
                arguments = Bundle()
            }
    }
}
