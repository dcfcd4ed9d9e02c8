/*
 * Adds refresh, willBeDisplayed and willBeHidden hooks whose bodies are empty, so calling them has
 * no effect.
 */
package com.bravara.dailyreport.base

import android.os.Bundle

open class BaseNavigationFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun refresh() {
    }

    fun willBeDisplayed() {
    }

    fun willBeHidden() {
    }

}
