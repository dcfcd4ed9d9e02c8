/*
 * Lets the user create, edit or delete one note on the server. noteEdit starts this screen with
 * the note's id, title and body as extras, and init copies them into the fields and the two text
 * boxes. Tapping the save area sends the text boxes to AddNotes. The menu's delete item asks for
 * confirmation before removeItem posts the id to DeleteNotes. Both requests go through the shared
 * request queue and are parsed into Login objects, whose success flag and message drive the toasts
 * and the navigation.
 */
package com.bravara.dailyreport.fragment.note

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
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
import java.util.HashMap

class NoteActivity : BaseActivity() {
    /**
     * Filled only from the "id" extra, which noteEdit supplies. notes and removeItem read it with
     * !!, so the starting intent must carry it.
     */
    var noteId: String? = null
    var noteTitle: String? = null
    var note: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).setTitle("ADD/EDIT NOTES")
        enableDisplayHomeAsUp()
        // The form is filled from the intent before the save click is wired, so a save always
        // reads the passed id and text.
        init()
        findViewById<FrameLayout>(R.id.flSaveNote).setOnClickListener {
            notes()
        }
    }

    fun init() {
        val b = intent
        // An extra that is missing from the intent comes back as null, and setText with null
        // leaves the box empty.
        noteId = b.getStringExtra("id")
        noteTitle = b.getStringExtra("title")
        note = b.getStringExtra("note")

        findViewById<EditText>(R.id.etNoteTitle).setText(noteTitle)
        findViewById<EditText>(R.id.etNotes).setText(note)
    }

    fun notes() {
        // The progress indicator is hidden at the end of the success callback and at the start of
        // the error callback, so every completed request clears it.
        showProgress()
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "AddNotes"
        val params = HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this)
        params["desig"] = PreferenceUtils.getDescr(this)
        params["title"] = findViewById<EditText>(R.id.etNoteTitle).text.toString()
        params["note"] = findViewById<EditText>(R.id.etNotes).text.toString()
        // The note id is sent under the key "mode". The add button passes "0", and a tapped list
        // row passes that note's own id.
        params["mode"] = noteId!!
        val jsonObjectRequest = GsonRequest(Request.Method.POST, url, Login::class.java, params, Response.Listener {
            if (it != null) {
                // success is compared with true, so a null flag counts as a failure. Only a true
                // flag moves on to MainActivity; otherwise the form stays open showing the
                // server's message.
                if (it.success == true) {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    MainActivity.start(this)
                } else {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }

            hideProgress()
        }, Response.ErrorListener {
            hideProgress()
            // A failed request shows a fixed string resource rather than any message from the
            // server.
            Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
        })
        queue.add(jsonObjectRequest)
    }

    /**
     * Any non-null response, successful or not, shows its message, closes this screen and opens
     * the note list. An error is told and the form stays open.
     */
    fun removeItem(id: String)
    {
        // Unlike notes, this shows no progress indicator while the delete is pending.
        val queue = AppUtils.getRequestQueue(this)
        val url = AppUtils.API_URL + "DeleteNotes"
        val params = HashMap<String, String>()
        params["userid"] = PreferenceUtils.getUserId(this)
        params["id"] = id
        val jsonObjectRequest = GsonRequest(Request.Method.POST, url, Login::class.java, params, Response.Listener {
            if (it != null) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                // finish runs before the list is opened, so pressing back does not return to the
                // form of a note that was just deleted.
                finish()
                NoteViewActivity.start(this)
            }
        }, Response.ErrorListener {
            // On error nothing navigates, so the user stays on the form and can try the delete
            // again from the menu.
            Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
        })
        queue.add(jsonObjectRequest)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete item is inflated for every note, including a new one opened with id "0".
        menuInflater.inflate(R.menu.menu_delete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                // The prompt is a custom view holding one padded TextView, used instead of a
                // dialog message. The padding values are raw pixels.
                val builder = AlertDialog.Builder(this)
                val layout = LinearLayout(this)
                val titleText = TextView(this)
                titleText.text = getText(R.string.do_you_want_to_delete)
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                layout.orientation = LinearLayout.VERTICAL

                layout.addView(titleText)
                layout.setPadding(50, 40, 50, 10)

                builder.setView(layout)
                builder.setNegativeButton(android.R.string.cancel) { dialog, item ->
                    dialog.cancel()
                }
                // The delete request is only queued here; its response decides where to go.
                builder.setPositiveButton(getString(R.string.delete)) { dialog, item ->
                    removeItem(noteId!!)

                }
                val alert = builder.create()
                alert.show()

                // Returning true marks the delete item as handled. Any other item falls through to
                // super.onOptionsItemSelected.
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Opens the form with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, NoteActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Used both for adding (id "0" with empty strings) and for editing a tapped note. Any null
         * argument reaches init as null.
         */
        fun noteEdit(context: Context, id: String?, title: String?, note: String?) {
            val intent = Intent(context, NoteActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("title", title)
            intent.putExtra("note", note)
            context.startActivity(intent)
        }
    }

}
