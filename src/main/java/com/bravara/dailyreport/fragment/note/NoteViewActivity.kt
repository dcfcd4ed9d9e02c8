/*
 * Lists the user's notes in a two-column grid beneath a full-width header. onCreate wires the
 * loading, empty, error and content states held by EELViewUtils, configures the grid and sends the
 * first ViewNotes request. The error view's button repeats both of those steps. Each response
 * refills notes and installs a fresh ListNoteAdapter that carries the inflated header. Tapping a
 * note or the add button opens NoteActivity.
 */
package com.bravara.dailyreport.fragment.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Note
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.EELViewUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import com.bravara.dailyreport.utils.Utils
import `in`.pixbit.gogarages.views.itemdecorations.GridSpacingItemDecoration
import java.util.HashMap

class NoteViewActivity : BaseActivity() {
    var headerContainer: View? = null
    var mEELViewUtils: EELViewUtils? = null
    /**
     * Reused across requests. Each response clears and refills it before a new adapter wraps this
     * same list.
     */
    var notes: ArrayList<Note> = ArrayList()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_view)
        mEELViewUtils = EELViewUtils(findViewById<FrameLayout>(R.id.flLayout), findViewById<LinearLayout>(R.id.llLayout))
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            setupNotesLayout()
            listNotes()
        })
        setupNotesLayout()
        listNotes()
        // The header is inflated after listNotes is called. That order works because Volley
        // delivers the response through a main-thread callback after onCreate returns, by which
        // time headerContainer is set.
        headerContainer = layoutInflater.inflate(R.layout.view_list_note, null, false)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            // A new note is opened with id "0" and empty text.
            NoteActivity.noteEdit(this, "0", "", "")
        }
    }

    private fun setupNotesLayout() {
        val manager = GridLayoutManager(this, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 is the header row from ListNoteAdapter, so it spans both columns.
                // Each note takes one column, so positions 1 and 2 share the first row beneath the
                // header.
                return if (position == 0) {
                    2
                } else {
                    1
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvNoteView).layoutManager = manager
        val spacing = Utils.dpToPx(8).toInt()
        val itemDecoration = GridSpacingItemDecoration(2, spacing, true, 1)
        // Retry runs this again: the spacing is added once.
        if (findViewById<RecyclerView>(R.id.rvNoteView).itemDecorationCount == 0)
            findViewById<RecyclerView>(R.id.rvNoteView).addItemDecoration(itemDecoration)
    }

    fun listNotes() {
        mEELViewUtils?.showLoadingView()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "ViewNotes"
        val params = HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this)
        params["desig"] = PreferenceUtils.getDescr(this)

        val jsonObjectRequest = GsonRequest(Request.Method.POST, url, Array<Note>::class.java, params, Response.Listener {
            if (it != null) {
                // Clearing and refilling keeps the list object that the adapter holds in step with
                // the latest response.
                notes.clear()
                notes.addAll(it.toList())
                val adapter = ListNoteAdapter(this, notes) { note ->
                    NoteActivity.noteEdit(this,note.id,note.title,note.note)
                }
                adapter.header = headerContainer
                // A new adapter is built for each response and replaces the one from any earlier
                // request or retry.
                findViewById<RecyclerView>(R.id.rvNoteView).adapter = adapter
                adapter.notifyDataSetChanged()
                mEELViewUtils?.showContentView()
            }
            // An empty array still installs the adapter and shows the content view first, then
            // switches to the empty view.
            if (it.isEmpty()) {
                mEELViewUtils?.showEmptyView()
            }
        }, Response.ErrorListener {

            // The content view is shown on every error. Only a failure that has no server response
            // and that Volley classes as a NetworkError switches to the error view with its retry
            // button.
            mEELViewUtils?.showContentView()

            if (it.networkResponse != null) {
            } else if (it is NetworkError) {
                mEELViewUtils?.errorText1 = getString(R.string.network_error_title)
                mEELViewUtils?.errorText2 = getString(R.string.network_error_msg)
                mEELViewUtils?.showErrorView()
            }
        })
        queue.add(jsonObjectRequest)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NoteViewActivity::class.java)
            context.startActivity(intent)
        }
    }
}
