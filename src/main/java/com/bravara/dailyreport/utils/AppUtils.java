package com.bravara.dailyreport.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravara.dailyreport.R;

/**
 * Server addresses and small helpers shared by the screens.
 */
public class AppUtils {

    public static final String PREFS = "dailyreport";

    /**
     * Base address of the backend; every endpoint name is appended to it.
     */
    public static String API_URL = System.getProperty("dailyreport.api", "http://127.0.0.1:8080/");

    /**
     * Base address of the reference (lead origin) service.
     */
    public static String REFERENCE_URL = System.getProperty("dailyreport.reference", "http://127.0.0.1:8080/");

    private static RequestQueue requestQueue;

    public static String getAPI_URL() {
        return API_URL;
    }

    /**
     * The app's one request queue: its dispatcher threads start once and serve every screen.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user that there is no connection.
     */
    public static void alertDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.network_error_title)
                .setMessage(R.string.network_error_msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void setLogin(Context context, Boolean isLogin, String username, String password) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", isLogin)
                .putString("username", username)
                .putString("password", password)
                .apply();
    }
}
