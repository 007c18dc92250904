package com.aldatix.main

import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.SettingsItemsBinding
import android.graphics.Color
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.aldatix.NetworkMonitor
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import notifications.NotificationListener
import spacing.ViewSpacing
import tint.ImageTint
import com.aldatix.debug.DebugActivity
import com.aldatix.main.activity.ContactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The main screen's pieces that are in the build: the fragments' app bar binding and the screens More opens. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Test fun theAppBarBindingEveryFragmentInflatesFindsItsViews() {
        val binding = SettingsItemsBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), LinearLayout(RuntimeEnvironment.getApplication()), false)
        assertNotNull(binding.toggleSwitch)
        assertNotNull(binding.includedItem.root)
        assertEquals(binding.contentLayout, binding.titleText.parent)
    }

    @Test fun contactAndDebugOpenTheirScreens() {
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        assertEquals("Contact", (contact.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString())
        assertNotNull(contact.get_toastManager())
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        assertEquals("DebugPanel", (debug.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString())
    }

    @Test fun theNetworkMonitorTellsTheAppWhenANetworkComesAndGoes() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val monitor = NetworkMonitor(app)
        monitor.register()
        val callback = manager.networkCallbacks.single()
        callback.onAvailable(ShadowNetwork.newInstance(7))
        callback.onLost(ShadowNetwork.newInstance(7))
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "NetworkAvailableChanged" }
        assertEquals(listOf(true, false), sent.map { it.getBooleanExtra("status", false) })
        monitor.unregister()
        assertEquals(0, manager.networkCallbacks.size)
    }

    @Test fun theAppBarFilterIconTakesItsTintAndTheRowItsMargins() {
        val app = RuntimeEnvironment.getApplication()
        val icon = ImageView(app)
        ImageTint.setColor(icon, Color.BLUE)
        assertEquals(Color.BLUE, ImageViewCompat.getImageTintList(icon)!!.defaultColor)
        val parent = LinearLayout(app)
        parent.addView(icon, LinearLayout.LayoutParams(10, 10))
        ViewSpacing.setVerticalMargins(icon, 0f, 8f)
        val params = icon.layoutParams as LinearLayout.LayoutParams
        assertEquals(0, params.topMargin)
        assertEquals((8 * app.resources.displayMetrics.density).toInt(), params.bottomMargin)
    }

    @Test fun theNotificationHubStandInKeepsTheListenerAndTags() {
        NotificationHub.setListener(NotificationListener())
        NotificationHub.start(RuntimeEnvironment.getApplication(), "hub", "connection")
        NotificationHub.addTag("old")
        for (tag in NotificationHub.getTags()) NotificationHub.removeTag(tag)
        NotificationHub.addTag("U1")
        assertEquals(listOf("U1"), NotificationHub.getTags().toList())
        assertNotNull(NotificationHub.listener)
    }
}
