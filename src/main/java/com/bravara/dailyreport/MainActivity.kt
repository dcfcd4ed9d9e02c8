/*
 * Acts as the home screen. Three tabs drive a ViewPager, a speed-dial button opens the report,
 * date and leave screens, and the action-bar menu offers password change and logout. Tabs and
 * pager are linked both ways: page swipes update the selected tab, and tab taps set the pager's
 * current item. The speed dial is hidden when the stored user id is "0". The back key sends the
 * task to the background, and logout calls PreferenceUtils.logout before returning to
 * LoginActivity.
 */
package com.bravara.dailyreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.bravara.dailyreport.Date.DateActivity
import com.bravara.dailyreport.base.BaseActivity
import com.bravara.dailyreport.fragment.PagerAdapter
import com.bravara.dailyreport.leaveRegister.LeaveRegisterActivity
import com.bravara.dailyreport.leaveRegister.ListLeaveRegisterActivity
import com.bravara.dailyreport.report.DailyReportActivity
import com.bravara.dailyreport.report.ListDailyReportActivity
import com.bravara.dailyreport.utils.PreferenceUtils

import io.github.kobakei.materialfabspeeddial.FabSpeedDial
import io.github.kobakei.materialfabspeeddial.FabSpeedDialMenu

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).title="PROJECTS"

        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("Menu"))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("All"))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("Pending"))

        findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_FILL
        // The adapter gets the tab count, 3 after the addTab calls above, so the tabs must be
        // added before this line for pager and tabs to agree.
        val adapter = PagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout).tabCount)


        findViewById<ViewPager>(R.id.pager).adapter = adapter

        // Swipes in the pager update the selected tab; the listener below handles the other
        // direction.
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tab_layout)))
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                // Tab position is used as the page index, so tab 0 ("Menu") shows page 0.
                findViewById<ViewPager>(R.id.pager).           currentItem = tab.position

            }

        })


        // fab speed dial menu
        val menu = FabSpeedDialMenu(this)
        menu.add("Add Daily Reports")
                .setIcon(R.drawable.ic_report)

        menu.add("View Project List")
                .setIcon(R.drawable.ic_report_list)
        menu.add(" View Projects With Date")
            .setIcon(R.drawable.ic_date)
        menu.add(" Leave Request")
            .setIcon(R.drawable.ic_time)
        menu.add(" View Leave Request")
            .setIcon(R.drawable.ic_time)



        findViewById<FabSpeedDial>(R.id.fab).setMenu(menu)

        // The id is compared as a string, so only the exact value "0" hides the button, and with
        // it all five shortcuts.
        if (PreferenceUtils.getUserId(this@MainActivity) =="0"){

            findViewById<FabSpeedDial>(R.id.fab).visibility = View.GONE
        }else {
            findViewById<FabSpeedDial>(R.id.fab).visibility = View.VISIBLE
        }


        findViewById<FabSpeedDial>(R.id.fab).addOnMenuItemClickListener(object : FabSpeedDial.OnMenuItemClickListener{
            // Each id from 1 to 5 opens one screen, in the same order as the menu.add calls above;
            // any other id does nothing.
            override fun onMenuItemClick(menuItem: FloatingActionButton?, tv: TextView?, itemId: Int) {
                if (itemId==1){
                    DailyReportActivity.start(this@MainActivity)
                }
                if (itemId==2){
                    ListDailyReportActivity.start(this@MainActivity)
                }

                if (itemId==3){
                    DateActivity.start(this@MainActivity)
                }
                if (itemId==4){
                    // Unlike the other items, this one builds its Intent here instead of using a
                    // start helper.
                    var intent = Intent(this@MainActivity, LeaveRegisterActivity::class.java)
                    startActivity(intent)
                }
                if (itemId==5){
                    ListLeaveRegisterActivity.start(this@MainActivity,"")
                }

            }
        })

    }

    /**
     * The back key moves the whole task to the background, and the key event is then still passed
     * on to super; other keys go straight to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.navigations, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.change_password -> {
                ChangePassword.start(this@MainActivity)
                true
            }
            R.id.logout ->{
                // PreferenceUtils.logout runs before LoginActivity starts, and finish removes this
                // screen so back cannot return to it.
                PreferenceUtils.logout(this)
                LoginActivity.start(this)
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
