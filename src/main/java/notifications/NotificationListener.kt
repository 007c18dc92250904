package notifications

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

/**
 * The listener MainActivity gives the notification hub. Push messages are shown by
 * FirebaseNotificationService, so nothing more happens here.
 */
class NotificationListener : com.microsoft.windowsazure.messaging.notificationhubs.NotificationListener {
    override fun onPushNotificationReceived(context: Context, message: RemoteMessage) {
    }
}
