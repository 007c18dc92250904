/*
 * Drives the Categories tab through MainActivity's navigation controller and checks both the list
 * contents and the arguments each tap passes to the next screen. JUnit builds a new test instance
 * for each test, so the main field is created again before openDrinks runs, and leave runs after
 * the test. openDrinks leaves every test on the Drinks screen, so the tests start from its
 * three-row list rather than the two top-level categories.
 */
package com.aldatix.category

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.main.activity.MainActivity
import com.aldatix.models.ScreenType
import com.aldatix.shared.views.components.EdfBottomNavigationView
import com.aldatix.testing.leaveMainScreen
import com.aldatix.testing.list
import com.aldatix.testing.nav
import com.aldatix.testing.params
import com.aldatix.testing.row
import com.aldatix.testing.shown
import com.aldatix.testing.signedInMainScreen
import com.aldatix.testing.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Categories tab in MainActivity's nav host against the backend stand-in: Drinks (Water, Juice) and Bakery (Bread). */
@RunWith(RobolectricTestRunner::class)
class CategoriesTest {
    private val main: MainActivity = signedInMainScreen()

    @After fun leave() = leaveMainScreen()

    /** The Categories tab, then Drinks. */
    @Before fun openDrinks() {
        // Setting the selected item id goes through the bottom navigation's own selection
        // handling, which is what moves the nav host to categoriesFragment.
        main.findViewById<EdfBottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.categoriesFragment
        assertEquals(R.id.categoriesFragment, main.nav().currentDestination!!.id)
        // The top level has two rows, Drinks and Bakery; row 0 is Drinks.
        assertEquals(2, main.list(R.id.categoriesRecyclerView).adapter!!.itemCount)
        main.row(R.id.categoriesRecyclerView, 0).performClick()
        // The tapped row hands its category id to the next screen as the parentCategoryId
        // argument.
        assertEquals("CAT-DRINKS", main.nav().currentBackStackEntry!!.arguments!!.getString("parentCategoryId"))
    }

    @Test fun drinksShowsItsBestSellersAndSubcategories() {
        // Drinks has three rows: the best-sellers row at index 0, then the Water and Juice
        // subcategories.
        assertEquals(3, main.list(R.id.categoriesRecyclerView).adapter!!.itemCount)
        val bestSellers = main.row(R.id.categoriesRecyclerView, 0)
        // The carousel fills after the row is shown, so the test waits until it holds four items
        // before tapping the title.
        waitOnMainLooper { bestSellers.findViewById<RecyclerView>(R.id.carouselRecyclerView).adapter?.itemCount == 4 }
        bestSellers.findViewById<View>(R.id.bestSellersTitle).performClick()
        assertEquals(R.id.itemsListFromCategoriesFragment, main.nav().currentDestination!!.id)
        assertEquals(ScreenType.BestSellers, main.params().forWhat)
    }

    @Test fun aSubcategoryAndShowAllOpenTheItemList() {
        // shown() gives the fragment now displayed; its show-all layout opens the item list for
        // the whole Drinks category.
        main.shown().requireView().findViewById<View>(R.id.showAllProductsLayout).performClick()
        assertEquals(R.id.itemsListFromCategoriesFragment, main.nav().currentDestination!!.id)
        assertEquals("CAT-DRINKS", main.params().selectedCategoryId)
        assertEquals(ScreenType.Category, main.params().forWhat)
        // Popping back returns to the Drinks screen so a subcategory row can be tapped.
        main.nav().popBackStack()
        // Row 1 is Water, because row 0 is the best-sellers row.
        main.row(R.id.categoriesRecyclerView, 1).performClick()
        assertEquals("CAT-WATER", main.params().selectedCategoryId)
    }
}
