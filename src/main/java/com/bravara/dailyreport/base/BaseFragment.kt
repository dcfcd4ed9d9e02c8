/*
 * Support-library fragment base that adds nothing beyond Fragment's own onCreate.
 */
package com.bravara.dailyreport.base

import android.os.Bundle
import android.support.v4.app.Fragment

open class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
