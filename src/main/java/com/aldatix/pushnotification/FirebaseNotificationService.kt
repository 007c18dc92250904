package com.aldatix.pushnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.aldatix.EdafApplication
import com.aldatix.start.NewLoginActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import state.LifecycleState as AppLifecycleState

/**
 * Receives push messages. Only the notification body is used: it goes to an in-app broadcast while
 * the app is RUNNING, and to a tray notification otherwise.
 */
class FirebaseNotificationService : FirebaseMessagingService() {
    private val logTag = "MyFirebaseService"

    /**
     * Create a notification in system tray
     *
     * @param msg is the notification message
     */
    private fun showMessageNotification(msg: String) {
        val channelId = "fcm_default_channel"
        val channelName = "Channel human readable title"
        val intent = Intent(applicationContext, NewLoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NewLoginActivity reads these extras when it is opened from the tray notification.
        intent.putExtra("openAfterNotification", 2)
        intent.putExtra("notificationMessage", msg)

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its extras are replaced by the latest message. Android 12 and later
        // require FLAG_IMMUTABLE or FLAG_MUTABLE.
        val pendingIntent =
            PendingIntent.getActivity(
                applicationContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_menu_info_details)
                .setContentText("" + msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        /**
         * Notification channels are needed from Android O on
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not change that channel's importance, so
            // changes here do not reach devices that already have it.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        // The id is always 0, so each new message replaces the previous one in the tray.
        notificationManager.notify(0, builder.build())
    }

    /**
     *
     * @param remoteMessage is message from firebase notification
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(logTag, "From: " + remoteMessage!!.from)
        Log.d(logTag, "From: " + remoteMessage.notification)

        // Data-only messages and notifications without a body are dropped.
        if (remoteMessage.notification != null) {
            val notificationMessage = remoteMessage.notification!!.body
            if (notificationMessage != null) {
                val appInstance = EdafApplication.getApplication()
                val appLifecycleState = appInstance?.lifecycleState
                // A null application instance, or any state other than RUNNING, falls through to
                // the tray notification.
                if (appLifecycleState == AppLifecycleState.RUNNING) {
                    //We have to check whether app is in foreground or background
                    //Send broadcast to NotificationReceived while the app is running
                    sendBroadcast(Intent("NotificationReceived").apply {
                        // The receiver must filter on "NotificationReceived" and read the
                        // "message" extra. The package keeps the message inside this app.
                        setPackage(packageName)
                        putExtra("message", notificationMessage)
                    })
                } else {
                    //When app is not running, just show system tray notification
                    showMessageNotification(notificationMessage)
                }
            }
        }
    }

    /**
     *
     * @param token is the new firebase registration token
     */
    override fun onNewToken(token: String) {
        // The token is only logged. Nothing in this class stores or sends it.
        super.onNewToken(token)
        Log.d(logTag, "sendRegistrationTokenToServer($token)")
    }
}
