/*
 * Shared base for the app's activities. Its setContentView override looks up a view with id
 * toolbar after inflating the layout and, when one exists, installs it as the action bar with the
 * title hidden, so subclasses get the toolbar just by setting a layout. enableDisplayHomeAsUp
 * depends on that step having run. The progress helpers keep a single dialog reference, which
 * hideProgress clears.
 */
package com.bravara.dailyreport.base

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import com.bravara.dailyreport.R

abstract class BaseActivity : AppCompatActivity() {

    private var mProgressDialog: ProgressDialog? = null
    private var mToolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
      }

    override fun onBackPressed() {
        super.onBackPressed()
     }
    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        setupToolbar()
    }

    /**
     * Adds FLAG_LAYOUT_NO_LIMITS only on KitKat and newer, which lets the window draw past the
     * screen's decorations.
     */
    fun statusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    // Layouts without a toolbar are allowed, so the lookup may return null
    private fun setupToolbar() {
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }


    /**
     * Must be called after setContentView; before that, mToolbar and the action bar are null, and
     * the safe calls skip every step.
     */
    fun enableDisplayHomeAsUp() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        mToolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    fun showProgress() {
        showProgress("Loading..")
    }

    fun showProgress(title: String) {
        mProgressDialog = ProgressDialog.show(this, null, title, true)
    }

    /**
     * Clears the field afterwards, so a later call with no dialog held does nothing.
     */
    fun hideProgress() {
        mProgressDialog?.hide()
        mProgressDialog?.cancel()
        mProgressDialog = null
    }

}
