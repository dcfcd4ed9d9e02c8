package com.bravara.dailyreport.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * Support Fragment 28 has no requireView(); the view must exist (after onCreateView).
 */
fun Fragment.requireView(): View = view!!
