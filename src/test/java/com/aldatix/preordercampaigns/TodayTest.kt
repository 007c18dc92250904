/*
 * Drives the signed-in main screen's Today tab through Robolectric. Each test finds the pager and
 * lists by view id, clicks banners, rows and buttons, then checks where the navigation controller
 * lands and which parameters it carries. Basket effects are read back from BasketManager. Credit
 * rules are set before a click by writing the customer in Realm and the app setting in the
 * globals.
 */
package com.aldatix.preordercampaigns

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.aldatix.R
import com.aldatix.main.activity.MainActivity
import com.aldatix.managers.BasketManager
import com.aldatix.models.Customer
import com.aldatix.models.ScreenType
import com.aldatix.shared.utils.Utils
import com.aldatix.testing.leaveMainScreen
import com.aldatix.testing.list
import com.aldatix.testing.row
import com.aldatix.testing.nav
import com.aldatix.testing.params
import com.aldatix.testing.shown
import com.aldatix.testing.signedInMainScreen
import com.aldatix.testing.waitOnMainLooper
import io.realm.Realm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Today tab and the pre-order campaigns, in MainActivity's nav host against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TodayTest {
    /**
     * Set up again for each test, since JUnit makes a new instance per test method, and leave()
     * below undoes it after every one.
     */
    private val main: MainActivity = signedInMainScreen()

    @After fun leave() = leaveMainScreen()

    /**
     * Item count of the list's adapter; the !! makes a list that has no adapter fail the test at
     * once.
     */
    private fun count(id: Int) = main.list(id).adapter!!.itemCount
    private fun row(id: Int, position: Int) = main.row(id, position)

    @Test fun todayShowsBannersCampaignsAndTheItemCarousels() {
        assertEquals(R.id.dealsFragment, main.nav().currentDestination!!.id)
        assertEquals(3, main.shown().requireView().findViewById<ViewPager2>(R.id.pager_view).adapter!!.itemCount)
        assertEquals(2, count(R.id.results_recycler_view))
        assertEquals(1, count(R.id.tab_settings_recycler_view))
        assertEquals(2, count(R.id.list_recycler_view))
        // The themes lists are checked through waitOnMainLooper with a condition rather than
        // asserted outright, so their counts of 6 and 4 may arrive after the rest of the screen.
        waitOnMainLooper { count(R.id.themes_list_view) == 6 && count(R.id.themes_recycler_view) == 4 }
    }

    @Test fun aBannerAndAnItemOpenTheirScreens() {
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so the first banner's
        // view holder is found there rather than through the pager itself.
        val pager = main.shown().requireView().findViewById<ViewPager2>(R.id.pager_view)
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(R.id.preOrderCampaignLinesFromTodayFragment, main.nav().currentDestination!!.id)
        assertEquals("PO-XMAS", main.params().headerNo)
        // Back to Today first, since the carousel row is looked up on the fragment now shown.
        main.nav().popBackStack()
        row(R.id.list_recycler_view, 0).performClick()
        assertEquals(R.id.productDetailFromTodayFragment, main.nav().currentDestination!!.id)
        assertEquals("I1002", main.params().selectedItemId)
    }

    @Test fun seeAllOpensTheItemsScreenOfItsSection() {
        // The tv_action inside the first section's divider is that section's see-all link, and it
        // opens the items list for discounted items.
        main.shown().requireView().findViewById<View>(R.id.first_section_divider).findViewById<View>(R.id.tv_action).performClick()
        assertEquals(R.id.itemsListFromTodayFragment, main.nav().currentDestination!!.id)
        assertEquals(ScreenType.DiscountedItems, main.params().forWhat)
    }

    @Test fun theCarouselChipAddsIncreasesAndRemoves() {
        val card = row(R.id.list_recycler_view, 0)
        val item = io.realm.Realm.getDefaultInstance().where(com.aldatix.models.Item::class.java).equalTo("id", "I1002").findFirst()!!
        // Read again after each click, in the item's sales unit, so each assertion sees the basket
        // as it is at that moment.
        fun quantity() = BasketManager.getBasketQuantityOfItem(item, item.objSalesunitOfMeasure!!)
        // Two adds take the quantity from 0 to 2, then each minus takes off one, down to 0.
        card.findViewById<View>(R.id.btn_add).performClick()
        card.findViewById<View>(R.id.btn_add).performClick()
        assertEquals(2.0, quantity(), 0.0)
        card.findViewById<View>(R.id.btn_minus).performClick()
        assertEquals(1.0, quantity(), 0.0)
        card.findViewById<View>(R.id.btn_minus).performClick()
        assertEquals(0.0, quantity(), 0.0)
    }

    @Test fun theCampaignsListOpensACampaignsLinesWhichAddToTheBasket() {
        // The fourth section's action opens the campaigns list, which holds 2 campaigns; the first
        // one's container opens its 2 lines.
        main.shown().requireView().findViewById<View>(R.id.fourth_section_divider).findViewById<View>(R.id.tv_action).performClick()
        assertEquals(R.id.preOrderCampaignsFragment, main.nav().currentDestination!!.id)
        assertEquals(2, count(R.id.recyclerView))
        row(R.id.recyclerView, 0).findViewById<View>(R.id.container).performClick()
        assertEquals(R.id.preOrderCampaignLinesFromPreOrderCampaignsFragment, main.nav().currentDestination!!.id)
        assertEquals("PO-XMAS", main.params().headerNo)
        assertEquals(2, count(R.id.recyclerView))
        // A refused add (no credit left) does not keep the next add from showing its quantity.
        fun creditLimit(amount: Double) = Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { it.where(Customer::class.java).equalTo("id", Utils.getCustomerIdFromSP()).findFirst()!!.apply { creditLimitLCY = amount; balance = 0.0 } }
        }
        // Read, change and write back, so the other app settings keep their values while the
        // credit check on sales lines is switched on.
        Utils.saveToGlobals("appSetting", JSONObject(Utils.getFromGlobals("appSetting", "{}")).put("creditLimitCheckonSalesLine", true).toString())
        // With a limit of 0.01 and no balance the add is refused and no parent line is made; at
        // 1000 the same click goes through.
        creditLimit(0.01)
        row(R.id.recyclerView, 0).findViewById<View>(R.id.increase_quantity_button).performClick()
        assertEquals(0, BasketManager.getParentLinesSize())
        creditLimit(1000.0)
        row(R.id.recyclerView, 0).findViewById<View>(R.id.increase_quantity_button).performClick()
        assertEquals("1", row(R.id.recyclerView, 0).findViewById<TextView>(R.id.quantity_text_view).text.toString())
        // single() also proves that the refused add left no line behind.
        val line = BasketManager.salesLines.single()
        assertEquals("I2002", line.item!!.id)
        assertEquals("BOX", line.unitOfMeasure!!.code)
        assertEquals("PO-XMAS", line.preOrderCampaignNo)
    }

    /** On tablets the screens follow their width (a layout listener that once relaid the pager for ever). */
    @Test @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun onATabletTodayAndTheCampaignLinesLayOut() {
        // Runs under the tablet qualifiers set by @Config. The first campaign's container opens
        // its lines, which are laid out by a GridLayoutManager.
        assertEquals(2, count(R.id.results_recycler_view))
        main.row(R.id.results_recycler_view, 0).findViewById<View>(R.id.container).performClick()
        assertEquals(2, count(R.id.recyclerView))
        assertTrue(main.list(R.id.recyclerView).layoutManager is GridLayoutManager)
    }
}
