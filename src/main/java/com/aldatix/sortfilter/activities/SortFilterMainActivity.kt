/*
 * Shows a sort-and-filter flow whose navigation graph is built in code rather than from a
 * resource. onCreate reads a SortAndFilterParams parcel from the intent extra "delegate", builds
 * the graph, then sets up the app bar. The graph has four fragment destinations: the main
 * sort/filter screen, which is the start destination, plus brand, category and property selection
 * screens. Each destination gets the same params object as its default "delegate" argument and a
 * localized default "title". If the extra is absent, no graph is assigned.
 */
package com.aldatix.sortfilter.activities

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.navigation.NavType
import androidx.navigation.dynamicfeatures.DynamicNavGraphBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.NavHostFragment
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.managers.LocalizedStrings
import com.aldatix.shared.views.EdafAppBar
import com.aldatix.sortfilter.fragments.BrandSelectionFragment
import com.aldatix.sortfilter.fragments.CategorySelectionFragment
import com.aldatix.sortfilter.fragments.PropertySelectionFragment
import com.aldatix.sortfilter.fragments.SortFilterMainFragment
import com.aldatix.sortfilter.fragments.SortFilterMainFragment.SortAndFilterParams
import app.binding.FragmentHostBinding

class SortFilterMainActivity : BaseActivity() {
    private lateinit var binding: FragmentHostBinding
    /**
     * Assigned in buildAppbar during onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appBar: EdafAppBar

    /**
     * Null when the launching intent carries no "delegate" extra; buildNavigationGraph checks this
     * before building anything.
     */
    private var sortAndFilterParams: SortAndFilterParams? = null

    private fun buildAppbar() {

        appBar = binding.appBar
        appBar.backButton.visibility = View.VISIBLE
        // Back finishes the whole activity rather than popping the fragment back stack, so it
        // leaves from any destination.
        appBar.backLayout.setOnClickListener {
            finish()
        }
        appBar.layoutDivider.visibility = View.GONE
        appBar.searchButton.visibility = View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The binding must exist before either builder runs: buildAppbar reads binding.appBar, and
        // the nav host fragment comes from the inflated layout.
        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The typed getParcelableExtra overload exists only from API 33 (TIRAMISU); older devices
        // use the deprecated untyped call.
        sortAndFilterParams = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            @Suppress("DEPRECATION") intent.getParcelableExtra("delegate")
        } else {
            intent.getParcelableExtra("delegate", SortAndFilterParams::class.java)
        }
        // The params must be read before this call, because every destination uses them as the
        // default "delegate" value.
        buildNavigationGraph()
        buildAppbar()
    }

    private fun buildNavigationGraph() {

        if (sortAndFilterParams != null) {
            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_root) as NavHostFragment
            val navController = navHostFragment.navController
            val navigatorProvider = navController.navigatorProvider
            // The second argument is the start destination route, and it must match the route of a
            // destination added below, here the main fragment.
            val graphBuilder = DynamicNavGraphBuilder(navigatorProvider, "sortFilterMainFragment")


            val sortFilterMainFragmentBuilder = FragmentNavigatorDestinationBuilder(
                graphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                "sortFilterMainFragment",
                SortFilterMainFragment::class
            )

            // A default value lets the fragment receive the params even when it is navigated to
            // without explicit arguments.
            sortFilterMainFragmentBuilder.argument("delegate") {
                type = NavType.ParcelableType(SortAndFilterParams::class.java)
                defaultValue = sortAndFilterParams
            }

            sortFilterMainFragmentBuilder.argument("title") {
                type = NavType.StringType
                // Titles are resolved once, at the moment the graph is built.
                defaultValue = LocalizedStrings.getString("FilterAndSort")
            }

            // Only the start destination declares the two boolean flags; the selection
            // destinations have just "delegate" and "title".
            sortFilterMainFragmentBuilder.argument("isParent") {
                type = NavType.BoolType
                defaultValue = true
            }

            sortFilterMainFragmentBuilder.argument("isParentShowCloseButton") {
                type = NavType.BoolType
                defaultValue = true
            }

            graphBuilder.destination(sortFilterMainFragmentBuilder)


            val brandSelectionFragmentBuilder = FragmentNavigatorDestinationBuilder(
                graphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                "brandSelectionFragment",
                BrandSelectionFragment::class
            )

            brandSelectionFragmentBuilder.argument("delegate") {
                type = NavType.ParcelableType(SortAndFilterParams::class.java)
                defaultValue = sortAndFilterParams
            }

            brandSelectionFragmentBuilder.argument("title") {
                type = NavType.StringType
                defaultValue = LocalizedStrings.getString("SelectBrand")
            }

            graphBuilder.destination(brandSelectionFragmentBuilder)


            val categorySelectionFragmentBuilder = FragmentNavigatorDestinationBuilder(
                graphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                "categorySelectionFragment",
                CategorySelectionFragment::class
            )

            categorySelectionFragmentBuilder.argument("delegate") {
                type = NavType.ParcelableType(SortAndFilterParams::class.java)
                defaultValue = sortAndFilterParams
            }

            categorySelectionFragmentBuilder.argument("title") {
                type = NavType.StringType
                defaultValue = LocalizedStrings.getString("SelectCategory")
            }

            graphBuilder.destination(categorySelectionFragmentBuilder)


            val propertySelectionFragmentBuilder = FragmentNavigatorDestinationBuilder(
                graphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                "propertySelectionFragment",
                PropertySelectionFragment::class
            )

            propertySelectionFragmentBuilder.argument("delegate") {
                type = NavType.ParcelableType(SortAndFilterParams::class.java)
                defaultValue = sortAndFilterParams
            }

            propertySelectionFragmentBuilder.argument("title") {
                type = NavType.StringType
                defaultValue = LocalizedStrings.getString("SelectProperty")
            }

            graphBuilder.destination(propertySelectionFragmentBuilder)
            // Assigning the graph makes the controller show the start destination.
            navController.graph = graphBuilder.build()

        }
    }

    override fun showNotification(notificationMessage: String?) {
        // A null message fails the !! check with a NullPointerException.
        showToastForNotificationOnActivity(notificationMessage!!)
    }

}
