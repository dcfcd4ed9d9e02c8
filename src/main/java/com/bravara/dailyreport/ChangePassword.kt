/*
 * Lets a signed-in user change their password. The button checks the network, checkValidation
 * tests the three fields in turn, and changePassword posts the user id with the current and new
 * passwords to the ChangePassword endpoint. The reply is shown in a toast, and on success the
 * screen is left through onBackPressed. showProgress is called before the request and hideProgress
 * on every reply or error, so the two stay paired.
 */
package com.bravara.dailyreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils
import com.rengwuxian.materialedittext.MaterialEditText

import java.util.HashMap

class ChangePassword : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        findViewById<Toolbar>(R.id.toolbar).title="CHANGE PASSWORD"

        findViewById<FrameLayout>(R.id.btnChangePassword).setOnClickListener {
            // Validation and the request run only when connected; otherwise a dialog is shown and
            // nothing is sent.
            if (AppUtils.isNetworkConnected(this)) {
                checkValidation() }
            else { AppUtils.alertDialog(this)
            }
        }
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangePassword::class.java))
        }
    }

    /**
     * Stops at the first failing check, so only one message appears per tap: with both the current
     * and new fields empty, only the current field gets an error. The match test is exact string
     * equality, so "abc" and "abc " count as different.
     */
    private fun checkValidation() {
       val currentPassword =findViewById<MaterialEditText>(R.id.etCurrentPassword).text.toString()
        val newPassword =findViewById<MaterialEditText>(R.id.etNewPassword).text.toString()
        val reEnterPassword =findViewById<MaterialEditText>(R.id.etReEnterNewPassword).text.toString()
    if (TextUtils.isEmpty(currentPassword)){
        findViewById<MaterialEditText>(R.id.etCurrentPassword).error="Current Password Required"
    }else if (TextUtils.isEmpty(newPassword)){
        findViewById<MaterialEditText>(R.id.etNewPassword).error="New password Required"
    }else if (TextUtils.isEmpty(reEnterPassword)){
        findViewById<MaterialEditText>(R.id.etReEnterNewPassword).error="Re-enter Password Required"
    }else if (reEnterPassword!=newPassword){
        Toast.makeText(this,"Both password doesn't match.",Toast.LENGTH_SHORT).show()
    }else{
        changePassword()
    }
    }

    /**
     * Reads the fields again rather than taking values from checkValidation. The re-entered
     * password is not sent, because checkValidation has already compared it.
     */
    fun changePassword() {
        showProgress()
        val queue = AppUtils.getRequestQueue(this)
        val url: String = AppUtils.API_URL + "ChangePassword"
        val map = HashMap<String, String>()
        map["userid"] = PreferenceUtils.getUserId(this@ChangePassword)
        map["currentpassword"] = findViewById<MaterialEditText>(R.id.etCurrentPassword).text.toString()
        map["newpassword"] = findViewById<MaterialEditText>(R.id.etNewPassword).text.toString()

        val req = GsonRequest(
            Request.Method.POST,
            url,
            Login::class.java,
            map,
            Response.Listener { response ->
                if (response != null) {
                    // `== true` sends a null success value to the else branch as well; both
                    // branches show the server's message.
                    if (response.success == true) {
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    } else {
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
                // Runs after either branch, and also when the response is null, which shows no
                // toast but still clears the progress.
                hideProgress()
            },
            Response.ErrorListener {
                hideProgress()
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show()
            }
        )
        queue.add(req)
    }
}
