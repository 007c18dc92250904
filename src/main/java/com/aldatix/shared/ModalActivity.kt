/*
 * Opens a screen in its own activity from intent extras. For the item-details type it builds a
 * ProductDetailFragment, puts it in a Direction's fragment list and hands that Direction to the
 * navigation graph as the default "params" argument. The graph's start destination is then set to
 * cartFragment. Its back control closes the activity, and the divider and search button are
 * hidden.
 */
package com.aldatix.shared

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavArgument
import androidx.navigation.fragment.NavHostFragment
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.item.fragment.ProductDetailFragment
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Direction
import com.aldatix.shared.views.EdafAppBar
import app.binding.EmbeddedFragmentBinding

class ModalActivity : BaseActivity() {
    private lateinit var binding: EmbeddedFragmentBinding
    /**
     * Set in onCreate; reading it earlier throws.
     */
    lateinit var appBar: EdafAppBar
    private var fragmentContainer: FragmentContainerView? = null

    enum class ModalType(val value: Int) {
        ItemDetails(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmbeddedFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra defaults to 0, which equals ItemDetails, so such an intent still opens
        // item details.
        val modalType = intent.getIntExtra("modalType", 0)
        val count = intent.getStringExtra("count")

        val params = Direction()
        if(modalType == ModalType.ItemDetails.value) {
            val itemId = intent.getStringExtra("itemId")
            val fromCamera = intent.getBooleanExtra("fromCamera", true)

            // With no "count" extra the fragment starts from "1"; "fromCamera" defaults to true.
            val fragment = ProductDetailFragment(
                itemId, fromCamera, count ?: "1", true)
            val bundle = Bundle()
            bundle.putParcelable("params", params)
            val title = LocalizedStrings.getString("ItemDetail")
            fragment.embeddedInPhoneUIHolder = true
            params.fragments = mutableListOf(fragment)
            fragment.arguments = bundle
        }

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_root) as NavHostFragment
        val navController = navHostFragment.navController
        // The graph gets its arguments and start destination before it is assigned, because
        // setting a controller's graph navigates to that start destination.
        val navGraph = navController.navInflater.inflate(R.navigation.mobile_navigation)

        // Set arguments and start destination on the inflated graph
        navGraph.addArgument("title", NavArgument.Builder().setDefaultValue(LocalizedStrings.getString("  ")).build())
        navGraph.addArgument("params", NavArgument.Builder().setDefaultValue(params).build())

        navGraph.setStartDestination(R.id.cartFragment)
        navController.graph = navGraph

        fragmentContainer = binding.fragmentHost

        appBar = binding.appBar
        appBar.backButton.visibility = View.VISIBLE

        // The same listener is set again below; the later one replaces this one.
        appBar.backLayout.setOnClickListener {
            finish()
        }
        appBar.layoutDivider.visibility = View.GONE
        appBar.searchButton.visibility = View.GONE
        appBar.backLayout.setOnClickListener {
            finish()
        }

        setAnimationLayer(binding.frameContent)
        setRootView(binding.relativeLayout)
    }

    override fun showNotification(notificationMessage: String?) {
        showToastForNotificationOnActivity(notificationMessage!!)
    }
}
