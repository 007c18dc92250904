/*
 * Verifies three things: the main and modal navigation graphs hold every destination or action the
 * app navigates to, the generated Safe Args classes read the keys the routes put into bundles, and
 * NetworkMonitor turns connectivity callbacks into broadcasts. The graph test inflates both graphs
 * through a NavHostController with a FragmentNavigator added. The args test builds bundles by
 * hand. The network test drives the callback registered with the ConnectivityManager shadow and
 * reads the broadcasts that the application sent.
 */
package com.aldatix.main

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavHostController
import androidx.navigation.fragment.FragmentNavigator
import adapter.CategoryArgs
import com.aldatix.NetworkMonitor
import com.aldatix.R
import com.aldatix.item.fragment.ItemsFragmentArgs
import com.aldatix.models.Direction
import com.aldatix.order.OrderDetailsFragmentArgs
import navargs.PreOrderCampaignLinesFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The navigation graphs, the Safe Args classes that read what the routes put, and the network watch MainActivity listens to. */
@RunWith(RobolectricTestRunner::class)
class MainNavigationTest {
    /** Every destination id the code navigates to in MainActivity's host. */
    private val navigatedTo = intArrayOf(
        R.id.dealsFragment, R.id.todayFragment, R.id.categoriesFragment, R.id.itemsSearchFragment, R.id.basketFragment,
        R.id.moreFragment, R.id.viewPagerFragment, R.id.invoicesSelectionFragment, R.id.ordersSelectionFragment,
        R.id.privacyViewFragment, R.id.preOrderCampaignsFragment, R.id.preOrderCampaignLinesFromTodayFragment,
        R.id.preOrderCampaignLinesFromPreOrderCampaignsFragment, R.id.categoryItemsListFragment,
        R.id.itemsListFromTodayFragment, R.id.itemsListFromCategoriesFragment, R.id.itemsListFromProductDetailFragment,
        R.id.itemsListFromItemDetailFragment, R.id.productDetailFromTodayFragment, R.id.productDetailFromItemsListFragment,
        R.id.productDetailFromCategoriesFragment, R.id.productDetailFromProductDetailFragment,
        R.id.productDetailFromBasketFragment, R.id.productDetailFromParkedOrderDetailFragment,
        R.id.productDetailFromOrderDetailsFragment, R.id.productDetailFromPreOrderCampaignLinesFragment,
        R.id.productDetailFragmentFromSearch, R.id.orderDetailsFragment, R.id.parkedOrderDetailFragment,
        R.id.action_global_basketFragment, R.id.action_global_categoriesFragment, R.id.action_global_dealsFragment,
        R.id.action_global_itemsSearchFragment, R.id.action_global_moreFragment)

    @Test fun theGraphsHoldEveryDestinationTheCodeNavigatesTo() {
        // A bare activity without the app theme is enough, because only graphs are inflated and
        // nothing is shown.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val controller = NavHostController(activity)
        // Inflating a graph with fragment destinations needs a registered FragmentNavigator. The
        // container id passed here is used only when navigating, which this test never does.
        controller.navigatorProvider.addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, android.R.id.content))
        val main = controller.navInflater.inflate(R.navigation.main_navigation)
        assertEquals(R.id.dealsFragment, main.startDestinationId)
        // Each id must be either a node or an action on the graph root, since global actions
        // belong to the graph itself.
        for (id in navigatedTo) {
            // The resource name is the assertion message, so a failure names the missing id
            // instead of a number.
            assertNotNull(activity.resources.getResourceName(id), main.findNode(id) ?: main.getAction(id))
        }
        // The More destination is checked by its full class name, so moving or renaming that
        // fragment fails this test.
        assertEquals("com.aldatix.main.fragments.MoreOptionFragment", (main.findNode(R.id.moreFragment) as FragmentNavigator.Destination).className)
        // The second graph is inflated the same way and must start at cartFragment and contain
        // modalfragment.
        val modal = controller.navInflater.inflate(R.navigation.mobile_navigation)
        assertEquals(R.id.cartFragment, modal.startDestinationId)
        assertNotNull(modal.findNode(R.id.modalfragment))
    }

    @Test fun theArgsReadWhatTheRoutesPut() {
        // One Direction stored under the "params" key feeds three Args classes, so all three must
        // read that same key.
        val direction = Direction(headerNo = "H1", selectedCategoryId = "C1")
        val bundle = Bundle().apply { putParcelable("params", direction) }
        assertEquals("C1", ItemsFragmentArgs.fromBundle(bundle).params.selectedCategoryId)
        assertEquals("H1", PreOrderCampaignLinesFragmentArgs.fromBundle(bundle).toBuilder().headerNo)
        assertEquals(direction, OrderDetailsFragmentArgs.fromBundle(bundle).direction)
        // CategoryArgs reads the "parentCategoryId" key into categoryId and returns null when that
        // value is null.
        assertEquals("P1", CategoryArgs.fromBundle(Bundle().apply { putString("parentCategoryId", "P1") }).categoryId)
        assertNull(CategoryArgs.fromBundle(Bundle().apply { putString("parentCategoryId", null) }).categoryId)
    }

    @Test fun theNetworkMonitorTellsTheAppWhenANetworkComesAndGoes() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val monitor = NetworkMonitor(app)
        monitor.register()
        // single() fails if register added no callback or more than one.
        val callback = manager.networkCallbacks.single()
        // The same network is reported available and then lost, so two broadcasts with status true
        // and then false are expected, in that order.
        callback.onAvailable(ShadowNetwork.newInstance(7))
        callback.onLost(ShadowNetwork.newInstance(7))
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "NetworkAvailableChanged" }
        assertEquals(listOf(true, false), sent.map { it.getBooleanExtra("status", false) })
        monitor.unregister()
        // After unregister, no callback remains registered with the ConnectivityManager.
        assertEquals(0, manager.networkCallbacks.size)
    }
}
