package com.bravara.dailyreport.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's id and designation, kept in the same preferences as the login.
 */
object PreferenceUtils {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getUserId(context: Context): String = prefs(context).getString("userid", "") ?: ""

    @JvmStatic
    fun setUserId(context: Context, userId: String) {
        prefs(context).edit().putString("userid", userId).apply()
    }

    @JvmStatic
    fun getDescr(context: Context): String = prefs(context).getString("desig", "") ?: ""

    @JvmStatic
    fun setDescr(context: Context, descr: String) {
        prefs(context).edit().putString("desig", descr).apply()
    }

    /**
     * Forgets the stored user and login.
     */
    @JvmStatic
    fun logout(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
