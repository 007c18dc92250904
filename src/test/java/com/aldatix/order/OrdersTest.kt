package com.aldatix.order

import android.app.Activity
import com.aldatix.testing.waitOnMainLooper
import com.aldatix.testing.signInAndSync
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import com.aldatix.R
import com.aldatix.invoice.InvoicesFragment
import com.aldatix.libraries.ui.components.symbols.EdfActionLayout
import com.aldatix.main.activity.MainActivity
import com.aldatix.main.activity.SyncActivity
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Customer
import com.aldatix.models.Item
import com.aldatix.models.SalesHeader
import com.aldatix.shared.activities.PdfViewerActivity
import com.aldatix.shared.utils.Utils
import com.aldatix.start.NewLoginActivity
import com.aldatix.testing.stopBackend
import com.google.gson.Gson
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Sent and parked orders, their details, and the invoices, opened from More in MainActivity against the backend stand-in (anna, customer C10000). */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @Before fun startBackend() {
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
    }

    @After fun stop() {
        stopBackend()
        BackendStandIn.failNext = null
        BackendStandIn.failStatus = 500
        // Emptying the default Realm removes the synced data and any stored headers, so the next
        // sign-in and sync start from nothing.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    private fun waitFor(condition: () -> Boolean) = waitOnMainLooper(condition)

    /** Anna signed in and synced: the main screen. */
    private fun main(): MainActivity {
        signInAndSync()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Gives the nav controller's current destination id, or null when there is none.
     */
    private fun destination(main: Activity) = Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id

    /** The fragment on top of MainActivity's host. */
    private fun top(main: Activity): Fragment =
        (main as MainActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** More, then one of its rows, as a user taps them: the tab host's page of the given type (the shown one). */
    private fun <T : Fragment> fromMore(main: MainActivity, row: Int, page: Class<T>): T {
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.action_global_moreFragment, Bundle().apply { putBoolean("isParent", true) })
        // Each step waits because the navigation, the row and the tab host's pager appear only
        // after the main looper has run.
        waitFor { top(main).view?.findViewById<View>(row) != null }
        top(main).requireView().findViewById<View>(row).performClick()
        waitFor { top(main).view?.findViewById<View>(R.id.ptoneuiholder_view_pager_2) != null }
        return tab(main, 0, page)
    }

    /** Shows the tab host's tab; its page (the pager keeps its pages in the host's child fragment manager, tagged "f" + position). */
    private fun <T : Fragment> tab(main: MainActivity, tab: Int, page: Class<T>): T {
        top(main).requireView().findViewById<ViewPager2>(R.id.ptoneuiholder_view_pager_2).currentItem = tab
        // Setting currentItem does not create the page at once. Waiting until the tagged fragment
        // is resumed means its view exists before the cast, which throws if the page is of another
        // type.
        waitFor { top(main).childFragmentManager.findFragmentByTag("f$tab")?.isResumed == true }
        return page.cast(top(main).childFragmentManager.findFragmentByTag("f$tab"))
    }

    private fun rows(fragment: Fragment, id: Int = R.id.recycler_view) = fragment.requireView().findViewById<RecyclerView>(id)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Gives null when no dialog has been shown or the latest one is already closed.
     */
    private fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.dialog_message)?.text?.toString()

    private fun pressOk() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_button).performClick()

    /**
     * Takes the first matching view that is shown, because views with the same text that are not
     * shown are found too. It throws if none is shown.
     */
    private fun View.findViewWithText(text: String): View = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }

    private fun snack(activity: Activity) = activity.findViewById<ViewGroup>(199191).getChildAt(0)
        .findViewById<TextView>(R.id.snack_message).text.toString()

    @Test fun sentOrdersListTheCustomersOrders() {
        val orders = fromMore(main(), R.id.layout_btn_orders, OrdersFragment::class.java)
        val list = rows(orders, R.id.rv_items)
        // Both counts are awaited, because the adapter can hold the order before the RecyclerView
        // has laid out its row.
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("#SO-1001", text(row, R.id.tv_order_name))
        assertEquals("Shipped", text(row, R.id.tv_status_title))
    }

    @Test fun aServerErrorShowsItsMessageInsteadOfTheOrders() {
        val main = main()
        // These are set after main() has signed in and synced. The next request to the customer's
        // orders path is then answered as a failure with status 200, and the fragment shows the
        // server's failure text instead of rows.
        BackendStandIn.failStatus = 200
        BackendStandIn.failNext = "customers/C10000/orders"
        val orders = fromMore(main, R.id.layout_btn_orders, OrdersFragment::class.java)
        waitFor { !orders.swipeRefreshLayout.isRefreshing }
        assertEquals(View.VISIBLE, orders.noResultView.visibility)
        assertEquals("The server failed: customers/C10000/orders", orders.noResultView.tvText.text.toString())
        assertEquals(0, rows(orders, R.id.rv_items).adapter!!.itemCount)
    }

    @Test fun anOrderOpensItsDetailsWithItsLines() {
        val main = main()
        val orders = fromMore(main, R.id.layout_btn_orders, OrdersFragment::class.java)
        val list = rows(orders, R.id.rv_items)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { destination(main) == R.id.orderDetailsFragment && (top(main) as? OrderDetailsFragment)?.view != null }
        val details = top(main) as OrderDetailsFragment
        val lines = rows(details)
        // The first row's amount is its quantity times its price: 2 × 10.80 = 21.60. The order
        // total checked below is 38.40.
        waitFor { lines.adapter!!.itemCount == 3 && lines.childCount > 0 }
        // The bottle deposit (a line with a parent line) gets the deposit row.
        assertEquals(listOf(0, 1, 0), (0..2).map { lines.adapter!!.getItemViewType(it) })
        // A line row shows the item's name, its quantity with the unit, the price and the amount.
        assertEquals(listOf("Still water 0.5 L", "2 CASE", Utils.getMoney(10.8), Utils.getMoney(21.6)),
            listOf(R.id.line_item_name, R.id.line_quantity, R.id.line_price, R.id.line_amount).map { text(lines.getChildAt(0), it) })
        assertEquals(Utils.getMoneyWith2Digits(38.4), details.requireView().findViewById<EdfActionLayout>(R.id.action_layout).leftDescription)
    }

    /** Anna's basket with one line of I1001 parked on the server, as the basket screen parks it; the parked header's id. */
    private fun parkABasket(): String {
        val item = Realm.getDefaultInstance().where(Item::class.java).equalTo("id", "I1001").findFirst()!!
        // The quantity is given in the item's sales unit. No listener is passed, since only the
        // parked result matters.
        BasketManager.increaseItem(item, 2.0, item.objSalesunitOfMeasure!!, completion = null)
        var parked = false
        // The id is read before sending, because parking replaces BasketManager's header with a
        // new one.
        val id = BasketManager.salesHeader.id!!
        BasketManager.sendParkedHeaderToServer(BasketManager.salesHeader, object : BasketListener {
            override fun onBasketChanged(error: BasketManager.BasketError) {}
            // Success arrives through onBasketError.
            override fun onBasketError(message: String?) { parked = true }
        })
        waitFor { parked }
        return id
    }

    private fun parkedOrders(main: MainActivity): ParkedOrdersFragment {
        fromMore(main, R.id.layout_btn_orders, OrdersFragment::class.java)
        // Parked orders are tab 1 of the same host. Waiting for one row means the server's list
        // has arrived.
        val parked = tab(main, 1, ParkedOrdersFragment::class.java)
        waitFor { rows(parked).childCount == 1 }
        return parked
    }

    @Test fun parkedOrdersListTheServersParkedOrders() {
        val main = main()
        val id = parkABasket()
        // A parked header the server no longer has is replaced by the server's list.
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(SalesHeader().apply { this.id = "OLD"; status = 1; salesPersonId = "U1"; customerId = "C10000" }) }
        val parked = parkedOrders(main)
        val local = Realm.getDefaultInstance().where(SalesHeader::class.java).equalTo("status", 1).findAll()
        assertEquals(listOf(id), local.map { it.id })
        // The row shows the id cut to its first 10 characters, after a #.
        assertEquals("#" + id.take(10), text(rows(parked).getChildAt(0), R.id.row_id))
    }

    private fun openParked(main: MainActivity): ParkedOrderDetailFragment {
        // The tap goes to the row's container view. The wait ends once the detail fragment holds
        // its one line.
        rows(parkedOrders(main)).getChildAt(0).findViewById<View>(R.id.container).performClick()
        waitFor { (top(main) as? ParkedOrderDetailFragment)?.view?.let { rows(top(main)).adapter!!.itemCount == 1 } == true }
        return top(main) as ParkedOrderDetailFragment
    }

    @Test fun aParkedOrderContinuesInTheEmptyBasket() {
        val main = main()
        val id = parkABasket()
        val detail = openParked(main)
        // The Continue button is found by its translated text among the action layout's shown
        // views.
        detail.requireView().findViewById<ViewGroup>(R.id.action_layout).findViewWithText(LocalizedStrings.translate("Continue")).performClick()
        assertEquals(LocalizedStrings.translate("AreYouSureWantToContinue"), dialogMessage())
        pressOk()
        // Continuing loads the parked header into the empty basket under its own id. The check
        // skips lines that have a parent line, and the bottom navigation ends on the basket tab.
        waitFor { BasketManager.salesHeader.id == id }
        assertEquals("I1001", BasketManager.salesLines.single { it.parentLineNo == 0 }.item!!.id)
        assertEquals(R.id.basketFragment, main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId)
    }

    @Test fun continuingAsksForABlockedCustomerAndRefusesAFullBasket() {
        val main = main()
        parkABasket()
        // Blocking the customer changes the confirmation that is asked first.
        Realm.getDefaultInstance().executeTransaction { Customer.getCustomer(it, "C10000")!!.blockStatus = 1 }
        val detail = openParked(main)
        val item = Realm.getDefaultInstance().where(Item::class.java).equalTo("id", "I1002").findFirst()!!
        // I1002 goes into the basket after the detail opens. Continuing then meets a basket that
        // is not empty, is refused with a snack bar, and the basket keeps I1002.
        BasketManager.increaseItem(item, 1.0, item.objSalesunitOfMeasure!!, completion = null)
        detail.requireView().findViewById<ViewGroup>(R.id.action_layout).findViewWithText(LocalizedStrings.translate("Continue")).performClick()
        assertEquals(LocalizedStrings.translate("CustomerIsBlockedToShipAreYouSure"), dialogMessage())
        pressOk()
        waitFor { snack(main) == LocalizedStrings.translate("EmptyBasketToContinue") }
        assertEquals("I1002", BasketManager.salesLines.single { it.parentLineNo == 0 }.item!!.id)
    }

    @Test fun invoicesListTheirTotalsAndOpenThePdf() {
        val main = main()
        val open = fromMore(main, R.id.layout_btn_invoices, InvoicesFragment::class.java)
        val list = rows(open)
        waitFor { list.childCount == 1 }
        assertEquals("#INV-2001", text(list.getChildAt(0), R.id.tv_order_name))
        val totals = open.requireView().findViewById<EdfActionLayout>(R.id.action_layout)
        assertEquals(Utils.getMoney(28.25), totals.leftDescription)
        list.getChildAt(0).findViewById<View>(R.id.btn_pdf).performClick()
        var started: android.content.Intent? = null
        // Drains every started intent, keeping the last one, until an intent for PdfViewerActivity
        // has been started.
        waitFor { generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull()?.let { started = it }; started?.component?.className == PdfViewerActivity::class.java.name }
        // The viewer is built from that very intent.
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, started).setup().get()
        assertEquals("INV-2001", text(viewer.window.decorView, R.id.headerText))
        // No PDF renderer here: the viewer shows the document's page count.
        assertEquals("Pages: 1", ((viewer.findViewById<ViewGroup>(R.id.pdfView).getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
        // The PDF bytes are kept in the globals under pdfViewer as Gson JSON, and the first four
        // bytes must be the %PDF signature.
        val pdf = Gson().fromJson(Utils.getFromGlobals("pdfViewer", ""), ByteArray::class.java)
        assertEquals("%PDF", String(pdf, 0, 4))
        // Tab 1 holds the closed invoices.
        val closed = tab(main, 1, InvoicesFragment::class.java)
        waitFor { rows(closed).childCount == 1 }
        assertEquals("#INV-1990", text(rows(closed).getChildAt(0), R.id.tv_order_name))
        // Closed invoices show no totals.
        assertEquals(View.GONE, closed.requireView().findViewById<View>(R.id.action_layout).visibility)
    }
}
