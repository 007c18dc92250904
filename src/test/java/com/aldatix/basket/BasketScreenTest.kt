package com.aldatix.basket

import android.app.Activity
import com.aldatix.testing.waitOnMainLooper
import com.aldatix.testing.signInAndSync
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import app.ui.PriceFormatter
import com.aldatix.R
import com.aldatix.basket.activity.BasketOperationsActivity
import com.aldatix.basket.activity.FullscreenCountActivity
import com.aldatix.basket.activity.HaveYouSeenTheseActivity
import com.aldatix.basket.activity.PriceUpdatedSalesLinesDialogFragment
import com.aldatix.basket.activity.SalesLineDetailActivity
import com.aldatix.libraries.ui.components.dialogs.EdfSnackBar
import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel
import com.aldatix.main.activity.MainActivity
import com.aldatix.main.activity.SyncActivity
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Item
import com.aldatix.models.PriceListLine
import com.aldatix.shared.ModalActivity
import com.aldatix.shared.utils.Utils
import com.aldatix.start.NewLoginActivity
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import java.io.File
import java.net.URL
import com.aldatix.testing.stopBackend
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
import java.util.Locale

/** The basket screens, from the Basket tab of the signed-in main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BasketScreenTest {
    @Before fun startBackend() {
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
    }

    @After fun stop() {
        stopBackend()
        // Deleting all Realm objects in one transaction leaves the next test an empty database;
        // use closes the instance afterwards.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    private fun waitFor(condition: () -> Boolean) = waitOnMainLooper(condition)

    /** Anna signed in and synced (the launcher and SyncActivity), then the main screen. */
    private fun signedIn(): MainActivity {
        signInAndSync()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Returns only once the nav host shows a screen, so callers never act on an empty host.
        waitFor { host(main).childFragmentManager.primaryNavigationFragment != null }
        return main
    }

    private fun host(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** The Basket tab of the main screen, opened by its bottom bar item. */
    private fun basketTab(main: MainActivity): BasketFragment {
        main.findViewById<View>(R.id.basketFragment).performClick()
        // The fragment is not yet in place when performClick returns, so the wait polls until the
        // host's primary fragment is the basket.
        waitFor { host(main).childFragmentManager.primaryNavigationFragment is BasketFragment }
        return host(main).childFragmentManager.primaryNavigationFragment as BasketFragment
    }

    /**
     * Adds a line straight through BasketManager, without the item screens. itemId must exist in
     * the synced Realm and unit must be one of its unit codes, or the !! or first throws and the
     * test fails. Only the campaign test passes a campaign number and line.
     */
    private fun add(itemId: String, unit: String, quantity: Double, campaignNo: String = "", campaignLineNo: Int = 0) {
        val realm = Realm.getDefaultInstance()
        val item = realm.where(Item::class.java).equalTo("id", itemId).findFirst()!!
        // The listener sets done from onBasketError and throws from onBasketChanged; checking done
        // right after the call requires increaseItem to report back before it returns.
        var done = false
        BasketManager.increaseItem(item, quantity, item.itemUnitOfMeasures!!.first { it.code == unit }, campaignNo, campaignLineNo, completion = object : BasketListener {
            override fun onBasketError(message: String?) { done = true }
            override fun onBasketChanged(error: BasketManager.BasketError) = throw AssertionError(error.message)
        })
        assertTrue(done)
        // Runs whatever the change posted to the main looper before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * The title is read from the activity's app bar, not from the fragment's view.
     */
    private fun title(main: MainActivity) = text(main.window.decorView, R.id.app_bar_title)

    @Test fun theBasketTabShowsTheLinesTotalAndTitleOrTheEmptyView() {
        val main = signedIn()
        val basket = basketTab(main)
        val root = basket.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.emptyView).visibility)
        assertEquals("0 Pcs (0 Items)", title(main))
        add("I1003", "PCS", 3.0)
        add("I2002", "BOX", 2.0)
        // 3 PCS of I1003 plus 2 BOX of I2002 read 5 Pcs (2 Items): the quantities are added across
        // units, then the distinct items are counted.
        waitFor { title(main) == "5 Pcs (2 Items)" }
        assertEquals(View.GONE, root.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(2, rows(root).adapter!!.itemCount)
        // The totals bar shows only the button it is given a title for (the other two get "").
        val buttons = root.findViewById<ViewGroup>(R.id.actionLayout).getChildAt(1) as ViewGroup
        // Child 1 of actionLayout holds the buttons; filtering on visibility leaves just the
        // titled one.
        assertEquals(listOf("Apply"), (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
    }

    @Test fun aRowsRemoveButtonDeletesTheLine() {
        val main = signedIn()
        add("I1003", "PCS", 3.0)
        val root = basketTab(main).requireView()
        row(root, 0).findViewById<View>(R.id.removeItem).performClick()
        waitFor { title(main) == "0 Pcs (0 Items)" }
        // The model is checked as well as the title and the empty view.
        assertEquals(0, BasketManager.salesLines.size)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.emptyView).visibility)
    }

    /** Taps the first row's line area and starts the SalesLineDetailActivity the basket asked for; its dialog's view. */
    private fun openLine(main: MainActivity, root: View): Pair<Activity, View> {
        row(root, 0).findViewById<View>(R.id.lineDetailLayout).performClick()
        // Robolectric records the for-result start instead of launching it, so
        // SalesLineDetailActivity is built from that intent and gets the same extras.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(SalesLineDetailActivity::class.java, intent).setup().get()
        // Idling lets the activity add its SalesLineEditDialog, which the tag lookup then
        // requires.
        shadowOf(Looper.getMainLooper()).idle()
        return detail to detail.supportFragmentManager.findFragmentByTag("SalesLineEditDialog")!!.requireView()
    }

    private fun quantity(dialog: View) = dialog.findViewById<EdfInputWithoutLabel>(R.id.quantityInput).editText

    @Test fun theLineDetailEditsTheQuantityAndNoteOrDeletesTheLineAtZero() {
        val main = signedIn()
        add("I2002", "PCS", 24.0)
        val root = basketTab(main).requireView()
        // detail and dialog are var so the second openLine can replace them.
        var (detail, dialog) = openLine(main, root)
        // The unit price for the line's 24 pieces: the price list's tier from 20 pieces (0.80, not 0.90).
        val pcs = BasketManager.salesLines.single().unitOfMeasure
        assertEquals(PriceFormatter.formatPricePerMeasure(0.8, pcs), text(dialog, R.id.priceText))
        dialog.findViewById<View>(R.id.increaseButton).performClick()
        // One press of increaseButton adds a piece: 24 becomes 25.
        assertEquals("25", quantity(dialog).text.toString())
        dialog.findViewById<EdfInputWithoutLabel>(R.id.noteInput).editText.setText("Ring twice")
        dialog.findViewById<View>(R.id.updateButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Update finishes the detail activity with RESULT_OK and writes the quantity and note into
        // the basket's single line.
        assertTrue(detail.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        val line = BasketManager.salesLines.single()
        assertEquals(25.0, line.quantity, 0.0)
        assertEquals("Ring twice", line.note)
        // The main screen's title follows the edit to 25 Pcs (1 Items).
        waitFor { title(main) == "25 Pcs (1 Items)" }

        openLine(main, root).let { detail = it.first; dialog = it.second }
        // A quantity of 0 removes the line, so the title drops back to zeros.
        quantity(dialog).setText("0")
        dialog.findViewById<View>(R.id.updateButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.isFinishing)
        waitFor { title(main) == "0 Pcs (0 Items)" }
    }

    @Test fun theLineDetailPricesADecimalCommaQuantity() {
        val main = signedIn()
        // 24.5 is fractional, so the field must show a decimal separator.
        add("I2002", "PCS", 24.5)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY) // the quantity field shows "24,5"
        try {
            val dialog = openLine(main, basketTab(main).requireView()).second
            assertEquals("24,5", quantity(dialog).text.toString())
            // The tier from 20 pieces (0.80), not the price for no quantity (0.90).
            assertEquals(PriceFormatter.formatPricePerMeasure(0.8, BasketManager.salesLines.single().unitOfMeasure), text(dialog, R.id.priceText))
        } finally {
            // The default locale is process-wide, so it is restored in finally even when an
            // assertion throws, keeping other tests' formatting.
            Locale.setDefault(locale)
        }
    }

    @Test fun theLineDetailOfACampaignLineShowsTheCampaignsSalesPriceAsTheOldPrice() {
        val main = signedIn()
        add("I2002", "BOX", 1.0, "PO-XMAS", 10000)
        val dialog = openLine(main, basketTab(main).requireView()).second
        val box = BasketManager.salesLines.single().unitOfMeasure
        // priceText and oldPriceText are checked separately, each formatted per box as
        // PriceFormatter does.
        assertEquals(PriceFormatter.formatPricePerMeasure(8.5, box), text(dialog, R.id.priceText))
        assertEquals(PriceFormatter.formatPricePerMeasure(7.65, box), text(dialog, R.id.oldPriceText))
    }

    @Test fun theMoreMenuRemovesAllItemsAfterConfirming() {
        val main = signedIn()
        add("I1003", "PCS", 1.0)
        add("I2002", "BOX", 1.0)
        basketTab(main)
        // The more button belongs to the main activity, so it is found on main rather than on the
        // basket's view; its menu opens as a dialog.
        main.findViewById<View>(R.id.more_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog is the menu; picking RemoveAllItems opens a confirmation, which then
        // becomes the latest dialog and is confirmed by its OK button.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, LocalizedStrings.get("RemoveAllItems"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_button).performClick()
        waitFor { title(main) == "0 Pcs (0 Items)" }
        assertEquals(0, BasketManager.salesLines.size)
        assertEquals(LocalizedStrings.get("AllItemsRemovedFromBasketMessage"), snack(main))
    }

    /**
     * Reads the message of the first snack in the container with id 199191, the id the
     * failed-fetch test also uses; the safe calls yield null when no snack is shown, so the
     * assertion fails instead of crashing.
     */
    private fun snack(activity: Activity) = activity.findViewById<ViewGroup>(199191)?.getChildAt(0)
        ?.findViewById<TextView>(R.id.snack_message)?.text?.toString()

    @Test fun openingTheBasketFetchesNewPricesAndTheDialogListsTheChangedLines() {
        val main = signedIn()
        // The device's price of I1003 in PCS (line PLL-05) is older than the server's 1.59 when the line is added.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { realm.where(PriceListLine::class.java).equalTo("systemId", "PLL-05").findFirst()!!.unitPrice = 1.49 }
        }
        // Both lines are added after the price is lowered, so only the I1003 line differs from the
        // fetched prices and the count reads 1 Items.
        add("I1003", "PCS", 1.0)
        add("I2002", "BOX", 1.0)
        val basket = basketTab(main)
        val root = basket.requireView()
        // The price-changed bar appears only after the fetch completes, hence the wait.
        waitFor { root.findViewById<View>(R.id.layoutPriceChanged).visibility == View.VISIBLE }
        assertEquals("1 Items", text(root, R.id.tvPriceChangedCount))
        root.findViewById<View>(R.id.layoutPriceChanged).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is a child fragment of the basket; single fails the test if none or more than
        // one is shown.
        val dialog = basket.childFragmentManager.fragments.single { it is PriceUpdatedSalesLinesDialogFragment }.requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        // Orange juice 1 L is the name shown for the changed I1003 line.
        assertEquals("Orange juice 1 L", text(list.getChildAt(0), R.id.line_item_name))
    }

    @Test fun aFailedPriceFetchShowsTheBasketAndSaysSo() {
        val main = signedIn()
        add("I1003", "PCS", 1.0)
        // Changed after the line is added, so sign-in and adding used the working address and only
        // later requests go to the offline path.
        ConnectionManager.baseUrl = BackendStandIn.baseUrl() + "offline/"
        // The snacks are read as they are added: under Robolectric the progress dots' animation
        // (3.6 s) moves the clock past the snack's 3 s before the test sees it.
        val snacks = mutableListOf<String>()
        EdfSnackBar(main) // the activity's snack container
        // The listener is set before the tab opens, so the snack is caught as it is added.
        main.findViewById<ViewGroup>(199191).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View) { snacks += text(child, R.id.snack_message) }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        val root = basketTab(main).requireView()
        waitFor { snacks.isNotEmpty() }
        // Exactly one snack, the not-connected message, is expected, and the line is still listed.
        assertEquals(listOf(LocalizedStrings.get("NotConnectedToInternetOnTheBasketError")), snacks)
        assertEquals(1, rows(root).adapter!!.itemCount)
    }

    @Test fun continueOpensTheRecommendationsWhenEnabledElseTheCheckout() {
        val main = signedIn()
        add("I1001", "CASE", 2.0)
        assertEquals(3, BasketManager.salesLines.size) // the item's line and its two deposit lines
        val root = basketTab(main).requireView()
        // With recommendations enabled in the synced settings, Apply first opens
        // HaveYouSeenTheseActivity for a result.
        clickText(root, "Apply")
        val recommendations = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(HaveYouSeenTheseActivity::class.java.name, recommendations.component!!.className)
        val seen = Robolectric.buildActivity(HaveYouSeenTheseActivity::class.java, recommendations).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = seen.findViewById<TabLayout>(R.id.phoneuiholder_fragment_tab_layout)
        assertEquals(listOf("Recommended", "Popular", "Purchased before"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Its Continue titles the checkout as the basket does (deposit lines are not items).
        seen.findViewById<View>(R.id.phoneuiholder_continue_button).performClick()
        assertEquals(title(main), shadowOf(seen).nextStartedActivity.getStringExtra("appBarTitle"))

        // Rewrites the stored appSetting JSON with basketRecommendationEnabled false; the next
        // Apply reads it and goes straight to BasketOperationsActivity.
        Utils.saveToGlobals("appSetting", JSONObject(Utils.getFromGlobals("appSetting", "") as String).put("basketRecommendationEnabled", false).toString())
        clickText(root, "Apply")
        val checkout = shadowOf(main).nextStartedActivity
        assertEquals(BasketOperationsActivity::class.java.name, checkout.component!!.className)
        assertEquals(title(main), checkout.getStringExtra("appBarTitle"))
        assertTrue(title(main).endsWith("(1 Items)"))
    }

    @Test fun theCheckoutParksOrSendsTheOrderAndLeavesAnEmptyBasket() {
        val main = signedIn()
        val root = basketTab(main).requireView()
        // Below Corner Bakery's minimum order amount (50.00) the order is refused and the screen stays.
        add("I1003", "PCS", 1.0)
        // The checkout activity is built directly rather than through Apply.
        val refused = checkout()
        refused.findViewById<View>(R.id.sendOrderButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(refused.isFinishing)
        // startsWith allows text after the localized minimum-amount message.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message).text.startsWith(LocalizedStrings.get("OrderCannotHasLessThanMinimumAmount")))
        // Parks, then sends, each on a freshly filled basket; both finish with RESULT_OK and empty
        // the basket, so the second pass starts from zero.
        for (button in listOf(R.id.parkOrderButton, R.id.sendOrderButton)) {
            add("I1001", "CASE", 6.0)
            val checkout = checkout()
            checkout.findViewById<View>(button).performClick()
            waitFor { checkout.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(checkout).resultCode)
            waitFor { title(main) == "0 Pcs (0 Items)" }
            assertEquals(View.VISIBLE, root.findViewById<View>(R.id.emptyView).visibility)
        }
        val orders = URL(BackendStandIn.baseUrl() + "customers/C10000/orders").openConnection()
        orders.setRequestProperty("Authorization", "Bearer " + Utils.getFromGlobals("accessToken", ""))
        assertTrue(orders.getInputStream().bufferedReader().readText().contains("SO-"))
    }

    /**
     * Built with an appBarTitle extra, as Apply supplies one.
     */
    private fun checkout() = Robolectric.buildActivity(BasketOperationsActivity::class.java, Intent().putExtra("appBarTitle", "x")).setup().get()

    @Test fun theFullscreenCountShowsTheCountAndAScannedBarcodeOpensTheItem() {
        signedIn()
        // The four texts go in as extras; only txt2s is checked on screen.
        val intent = Intent().putExtra("txt1s", "2 Piece").putExtra("txt2s", "Orange juice 1 L").putExtra("txt3s", "5  Piece").putExtra("txt4s", "")
        val count = Robolectric.buildActivity(FullscreenCountActivity::class.java, intent).setup().get()
        assertEquals("Orange juice 1 L", text(count.window.decorView, R.id.txt2s))
        // Each digit becomes its key code by offset from KEYCODE_0, the digit codes being
        // consecutive: '4' gives KEYCODE_0 + 4, which is KEYCODE_4.
        for (c in "4000000010047") count.dispatchKeyEvent(key(KeyEvent.KEYCODE_0 + (c - '0')))
        count.dispatchKeyEvent(key(KeyEvent.KEYCODE_ENTER))
        // Enter after the 13-digit barcode opens ModalActivity for item I1003 instead of closing.
        val modal = shadowOf(count).nextStartedActivity
        assertEquals(ModalActivity::class.java.name, modal.component!!.className)
        assertEquals("I1003", modal.getStringExtra("itemId"))
        // Enter after fewer than 8 keys closes the screen.
        count.dispatchKeyEvent(key(KeyEvent.KEYCODE_1))
        count.dispatchKeyEvent(key(KeyEvent.KEYCODE_ENTER))
        assertTrue(count.isFinishing)
    }

    /** A key released on a hardware keyboard (a scanner), not the virtual one. */
    private fun key(code: Int) = KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, 1, 0)

    private fun rows(root: View) = root.findViewById<RecyclerView>(R.id.recyclerView)

    private fun row(root: View, position: Int): View {
        // The RecyclerView binds rows on a later layout pass, so the holder is waited for before
        // use.
        waitFor { rows(root).findViewHolderForAdapterPosition(position) != null }
        return rows(root).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the string, or
     * null when none matches.
     */
    private fun findText(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    private fun clickText(root: View, text: String) {
        var view = findText(root, text)!!
        // A matching TextView may sit inside its clickable container, so the click goes to the
        // nearest clickable ancestor; the cast throws if none up to the root is clickable.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        // Idling makes the click's posted work, such as dialogs or started activities, complete
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
