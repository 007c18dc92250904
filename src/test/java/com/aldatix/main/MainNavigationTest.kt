package com.aldatix.main

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.viewpager2.widget.ViewPager2
import app.binding.FragmentPrivacyBinding
import adapter.CategoryArgs
import com.aldatix.R
import com.aldatix.item.fragment.ItemsFragmentArgs
import com.aldatix.models.Direction
import com.aldatix.order.OrderDetailsFragmentArgs
import com.aldatix.shared.views.EdafAppBar
import com.aldatix.shared.views.components.EdfBottomNavigationView
import com.google.android.material.tabs.TabLayout
import navargs.PreOrderCampaignLinesFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import viewbinding.MoreOptionBinding

/** The navigation graphs, the main screen's layout and the Safe Args classes. */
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
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val controller = NavHostController(activity)
        controller.navigatorProvider.addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, android.R.id.content))
        val main = controller.navInflater.inflate(R.navigation.main_navigation)
        assertEquals(R.id.dealsFragment, main.startDestinationId)
        for (id in navigatedTo) {
            assertNotNull(activity.resources.getResourceName(id), main.findNode(id) ?: main.getAction(id))
        }
        assertEquals("com.aldatix.main.fragments.MoreOptionFragment", (main.findNode(R.id.moreFragment) as FragmentNavigator.Destination).className)
        val modal = controller.navInflater.inflate(R.navigation.mobile_navigation)
        assertEquals(R.id.cartFragment, modal.startDestinationId)
        assertNotNull(modal.findNode(R.id.modalfragment))
    }

    private fun mainLayoutActivity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        // The graph's fragments are not all in the build yet: a plain Fragment stands in for those.
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                try { super.instantiate(classLoader, className) } catch (e: Fragment.InstantiationException) { Fragment() }
        }
        activity.setContentView(R.layout.activity_main)
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test fun activityMainHoldsTheViewsAndTheHostMainActivityFinds() {
        val activity = mainLayoutActivity()
        assertNotNull(activity.findViewById<EdafAppBar>(R.id.edaf_app_bar))
        assertNotNull(activity.findViewById<FrameLayout>(R.id.animation_layout))
        assertNotNull(activity.findViewById<android.view.View>(R.id.content_view))
        val navView = activity.findViewById<EdfBottomNavigationView>(R.id.bottom_navigation_view)
        for (id in intArrayOf(R.id.dealsFragment, R.id.categoriesFragment, R.id.itemsSearchFragment, R.id.basketFragment, R.id.moreFragment)) {
            assertNotNull(navView.menu.findItem(id))
        }
        val nav = Navigation.findNavController(activity, R.id.nav_host_fragment)
        assertEquals(R.id.dealsFragment, nav.currentDestination?.id)
        // A tab switch as MainActivity makes it.
        val options = NavOptions.Builder().setRestoreState(true).setLaunchSingleTop(true)
            .setPopUpTo(nav.graph.startDestinationId, false, true).build()
        nav.navigate(R.id.action_global_moreFragment, Bundle().apply { putBoolean("isParent", true) }, options)
        assertEquals(R.id.moreFragment, nav.currentDestination?.id)
    }

    @Test @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun onTabletsActivityMainAlsoHoldsTheFrameBarsAndTheBasketHost() {
        val activity = mainLayoutActivity()
        assertNotNull(activity.findViewById<EdafAppBar>(R.id.leftFrameBar))
        assertNotNull(activity.findViewById<EdafAppBar>(R.id.rightFrameBar))
        assertNotNull(activity.findViewById<CardView>(R.id.rightFramePanel))
        assertEquals(R.id.dealsFragment, Navigation.findNavController(activity, R.id.nav_host_fragment_basket).currentDestination?.id)
    }

    @Test fun theMorePrivacyAndPagerLayoutsHoldTheViewsTheirScreensRead() {
        val inflater = LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        val more = MoreOptionBinding.inflate(inflater)
        assertNotNull(more.layoutLogout.tvTitle)
        assertNotNull(more.layoutRecentlyPurchasedSetting.switch)
        assertNotNull(more.clearImageCache)
        assertNotNull(FragmentPrivacyBinding.inflate(inflater).webView)
        val pager = inflater.inflate(R.layout.fragment_phoneuiholder, null)
        assertNotNull(pager.findViewById<ViewPager2>(R.id.ptoneuiholder_view_pager_2))
        assertNotNull(pager.findViewById<TabLayout>(R.id.phoneuiholder_fragment_tab_layout))
    }

    @Test fun theArgsReadWhatTheRoutesPut() {
        val direction = Direction(headerNo = "H1", selectedCategoryId = "C1")
        val bundle = Bundle().apply { putParcelable("params", direction) }
        assertEquals("C1", ItemsFragmentArgs.fromBundle(bundle).params.selectedCategoryId)
        assertEquals("H1", PreOrderCampaignLinesFragmentArgs.fromBundle(bundle).toBuilder().headerNo)
        assertEquals(direction, OrderDetailsFragmentArgs.fromBundle(bundle).direction)
        assertEquals("P1", CategoryArgs.fromBundle(Bundle().apply { putString("parentCategoryId", "P1") }).categoryId)
        assertNull(CategoryArgs.fromBundle(Bundle().apply { putString("parentCategoryId", null) }).categoryId)
    }
}
