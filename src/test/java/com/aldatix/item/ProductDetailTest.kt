/*
 * Checks the product detail screen and the unit list. Each test starts BackendStandIn, signs in
 * and syncs, then opens MainActivity and a ProductDetailFragment by the routes the Today and
 * pre-order campaign screens use. current() reads the nav host's primary fragment, and open()
 * waits until the detail fragment has a view before returning it. Basket effects are read per unit
 * through BasketManager.getBasketQuantityOfItem, and dialogs through ShadowDialog or the
 * activity's fragment manager. One Realm instance is opened in @Before and used by every lookup;
 * @After empties and closes it and clears failNext, so an armed failure cannot reach the next
 * test.
 */
package com.aldatix.item

import android.app.Activity
import com.aldatix.testing.waitOnMainLooper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.item.fragment.PreOrderUnitOfMeasuresDialogFragment
import com.aldatix.item.fragment.ProductDetailFragment
import com.aldatix.libraries.ui.components.inputs.EdfInputActionLayout
import com.aldatix.main.activity.MainActivity
import com.aldatix.main.activity.SyncActivity
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.presentItemDetailScreenFromPreOrderCampaignLinesFragment
import com.aldatix.managers.presentItemDetailScreenFromTodayFragment
import com.aldatix.models.Item
import com.aldatix.models.PriceListLine
import com.aldatix.shared.activities.ImageViewerActivity
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.views.components.UnitOfMeasureAdapter
import com.aldatix.shared.views.components.UomListView
import com.aldatix.start.NewLoginActivity
import com.aldatix.testing.stopBackend
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The product detail screen, opened in MainActivity's nav host after anna signed in and synced. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    /**
     * Set by startMain; a test that never calls it must not read it.
     */
    private lateinit var main: MainActivity
    private lateinit var realm: Realm

    @Before
    fun signInAndSync() {
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
        // The fully qualified name reaches the shared helper, because this method has the same
        // name.
        com.aldatix.testing.signInAndSync()
        realm = Realm.getDefaultInstance()
    }

    @After
    fun stop() {
        stopBackend()
        // Cleared so a failure armed by one test, and not yet consumed, does not hit the next
        // test.
        BackendStandIn.failNext = null
        realm.executeTransaction { it.deleteAll() }
        realm.close()
    }

    private fun waitFor(condition: () -> Boolean) = waitOnMainLooper(condition)

    private fun startMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the nav host shows a BaseFragment, since the present... routes are called on
        // one.
        waitFor { current() is BaseFragment }
    }

    private fun current(): Fragment? =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** Opens the item as the Today tab's cards do. */
    private fun open(itemId: String): ProductDetailFragment {
        startMain()
        (current() as BaseFragment).presentItemDetailScreenFromTodayFragment(itemId)
        // The fragment can be primary before its view exists, and find needs requireView, so the
        // wait also checks for a view.
        waitFor { current() is ProductDetailFragment && current()!!.view != null }
        return current() as ProductDetailFragment
    }

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)
    private fun item(id: String) = realm.where(Item::class.java).equalTo("id", id).findFirst()!!
    /**
     * first throws when the item has no unit with that code.
     */
    private fun unit(id: String, code: String) = item(id).itemUnitOfMeasures!!.first { it.code == code }
    /** The signed-in main screen with a unit list of the item's PCS and CASE units. */
    private fun unitList(itemId: String): UomListView {
        startMain()
        // The list is added to the activity's content view so it is attached to a window like a
        // real screen's list.
        val list = UomListView(main)
        (main.findViewById<ViewGroup>(android.R.id.content)).addView(list)
        // Binds only PCS and CASE, in that order, so row 0 is PCS and row 1 is CASE; the trailing
        // lambda does nothing.
        list.bindAdapter(item(itemId), arrayListOf(unit(itemId, "PCS"), unit(itemId, "CASE")), ImageView(main), realm) {}
        return list
    }
    private fun rows(list: RecyclerView): List<View> {
        // Measured and laid out at 1000 by 4000 px so the adapter binds its rows as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
    /**
     * Collects the text of every TextView under the view, depth first in child order; EditText and
     * Button are TextViews, so they count too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Texts of the latest dialog, but only while it is showing; an empty list when there is none
     * or it was dismissed.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()

    @Test
    fun openingAnItemShowsItsNamePriceAndTabs() {
        val detail = open("I1001")
        assertEquals("Still water 0.5 L", detail.find<TextView>(R.id.tvItemName).text.trim())
        val input = detail.find<EdfInputActionLayout>(R.id.inputActionLayout)
        // The case is the unit shown first, and the button shows its price of 10.8 in the app's
        // money format.
        assertEquals("Case of 24", input.rightText)
        assertEquals(Utils.getMoney(10.8), input.actionButtonText.trim())
        val tabs = detail.find<TabLayout>(R.id.tabLayoutDetails)
        assertEquals(listOf("DETAILS", "Ingredients", "Nutritional values"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(texts(detail.find(R.id.viewPagerDetails)).contains("Natural mineral water without carbon dioxide."))
        assertTrue(detail.find<TextView>(R.id.tvProductNo).text.contains("I1001"))
        assertEquals("480", detail.find<TextView>(R.id.tvStock).text.toString())
    }

    @Test
    fun theUnitsAreListedBaseFirstThenBySize() {
        // Stored largest first (tray, box, piece), the tray priced too; the screen lists the base
        // unit, then by size (the horizontal row lays out the first two).
        realm.executeTransaction {
            it.where(PriceListLine::class.java).equalTo("systemId", "PLL-10").findFirst()!!.apply { unitOfMeasureCode = "TRAY"; minimumQuantity = 0.0 }
            // Reversing the list inside the transaction stores the units in reverse, so the order
            // the screen shows cannot come from storage order.
            item("I2002").itemUnitOfMeasures!!.apply { val stored = reversed(); clear(); addAll(stored) }
        }
        val detail = open("I2002")
        // The expected names come from the item's own getMeasureTextForUnit, so the test does not
        // depend on the label format.
        val expected = listOf("PCS", "BOX").map { item("I2002").getMeasureTextForUnit(unit("I2002", it)) }
        assertEquals(expected, rows(detail.find(R.id.rvUnitOfMeasures)).take(2).map { it.findViewById<TextView>(R.id.tvUnitOfMeasureName).text.toString() })
    }

    @Test
    fun addingGoesToTheBasketInTheChosenUnitAndZeroIsRefused() {
        val detail = open("I1001")
        // The row is found by any text containing Bottle, not by its position.
        rows(detail.find(R.id.rvUnitOfMeasures)).first { texts(it).any { t -> t.contains("Bottle") } }.performClick()
        val input = detail.find<EdfInputActionLayout>(R.id.inputActionLayout)
        assertEquals("Bottle", input.rightText)
        input.numberInputText = "0"
        input.btnAction.performClick()
        // A zero amount is refused with the Please enter an amount dialog, and no quantity reaches
        // the basket.
        assertTrue(dialogTexts().contains("Please enter an amount"))
        // The empty string and 0 stand where the pre-order test passes its campaign code and
        // number.
        assertEquals(0.0, BasketManager.getBasketQuantityOfItem(item("I1001"), unit("I1001", "PCS"), "", 0, -1.0), 0.0)
        input.numberInputText = "3"
        input.btnAction.performClick()
        // With the user's auto-close setting on, a successful add leaves the detail screen.
        waitFor { current() !is ProductDetailFragment }
        assertEquals(3.0, BasketManager.getBasketQuantityOfItem(item("I1001"), unit("I1001", "PCS"), "", 0, -1.0), 0.0)
        // The case gets nothing: the amount goes only to the chosen unit.
        assertEquals(0.0, BasketManager.getBasketQuantityOfItem(item("I1001"), unit("I1001", "CASE"), "", 0, -1.0), 0.0)
    }

    @Test
    fun withoutAutoCloseTheScreenStaysAndShowsTheBasketLine() {
        // Flips the flag by text replacement in the user JSON kept in globals; the next
        // assertFalse confirms the replacement matched.
        Utils.saveToGlobals("user", Utils.getFromGlobals("user", "").replace("\"autoCloseProductDetailAfterBasketOperation\":true", "\"autoCloseProductDetailAfterBasketOperation\":false"))
        assertFalse(Utils.getUser()!!.autoCloseProductDetailAfterBasketOperation!!)
        val detail = open("I1001")
        val input = detail.find<EdfInputActionLayout>(R.id.inputActionLayout)
        input.numberInputText = "2"
        input.btnAction.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The same fragment instance is still shown, so the screen did not close.
        assertTrue(current() === detail)
        assertEquals(View.VISIBLE, input.singleLineLayout.visibility)
        // Two units times the case price of 10.8.
        assertEquals("2 x " + Utils.getMoney(10.8), input.singleLineLayout.tvTitle.text.toString())
        // After the basket call another unit can be chosen again.
        rows(detail.find(R.id.rvUnitOfMeasures)).first { texts(it).any { t -> t.contains("Bottle") } }.performClick()
        assertEquals("Bottle", input.rightText)
    }

    @Test
    fun theCountDialogSetsTheQuantityOfTheRowsUnit() {
        val list = unitList("I1001")
        // Row 1 is CASE, from the order unitList binds.
        val row = rows(list)[1]
        row.findViewById<View>(R.id.btn_shopping_cart).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_text_numbers).setText("4")
        dialog.findViewById<View>(R.id.dialog_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's 4 goes to CASE only; PCS stays at zero.
        assertEquals(4.0, BasketManager.getBasketQuantityOfItem(item("I1001"), unit("I1001", "CASE"), "", 0, -1.0), 0.0)
        assertEquals(0.0, BasketManager.getBasketQuantityOfItem(item("I1001"), unit("I1001", "PCS"), "", 0, -1.0), 0.0)
    }

    @Test
    fun aUnitRowShowsTheOldPriceOnlyForAPromotion() {
        val list = unitList("I1003")
        // I1003's first row shows an old price, the promotion case.
        val row = rows(list)[0]
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.old_price_text).visibility)
        // The promotion's row is bound again to the case, as a recycled row is.
        (list.adapter as UnitOfMeasureAdapter).bindViewHolder(list.getChildViewHolder(row) as UnitOfMeasureAdapter.UnitOfMeasureViewHolder, 1)
        assertEquals(View.GONE, row.findViewById<View>(R.id.old_price_text).visibility)
    }

    @Test
    fun theHeartUnlikesAndLikesThroughTheBackend() {
        val detail = open("I1001")
        assertTrue(item("I1001").isLiked)
        // The next call to this path fails with status 500, so the first tap's unlike is refused
        // and the item stays liked.
        BackendStandIn.failNext = "items/I1001/likes"
        BackendStandIn.failStatus = 500
        detail.find<View>(R.id.btnLike).performClick()
        // The visible button is the sign that the failed call has finished.
        waitFor { detail.find<View>(R.id.btnLike).visibility == View.VISIBLE }
        assertTrue(item("I1001").isLiked)
        detail.find<View>(R.id.btnLike).performClick()
        waitFor { !item("I1001").isLiked }
        assertTrue(shadowOf(main.application).broadcastIntents.any { it.action == "FavoritesChanged" && it.getStringExtra("itemId") == "I1001" })
        var liked: String? = null
        // Asks the backend directly for the likes, so the check covers the server's state and not
        // only Realm.
        ConnectionManager.get("items/likes", { liked = it.toString() }, {})
        waitFor { liked != null }
        assertFalse(liked!!.contains("I1001"))
        detail.find<View>(R.id.btnLike).performClick()
        waitFor { item("I1001").isLiked }
    }

    @Test
    fun tappingAnImageOpensTheViewerAndItsPageComesBack() {
        val detail = open("I1001")
        val pager = detail.find<ViewPager2>(R.id.viewPagerVisuals)
        // The visuals pager's inner RecyclerView is laid out so its first image can be tapped.
        rows(pager.getChildAt(0) as RecyclerView)[0].performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ImageViewerActivity::class.java.name, started.intent.component!!.className)
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, started.intent).setup().get()
        val viewerPager = viewer.findViewById<ViewPager2>(R.id.viewPager)
        // I1001 has two images.
        assertEquals(2, viewerPager.adapter!!.itemCount)
        viewerPager.currentItem = 1
        viewer.onBackPressedDispatcher.onBackPressed()
        assertTrue(viewer.isFinishing)
        // Passes the viewer's result code and intent back to main, which moves its pager to the
        // page the viewer was on.
        shadowOf(main).receiveResult(started.intent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        // A second viewer from the same intent checks that its own back button also returns the
        // page under sliderPosition.
        val again = Robolectric.buildActivity(ImageViewerActivity::class.java, started.intent).setup().get()
        again.findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        again.findViewById<View>(R.id.imgBack).performClick()
        assertEquals(0, shadowOf(again).resultIntent.getIntExtra("sliderPosition", -1))
    }

    @Test
    fun aPreOrderLineOfTheItemAddsACampaignLine() {
        val detail = open("I1003")
        // I1003 has exactly one pre-order campaign header; single fails on any other count.
        val header = rows(detail.find(R.id.rvPreOrderCampaignHeaders)).single()
        assertTrue(texts(header).contains("Christmas pre-order"))
        header.findViewById<View>(R.id.btnAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is a fragment on the activity's own manager, not the nav host's child
        // manager.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<PreOrderUnitOfMeasuresDialogFragment>().single()
        val input = dialog.binding!!.inputActionLayout
        // The dialog's button shows the campaign price of 9.0.
        assertEquals(Utils.getMoney(9.0), input.actionButtonText)
        input.numberInputText = "2"
        input.btnAction.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The line is booked under campaign PO-XMAS and 20000, not as a plain basket line, as the
        // next check confirms.
        assertEquals(2.0, BasketManager.getBasketQuantityOfItem(item("I1003"), unit("I1003", "CASE"), "PO-XMAS", 20000, -1.0), 0.0)
        assertEquals(0.0, BasketManager.getBasketQuantityOfItem(item("I1003"), unit("I1003", "CASE"), "", 0, -1.0), 0.0)
    }

    @Test
    fun theCampaignLinesRouteOpensThePreOrderDialogByItself() {
        startMain()
        (current() as BaseFragment).presentItemDetailScreenFromPreOrderCampaignLinesFragment("I1003", "PO-XMAS", 20000)
        // This route opens the pre-order dialog on its own, so the test waits until it exists with
        // a view.
        waitFor { main.supportFragmentManager.fragments.any { it is PreOrderUnitOfMeasuresDialogFragment && it.view != null } }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<PreOrderUnitOfMeasuresDialogFragment>().single()
        assertEquals("Christmas pre-order", dialog.binding!!.tvCampaignName.text.toString())
        // The campaign dialog offers the case, which for I1003 holds six.
        assertEquals("Case of 6", dialog.binding!!.inputActionLayout.rightText)
    }

    @Test
    fun anItemMissingLocallyClosesTheScreen() {
        startMain()
        // Kept so the check below can compare by identity.
        val today = current()
        (today as BaseFragment).presentItemDetailScreenFromTodayFragment("I9999")
        shadowOf(Looper.getMainLooper()).idle()
        // I9999 is not in Realm, so the detail screen closes and the same Today fragment is
        // primary again.
        waitFor { current() === today }
    }

    @Test
    fun similarProductsShowOnlyWithTheRecommendationEngine() {
        val detail = open("I1001")
        // Similar products appear some time after the screen opens, so the test waits for the
        // section to become visible.
        waitFor { detail.find<View>(R.id.layoutSimilarProducts).visibility == View.VISIBLE }
        assertTrue(rows(detail.find(R.id.rvSimilarProducts)).flatMap { texts(it) }.contains("Sparkling water 1 L"))
        // Turns the engine off by text replacement in the app-setting JSON; the next assertFalse
        // confirms it matched.
        Utils.saveToGlobals("appSetting", Utils.getFromGlobals("appSetting", "").replace("\"recommendationEngineEnabled\":true", "\"recommendationEngineEnabled\":false"))
        assertFalse(Utils.getAppSetting()!!.recommendationEngineEnabled!!)
        // A newly opened detail screen reads the changed setting and keeps the section hidden.
        val other = open("I1003")
        assertEquals(View.GONE, other.find<View>(R.id.layoutSimilarProducts).visibility)
    }
}
