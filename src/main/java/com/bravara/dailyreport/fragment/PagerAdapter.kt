/*
 * Supplies the tab fragments to a ViewPager by position, with the tab count set by the caller.
 */
package com.bravara.dailyreport.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class PagerAdapter(fm: FragmentManager, internal var mNumOfTabs: Int) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Each call builds a new fragment; positions past 2 return null.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> MenuFragment()
            1 -> AllFragment()
            2 -> AssignedFragment()
            else -> null
        }
    }

    override fun getCount(): Int {
        return mNumOfTabs
    }
}
