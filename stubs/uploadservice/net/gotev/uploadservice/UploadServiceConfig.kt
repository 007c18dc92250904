// Stand-in for net.gotev:uploadservice 4.x (not served here): the app only initialises it, with
// the notification channel for upload progress; nothing in the app uploads through it.
package net.gotev.uploadservice

import android.app.Application

object UploadServiceConfig {
    var defaultNotificationChannel: String? = null
        private set
    var isDebug = false
        private set

    @JvmStatic
    fun initialize(context: Application, defaultNotificationChannel: String, debug: Boolean) {
        this.defaultNotificationChannel = defaultNotificationChannel
        isDebug = debug
    }
}
