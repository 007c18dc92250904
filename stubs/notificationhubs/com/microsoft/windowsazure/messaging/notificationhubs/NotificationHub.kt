// Stand-in for Azure Notification Hubs (com.microsoft.azure:notification-hubs-android-sdk, not
// served here): the app starts the hub with its listener and tags the installation with the user
// id; this keeps the listener, the hub it was started with and the tags, and delivers nothing.
package com.microsoft.windowsazure.messaging.notificationhubs

import android.app.Application

object NotificationHub {
    private val tags = linkedSetOf<String>()
    var listener: NotificationListener? = null
        private set
    var hubName: String? = null
        private set

    @JvmStatic
    fun setListener(listener: NotificationListener?) {
        this.listener = listener
    }

    @JvmStatic
    fun start(application: Application, hubName: String, connectionString: String) {
        this.hubName = hubName
    }

    @JvmStatic
    fun getTags(): Iterable<String> = tags.toList()

    @JvmStatic
    fun addTag(tag: String): Boolean = tags.add(tag)

    @JvmStatic
    fun removeTag(tag: String): Boolean = tags.remove(tag)
}
