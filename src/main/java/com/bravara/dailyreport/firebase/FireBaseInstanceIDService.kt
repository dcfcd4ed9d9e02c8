/*
 * Logs each refreshed Firebase instance ID token under a debug tag; the token is read with !!, so
 * a null token throws instead of being logged.
 */
package com.bravara.dailyreport.firebase

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class FireBaseInstanceIDService : FirebaseInstanceIdService() {

    companion object {
        private var TAG = "MyFirebaseIIDService"
    }

    override fun onTokenRefresh() {
        val refreshedToken: String = FirebaseInstanceId.getInstance().token!!
        Log.d(TAG, "Refreshed token:$refreshedToken")
    }


}
