/*
 * Tests SyncActivity, the download that follows sign-in, against BackendStandIn serving the data
 * file under stubs/server. A test signs the test user in on NewLoginActivity, takes the recorded
 * SyncActivity intent, starts it and waits until it finishes. It then counts Realm records and
 * reads items, the sync status and translations. Failures are forced through BackendStandIn's
 * failStatus and failNext, a missing network through the ConnectivityManager shadow, and a refused
 * session through a replaced access token; each case then expects a dialog, a retry or a return to
 * sign-in.
 */
package com.aldatix.main.activity

import android.app.Activity
import com.aldatix.testing.waitOnMainLooper
import android.content.Intent
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendStandIn
import com.airbnb.lottie.LottieCompositionFactory
import com.aldatix.R
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.*
import com.aldatix.shared.utils.Utils
import com.aldatix.start.NewLoginActivity
import io.realm.Realm
import io.realm.RealmModel
import org.json.JSONObject
import java.io.File
import com.aldatix.testing.stopBackend
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The download after sign-in (SyncActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @Before
    fun startBackend() {
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
    }

    @After
    fun stop() {
        stopBackend()
        // failNext lives on the BackendStandIn object, so it is cleared here to keep a forced
        // failure from reaching the next test.
        BackendStandIn.failNext = null
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    private fun waitFor(condition: () -> Boolean) = waitOnMainLooper(condition)

    /** Signs anna in; the intent of the SyncActivity that the sign-in starts. */
    private fun signIn(): Intent {
        val login = Robolectric.buildActivity(NewLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edt_user_name).setText("anna")
        login.findViewById<EditText>(R.id.edt_password).setText("anna123")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        // Passing the recorded intent on keeps whatever extras the login put into it.
        val intent = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(SyncActivity::class.java.name, intent.component!!.className)
        return intent
    }

    /**
     * The default argument signs in first; the failure tests sign in separately so they can
     * arrange a failure between sign-in and sync.
     */
    private fun sync(intent: Intent = signIn()) = Robolectric.buildActivity(SyncActivity::class.java, intent).setup().get()

    /**
     * Fails unless the activity finished with RESULT_OK.
     */
    private fun synced(sync: Activity = sync()): Activity {
        waitFor { sync.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sync).resultCode)
        return sync
    }

    private fun count(type: Class<out RealmModel>) = Realm.getDefaultInstance().use { it.where(type).count() }

    private fun item(id: String) = Realm.getDefaultInstance().use { it.where(Item::class.java).equalTo("id", id).findFirst() }

    /**
     * Only a dialog that is still showing counts, so an earlier, dismissed dialog gives null and
     * waitFor keeps polling.
     */
    private fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.dialog_message)?.text?.toString()

    private fun pressOk() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_button).performClick()

    @Test
    fun firstSyncFillsRealm() {
        val sync = synced()
        // The sync animation asset must parse with one layer, and the loading container must have
        // at least one child added.
        assertEquals(1, LottieCompositionFactory.fromAssetSync(sync, "SyncAnimation.json").value!!.layers.size)
        assertTrue(sync.findViewById<ViewGroup>(R.id.loading_container).childCount > 0)
        // These counts must match the records in the data file that the backend serves.
        assertEquals(8L, count(Item::class.java))
        assertEquals(5L, count(Category::class.java))
        assertEquals(7L, count(CrossReference::class.java))
        assertEquals(5L, count(DepositReference::class.java))
        assertEquals(15L, count(PriceListLine::class.java))
        assertEquals(3L, count(PreOrderCampaignLine::class.java))
        assertEquals(3L, count(TodayHeader::class.java))
        assertEquals(translationsInData(), count(Translation::class.java))
        val water = item("I1001")!!
        assertEquals("Still water 0.5 L", water.itemName)
        assertEquals(480, water.inventoryQuantity)
        assertTrue(water.isLiked)
        assertEquals("CASE", water.objSalesunitOfMeasure!!.code)
        assertEquals(true, item("I1003")!!.hasPromotion)
        // A finished sync leaves completedDate set and startDate back at 0; the retry test relies
        // on that reset to detect a finished run.
        val status = Realm.getDefaultInstance().use { it.where(SyncStatus::class.java).equalTo("syncId", "U1").findFirst()!! }
        assertTrue(status.completedDate > 0 && status.startDate == 0L)
    }

    @Test
    fun secondSyncSendsLastSyncDateAndAppliesOnlyChanges() {
        synced()
        // The server's data later: a new item, a stock change, a deleted item and price line; and
        // an edit with the old date, which a sync since the first one does not bring.
        val data = JSONObject(File("stubs/server/data.json").readText())
        val later = "2099-01-01T00:00:00Z"
        val items = data.getJSONArray("items")
        // Copies the item at index 2 under a new id; its unit-of-measure ids are rewritten below
        // so they differ from those of the copied item.
        val juice = JSONObject(items.getJSONObject(2).toString()).put("id", "I3001").put("itemName", "New juice").put("modifiedDate", later)
        val units = juice.getJSONArray("itemUnitOfMeasures")
        for (i in 0 until units.length()) units.getJSONObject(i).put("id", "I3001-" + units.getJSONObject(i).getString("code"))
        items.put(juice)
        // This edit keeps the old modified date, so the second sync, which asks only for changes
        // since the first, leaves I1002's name unchanged.
        items.getJSONObject(1).put("itemName", "Edited without a new date")
        data.getJSONArray("inventory").put(JSONObject().put("id", "I1003").put("inventoryStatus", 1).put("inventoryQuantity", 7).put("modifiedDate", later))
        data.getJSONArray("deletedItems").put(JSONObject().put("id", "I1004").put("modifiedDate", later))
        data.getJSONArray("deletedPriceListLines").put(JSONObject().put("systemId", "PLL-01").put("modifiedDate", later))
        val file = File.createTempFile("data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        BackendStandIn.stop()
        BackendStandIn.start(0, file.path)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()

        synced()
        // Still 8: the 8 items from the first sync, plus I3001, minus the deleted I1004.
        assertEquals(8L, count(Item::class.java))
        assertEquals("New juice", item("I3001")!!.itemName)
        assertNull(item("I1004"))
        assertEquals("Sparkling water 1 L", item("I1002")!!.itemName)
        assertEquals(7, item("I1003")!!.inventoryQuantity)
        // The 15 price lines from the first sync, minus the deleted PLL-01.
        assertEquals(14L, count(PriceListLine::class.java))
    }

    @Test
    fun downloadedTranslationsChangeTheTexts() {
        // With DEU selected, texts stay English until the sync has downloaded the translations.
        Utils.saveToGlobals("selectedLanguage", "DEU")
        assertEquals("Basket", LocalizedStrings.translate("Basket"))
        synced()
        assertEquals("Warenkorb", LocalizedStrings.translate("Basket"))
    }

    @Test
    fun serverErrorShowsRetryAndRetrySucceeds() {
        val intent = signIn()
        // With status 200 the failure arrives as a server-reported error whose message is shown,
        // whereas the 500 case below shows the general error.
        BackendStandIn.failStatus = 200
        BackendStandIn.failNext = "items"
        sync(intent)
        waitFor { dialogMessage() != null }
        assertEquals("The server failed: items", dialogMessage())
        // Nothing from the failed run is kept in Realm.
        assertEquals(0L, count(Item::class.java))
        pressOk()
        // Pressing OK retries, and the run is finished once the sync status's startDate is back at
        // 0.
        waitFor { Realm.getDefaultInstance().use { it.where(SyncStatus::class.java).equalTo("syncId", "U1").findFirst()!!.startDate == 0L } }
        assertEquals(8L, count(Item::class.java))
        // The retry also stores every translation from the data file.
        assertEquals(translationsInData(), count(Translation::class.java))
    }

    @Test
    fun httpErrorShowsRetryAndRetrySucceeds() {
        val intent = signIn()
        BackendStandIn.failStatus = 500
        BackendStandIn.failNext = "items"
        sync(intent)
        waitFor { dialogMessage() != null }
        assertEquals(Utils.GENERAL_ERROR_MESSAGE, dialogMessage())
        pressOk()
        waitFor { count(Item::class.java) == 8L }
    }

    @Test
    fun noNetworkShowsTheExitDialog() {
        val intent = signIn()
        BackendStandIn.stop()
        val context = RuntimeEnvironment.getApplication()
        // No active network is reported, and the backend is stopped as well.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val sync = sync(intent)
        waitFor { dialogMessage() != null }
        assertEquals("You are not connected to the internet", dialogMessage())
        pressOk()
        // OK on this dialog ends the sync without RESULT_OK, so the screen that started it gets no
        // success result.
        assertTrue(sync.isFinishing)
        assertNotEquals(Activity.RESULT_OK, shadowOf(sync).resultCode)
    }

    @Test
    fun expiredTokenReturnsToSignIn() {
        val intent = signIn()
        // The sync then runs with an access token the backend does not accept.
        Utils.saveToGlobals("accessToken", "expired")
        val sync = sync(intent)
        val started = ArrayList<Intent>()
        // Drains every activity the sync has started so far into started, and waits until one of
        // them is the sign-in screen.
        waitFor { generateSequence { shadowOf(sync).nextStartedActivity }.toCollection(started).any { it.component!!.className == NewLoginActivity::class.java.name } }
        val login = started.last()
        assertTrue(login.getBooleanExtra("UNAUTHORIZED", false))
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        Robolectric.buildActivity(NewLoginActivity::class.java, login).setup()
        assertEquals("", Utils.getFromGlobals("accessToken", ""))
    }
}

/**
 * The expected translation count is read from the same data file the backend serves, so it stays
 * correct when that file changes.
 */
private fun translationsInData() = JSONObject(File("stubs/server/data.json").readText()).getJSONArray("translations").length().toLong()
