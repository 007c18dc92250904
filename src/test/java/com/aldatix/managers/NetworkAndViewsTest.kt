/*
 * Exercises three small pieces of UI support on Robolectric: NetworkUtils.isConnected against the
 * shadowed ConnectivityManager, ViewAnimator's expand and collapse of a panel, and the app bar as
 * included in two host layouts. The animation test moves the paused main looper forward by a
 * second after each call, so each animation ends before the checks.
 */
package com.aldatix.managers

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.binding.EmbeddedFragmentBinding
import app.binding.FragmentHostBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** NetworkUtils, ViewAnimator and the app bar. */
@RunWith(RobolectricTestRunner::class)
class NetworkAndViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test fun isConnectedFollowsTheActiveNetwork() {
        assertTrue(NetworkUtils.isConnected(context))
        // Robolectric reports an active network by default. Clearing it makes isConnected false,
        // and a null context also gives false.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertFalse(NetworkUtils.isConnected(context))
        assertFalse(NetworkUtils.isConnected(null))
    }

    @Test fun thePanelOpensToItsWidthAndClosesToHidden() {
        // The panel starts zero wide and gone, so expanding it has to both show it and set its
        // width.
        val panel = View(context).apply { layoutParams = FrameLayout.LayoutParams(0, 10); visibility = View.GONE }
        var ended = false
        // The end callback has to run within the second the looper is advanced for the check below
        // to pass.
        ViewAnimator.expand(352, panel) { ended = true; false }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(ended && panel.visibility == View.VISIBLE)
        assertEquals(352, panel.layoutParams.width)
        ViewAnimator.collapse(panel)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, panel.visibility)
    }

    @Test fun theAppBarInflatesInTheHostLayoutsWithItsViews() {
        // setup() takes the activity through its start-up, and the inflater comes from that
        // AppCompat activity's context, so the bindings inflate with its theme.
        val inflater = LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        assertNotNull(EmbeddedFragmentBinding.inflate(inflater).appBar.moreButton)
        val bar = FragmentHostBinding.inflate(inflater).appBar
        // In tablet mode the bar shows the basket layout and hides the back button.
        bar.setTabletMode(true)
        assertEquals(View.VISIBLE, bar.basketLayout.visibility)
        assertEquals(View.GONE, bar.backButton.visibility)
    }
}
