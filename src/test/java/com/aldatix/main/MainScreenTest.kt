/*
 * Drives the full signed-in flow against BackendStandIn. The test user signs in on
 * NewLoginActivity, SyncActivity downloads the catalogue into Realm, and MainActivity opens on its
 * start tab. Tests then tap bottom-navigation tabs and More rows, and check the fragment shown,
 * the navigation destination, stored user settings, started intents and Realm records. Robolectric
 * only records activities started for result, so the helpers build them from the recorded intents
 * and pass results back by hand. The backend starts before each test, and after each test it stops
 * and Realm is emptied.
 */
package com.aldatix.main

import android.app.Activity
import com.aldatix.testing.waitOnMainLooper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import backend.BackendStandIn
import com.aldatix.R
import com.aldatix.basket.BasketFragment
import com.aldatix.category.CategoriesFragment
import com.aldatix.item.fragment.ItemsFragment
import com.aldatix.main.activity.MainActivity
import com.aldatix.main.activity.SyncActivity
import com.aldatix.main.fragments.MoreOptionFragment
import com.aldatix.main.fragments.PrivacyViewFragment
import com.aldatix.main.utils.PhoneUIHolderFragment
import com.aldatix.managers.ConnectionManager
import com.aldatix.models.SyncStatus
import com.aldatix.models.Category
import com.aldatix.models.PriceListLine
import com.aldatix.preordercampaigns.fragment.TodayFragment
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.views.components.EdfBottomNavigationView
import com.aldatix.start.NewLoginActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import viewbinding.MoreOptionBinding
import java.time.Duration

