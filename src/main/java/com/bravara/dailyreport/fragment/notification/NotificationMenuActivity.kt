/*
 * Shows a menu screen with two cards: one opens the sent-notification screen, the other opens the
 * received-notification screen.
 */
package com.bravara.dailyreport.fragment.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import com.bravara.dailyreport.R
import com.bravara.dailyreport.base.BaseActivity

class NotificationMenuActivity : BaseActivity() {
    companion object {
        /**
         * Starts the menu from any Context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, NotificationMenuActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_menu)

        // Each card starts its screen on top of this menu, and the menu stays in the back stack.
        findViewById<CardView>(R.id.btnSendNotification).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ShowSendNotificationActivity.start(this@NotificationMenuActivity)
            }
        })

        findViewById<CardView>(R.id.btnReceiveNotification).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ShowReceiveNotificationActivity.start(this@NotificationMenuActivity)
            }
        })
    }
}
