/*
 * Turns incoming Firebase messages that carry a notification payload into system notifications
 * with the launcher icon, title, body and default notification sound, dismissed when tapped. A
 * counter shared by the class gives every posted notification its own id, so a new one is added
 * beside earlier ones rather than replacing them.
 */
package com.bravara.dailyreport.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.bravara.dailyreport.R

class FireBaseMessagingService : FirebaseMessagingService() {


    companion object {
        private const val TAG = "MyFirebaseMsgService"
        /**
         * Lives in the companion, so it goes back to 0 only when the process restarts; ids can
         * then repeat and replace notifications still on screen.
         */
        private var count = 0
    }

    /**
     * Only messages with a notification payload are shown. A data-only message, or a null
     * message, posts no notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {


            remoteMessage?.notification?.let { sendNotification(it.title, it.body, remoteMessage.data) }

    }

    private fun sendNotification(messageTitle: String?, messageBody: String?, row: Map<String, String>) {
        val intent: PendingIntent? = null

        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder =
            NotificationCompat.Builder(this, "")
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_launcher
                    )
                )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(intent)

        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Posts under the current count and then increments it: the first message gets id 0, the
        // second id 1.
        notificationManager.notify(count, builder.build())
        count++
    }


}