/** The main screen (MainActivity), its tabs and the More tab, after anna signed in and synced against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Set by signIn and used later to pause, stop and restart the main screen around a sync
     * started from More.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun startBackend() {
        // Must run before any activity starts, so ConnectionManager sends every request to this
        // backend.
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
    }

    @After
    fun stop() {
        stopBackend()
        // Emptying Realm keeps the downloaded catalogue and the stored user from reaching the next
        // test.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    private fun waitFor(condition: () -> Boolean) = waitOnMainLooper(condition)

    /** Runs the download as the sign-in screen or More starts it, until it hands back its result. */
    private fun sync(intent: Intent): Activity {
        // setup takes the activity through resume so the download begins; waitFor then polls until
        // the activity finishes itself, at which point its result code and intent are set.
        val sync = Robolectric.buildActivity(SyncActivity::class.java, intent).setup().get()
        waitFor { sync.isFinishing }
        return sync
    }

    /** anna signs in, her catalogue syncs, and the main screen opens on its start tab. */
    private fun signIn(): MainActivity {
        val login = Robolectric.buildActivity(NewLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edt_user_name).setText("anna")
        login.findViewById<EditText>(R.id.edt_password).setText("anna123")
        login.findViewById<View>(R.id.btn_login).performClick()
        // The sign-in completes asynchronously, so the test waits until a started-for-result
        // activity is recorded; peek leaves it in place for the next line to take.
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        // The sync is run here from the recorded intent, because Robolectric does not launch it.
        sync(shadowOf(login).nextStartedActivityForResult.intent)
        // MainActivity is built directly once the sync has filled Realm, rather than from the
        // login screen's result.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        // The start tab has been reached once TodayFragment is the primary navigation fragment.
        waitFor { shown() is TodayFragment }
        return main
    }

    private fun navView() = main.findViewById<EdfBottomNavigationView>(R.id.bottom_navigation_view)

    /**
     * The NavHostFragment in the given container exposes the current screen as its child manager's
     * primary navigation fragment; the result is null while that host does not exist.
     */
    private fun shown(host: Int = R.id.nav_host_fragment): Fragment? =
        main.supportFragmentManager.findFragmentById(host)?.childFragmentManager?.primaryNavigationFragment

    private fun tab(id: Int): Fragment {
        // Taps the menu item view that has the tab's id; idling lets the navigation transaction
        // commit before the shown fragment is read.
        navView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shown()!!
    }

    /**
     * Binds to the view the More fragment already inflated, so the test reads the same views the
     * fragment updates.
     */
    private fun more(): MoreOptionBinding = MoreOptionBinding.bind((tab(R.id.moreFragment) as MoreOptionFragment).requireView())

    /**
     * Id of the current destination in the phone navigation host.
     */
    private fun destination() = Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination!!.id

    @Test
    fun afterSignInAndSyncTheMainScreenShowsItsTabsAndTheCustomer() {
        signIn()
        val menu = navView().menu
        assertEquals(listOf("Campaigns", "Categories", "Search", "Basket", "More"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals("Corner Bakery", more().txtCustomerNumber.text.toString())
    }

    /** The main screen hides only the categories with no price for the selected customer (Bakery: here priced only by Corner Bakery's own list). */
    @Test
    fun aCategoryPricedOnlyForTheCustomerStaysShown() {
        signIn()
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            // Deleting these four price lines leaves the bakery category priced only for the
            // selected customer.
            it.where(PriceListLine::class.java).`in`("systemId", arrayOf("PLL-08", "PLL-09", "PLL-10", "PLL-11")).findAll().deleteAllFromRealm() } }
        // A fresh MainActivity is started so the category's hidden flag is evaluated again against
        // the reduced price lines.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(Realm.getDefaultInstance().use { it.where(Category::class.java).equalTo("id", "CAT-BAKERY").findFirst()!!.isHidden!! })
    }

    @Test
    fun eachTabOpensItsScreen() {
        signIn()
        assertTrue(tab(R.id.categoriesFragment) is CategoriesFragment)
        assertTrue(tab(R.id.basketFragment) is BasketFragment)
        assertTrue(tab(R.id.moreFragment) is MoreOptionFragment)
        assertTrue(tab(R.id.itemsSearchFragment) is ItemsFragment)
        assertTrue(tab(R.id.dealsFragment) is TodayFragment)
    }

    /**
     * Qualifiers for a wide tablet screen, where the layout adds a separate basket host and an app
     * bar that shows the customer name.
     */
    @Test @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun onTabletsTheAppBarNamesTheCustomerTheBasketIsThePanelAndTheTabsOpenTheirScreens() {
        signIn()
        assertEquals("Corner Bakery", main.getAppBar()!!.customerNameTextView.text.toString())
        assertTrue(shown(R.id.nav_host_fragment_basket) is BasketFragment)
        // On tablets the cart tab shows a holder fragment, and navigation is expected to land on
        // the orders selection destination.
        assertTrue(tab(R.id.cartSelectionFragment) is PhoneUIHolderFragment)
        assertEquals(R.id.ordersSelectionFragment, destination())
        assertTrue(tab(R.id.categoriesFragment) is CategoriesFragment)
        assertTrue(tab(R.id.moreFragment) is MoreOptionFragment)
    }

    @Test
    fun theMoreSwitchesChangeTheStoredSettingsAndKeepThemAfterLeaving() {
        signIn()
        val switches = more().let { listOf(it.layoutBtnAutoSwitchItems, it.layoutBtnAutoAddBasket, it.layoutBtnAutoFocusToQuantityOnProductDetailScreen,
            it.layoutBtnAutoCloseProductDetailAfterBasketOperation, it.layoutBtnAutoCloseScannerAfterItemFound) }
        // Records each switch's state before the clicks, so the test holds whatever defaults the
        // stored user has.
        val before = switches.map { it.switch.isChecked }
        switches.forEach { it.switch.performClick() }
        // Each click is expected to write to the stored user at once, so the values are read back
        // without leaving the screen.
        val user = Utils.getUser()!!
        val stored = listOf(user.autoSwitchItemViews, user.autoAddItemToBasket, user.autoFocusToQuantityOnProductDetailScreen,
            user.autoCloseProductDetailAfterBasketOperation, user.autoCloseScannerAfterItemFoundStatus)
        assertEquals(before.map { !it }, stored)
        // Leaving More and coming back builds a new view, which must show the switches as stored.
        tab(R.id.categoriesFragment)
        val again = more()
        assertEquals(stored, listOf(again.layoutBtnAutoSwitchItems, again.layoutBtnAutoAddBasket, again.layoutBtnAutoFocusToQuantityOnProductDetailScreen,
            again.layoutBtnAutoCloseProductDetailAfterBasketOperation, again.layoutBtnAutoCloseScannerAfterItemFound).map { it.switch.isChecked })
    }

    @Test
    fun privacyOpensThePolicyPage() {
        signIn()
        more().layoutBtnPrivacyPolicy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val privacy = shown() as PrivacyViewFragment
        // The WebView shadow records the last URL loaded; only its prefix is checked, because a
        // query value follows it.
        val url = shadowOf(privacy.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(url, url.startsWith("https://vendor.example/Home/Privacy?appName="))
    }

    /** The download that More started for result runs while the main screen waits below it, then hands back its result. */
    private fun syncFromMore(): Int {
        // Takes the SyncActivity intent and request code that the More action recorded on the main
        // activity.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(SyncActivity::class.java.name, started.intent.component!!.className)
        // The main screen is paused and stopped before the sync runs, as it would be beneath a
        // full-screen activity.
        controller.pause().stop()
        val sync = sync(started.intent)
        // Delivers the sync's result code and intent to MainActivity under the original request
        // code, before the main screen restarts.
        shadowOf(main).receiveResult(started.intent, shadowOf(sync).resultCode, shadowOf(sync).resultIntent)
        controller.restart().resume().postResume()
        // Returns the request code, so a test can check which More action started the sync.
        return started.requestCode
    }

    @Test
    fun fullUpdateAndCheckUpdatesSyncAgainAndReturnToTheMainScreen() {
        signIn()
        more().layoutBtnCheckUpdates.performClick()
        syncFromMore()
        // After Check updates, the main screen returns to More.
        waitFor { shown() is MoreOptionFragment }

        more().layoutBtnAllUpdate.performClick()
        // Full update is expected to reset completedDate to 0 before downloading, so the check two
        // lines down shows that this sync set it again.
        assertEquals(0L, Realm.getDefaultInstance().use { it.where(SyncStatus::class.java).findFirst()!!.completedDate })
        // Full update is expected to start its sync with request code 5.
        assertEquals(5, syncFromMore())
        assertTrue(Realm.getDefaultInstance().use { it.where(SyncStatus::class.java).findFirst()!!.completedDate } > 0)
        // After a full update, the main screen goes back to its start tab.
        waitFor { shown() is TodayFragment }
    }

    @Test
    fun logoutAsksThenReturnsToTheSignInScreen() {
        signIn()
        // The logout row's title names the signed-in user.
        assertEquals("Log out anna", more().layoutLogout.tvTitle.text.toString())
        more().layoutLogout.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Are you sure you want to log out?", dialog.findViewById<TextView>(R.id.dialog_message).text.toString())
        dialog.findViewById<View>(R.id.dialog_ok_button).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewLoginActivity::class.java.name, intent.component!!.className)
        // The sign-in intent must clear the task, so no part of the main screen stays behind it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The token is checked only after the sign-in screen has started from this intent, so the
        // startup of that screen counts toward clearing it.
        Robolectric.buildActivity(NewLoginActivity::class.java, intent).setup()
        assertEquals("", Utils.getFromGlobals("accessToken", ""))
    }

    @Test
    fun theWebsiteOpensInTheBrowser() {
        signIn()
        more().openWebSite.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example/", intent.dataString)
    }

    @Test
    fun theListRowsOpenTheirScreens() {
        signIn()
        // Each pair is a row getter on a fresh More binding and the destination the row must
        // reach; favourites and purchased items share one destination, and so do orders and
        // invoices.
        for ((row, destination) in listOf<Pair<(MoreOptionBinding) -> View, Int>>(
            { b: MoreOptionBinding -> b.layoutBtnFavoriteItems } to R.id.categoryItemsListFragment,
            { b: MoreOptionBinding -> b.layoutBtnPurchasedItems } to R.id.categoryItemsListFragment,
            { b: MoreOptionBinding -> b.layoutBtnOrders } to R.id.viewPagerFragment,
            { b: MoreOptionBinding -> b.layoutBtnInvoices } to R.id.viewPagerFragment)) {
            // more() taps the More tab again first, which leaves the screen the previous row
            // opened.
            row(more()).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(destination, destination())
        }
    }
}
