/*
 * Hosts a tabbed "have you seen these" screen by giving a navigation graph three item-list
 * fragments: recommended, popular and previously purchased items. Each fragment gets a Direction
 * with its screen type and the forHaveYouSeenThese flag, a localized tab title, and the embedded
 * flag. The three fragments and a localized title are passed as default arguments to the graph's
 * tab destination. The app bar shows only a back button, which closes the activity, and the base
 * class's animation and root views are pointed at this layout.
 */
package com.aldatix.basket.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavArgument
import androidx.navigation.fragment.NavHostFragment
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.item.fragment.ItemsFragment
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Direction
import com.aldatix.models.ScreenType
import com.aldatix.shared.views.EdafAppBar
import app.binding.FragmentHostBinding

class HaveYouSeenTheseActivity : BaseActivity() {
    private lateinit var binding: FragmentHostBinding

    private lateinit var fragmentContainer: FragmentContainerView
    lateinit var appBar: EdafAppBar
    /**
     * The view argument is unused; any tap on the back layout ends the activity.
     */
    private fun onBackButtonClicked(view: View){
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each tab is a separate ItemsFragment instance. Its behaviour is chosen only by the
        // Direction under the "params" key.
        val recommendedItemsFragment = ItemsFragment().apply {
            val bundle = Bundle()
            val params = Direction()
            params.forWhat = ScreenType.RecommendedItems
            params.forHaveYouSeenThese = true
            bundle.putParcelable("params", params)
            arguments = bundle
            tabTitle = LocalizedStrings.translate("Recommended")
            embeddedInPhoneUIHolder = true
        }
        val popularItemsFragment = ItemsFragment().apply {
            val bundle = Bundle()
            val params = Direction()
            params.forWhat = ScreenType.PopularItems
            params.forHaveYouSeenThese = true
            bundle.putParcelable("params", params)
            arguments = bundle
            tabTitle = LocalizedStrings.translate("Popular")
            embeddedInPhoneUIHolder = true
        }
        val purchasedItemsFragment = ItemsFragment().apply {
            val bundle = Bundle()
            val params = Direction()
            // The "PurchasedBefore" tab uses the MissedItems screen type.
            params.forWhat = ScreenType.MissedItems
            params.forHaveYouSeenThese = true
            bundle.putParcelable("params", params)
            arguments = bundle
            tabTitle = LocalizedStrings.translate("PurchasedBefore")
            embeddedInPhoneUIHolder = true
        }

        // This second Direction carries the fragment list itself rather than a screen type, and
        // the tab destination reads it as its "params" argument.
        val params = Direction()
        params.fragments = mutableListOf(recommendedItemsFragment, popularItemsFragment, purchasedItemsFragment)

        // The cast fails with an exception if the layout does not contain a NavHostFragment with
        // this id.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_root) as NavHostFragment
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.nav_graph_with_tabs)

        // Arguments and the start destination are set before the graph is assigned to the
        // controller, because the assignment creates the start destination with these defaults.
        graph.addArgument(
            "title",
            NavArgument.Builder().setDefaultValue(LocalizedStrings.translate("HaveYouSeenThese")).build()
        )
        graph.addArgument("params", NavArgument.Builder().setDefaultValue(params).build())
        graph.setStartDestination(R.id.tabFragment)

        navController.graph = graph

        fragmentContainer = binding.fragmentContainer

        appBar = binding.appBar
        appBar.backButton.visibility = View.VISIBLE
        appBar.backLayout.setOnClickListener { onBackButtonClicked(it) }
        appBar.layoutDivider.visibility = View.GONE
        appBar.searchButton.visibility = View.GONE

        // Passing these views to the base class lets its animations and root-level UI work inside
        // this layout.
        animationLayer = binding.contentFrame
        rootView = binding.mainLayout
    }

    override fun showNotification(notificationMessage: String?) {
        // The !! means a null message throws here instead of showing a toast.
        showToastForNotificationOnActivity(notificationMessage!!)
    }
}
