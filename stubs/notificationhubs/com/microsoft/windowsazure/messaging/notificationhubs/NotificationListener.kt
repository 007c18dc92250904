// Part of the Azure Notification Hubs stand-in (see NotificationHub.kt).
package com.microsoft.windowsazure.messaging.notificationhubs

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

interface NotificationListener {
    fun onPushNotificationReceived(context: Context, message: RemoteMessage)
}
