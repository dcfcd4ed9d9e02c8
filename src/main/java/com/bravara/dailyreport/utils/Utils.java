/*
 * Converts dp to pixels with the system display metrics: 16 dp at density 2 gives 32.0.
 */
package com.bravara.dailyreport.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    public static float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
