/*
 * Signs a user in. The login button checks the network, validateLogin requires a username and
 * password, and setLogin posts them with the device's Firebase token to the login endpoint. A
 * successful reply saves the login and the returned user id and designation in preferences, opens
 * MainActivity and finishes this screen. A failed reply shows the server's message.
 */
package com.bravara.dailyreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.firebase.iid.FirebaseInstanceId
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.model.Login
import com.bravara.dailyreport.sync.GsonRequest
import com.bravara.dailyreport.utils.AppUtils
import com.bravara.dailyreport.utils.PreferenceUtils

import java.util.HashMap

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<FrameLayout>(R.id.flLogin).setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                validateLogin() }
            else { AppUtils.alertDialog(this)
            }
        }
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }


   /**
    * Checks username before password, so with both empty only the username toast appears.
    */
   fun validateLogin() {
        val username =findViewById<EditText>(R.id.et_username).text.toString()
        val password =findViewById<EditText>(R.id.et_password).text.toString()

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "enter your username", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "enter your password", Toast.LENGTH_LONG).show()
        } else {
            setLogin()
        }
    }

    fun setLogin() {
        showProgress()
        val queue = AppUtils.getRequestQueue(this)
        val url: String = AppUtils.API_URL + "login"

        // The token must be non-null here, since `!!` below throws before any request is queued.
        val instanceID = FirebaseInstanceId.getInstance()
        val token = instanceID.token


        val username =findViewById<EditText>(R.id.et_username).text.toString()
        val password =findViewById<EditText>(R.id.et_password).text.toString()
        val map = HashMap<String, String>()

        map["username"] = username
        map["password"] = password
        map["fcm"] = token!!


        val req = GsonRequest(
            Request.Method.POST,
            url,
            Login::class.java,
            map,
            Response.Listener<Login> { response ->
                if (response != null) {
                    // A successful reply must carry userid and desig, because `!!` below throws if
                    // either is null.
                    if (response.success == true) {
                        //if login sucess
                        AppUtils.setLogin(this, true, username, password)

                        PreferenceUtils.setUserId(this, response.userid!!)
                        PreferenceUtils.setDescr(this, response.desig!!)



                        // Finishing after starting MainActivity keeps this screen out of the back
                        // stack.
                        MainActivity.start(this)
                        finish()

                    } else {
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
                hideProgress()
            },

            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    hideProgress()
                    Toast.makeText(this@LoginActivity, R.string.request_failed, Toast.LENGTH_SHORT).show()
                }
            }
        )
        queue.add(req)
    }

}
