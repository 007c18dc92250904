/*
 * Runs a full data sync into Realm and then closes with RESULT_OK. First it asks the server which
 * data sets changed since the last run. It then downloads each of them in turn and finally cleans
 * up the local database. syncCheck starts the run, and syncCheckResponse fills syncList with the
 * names of the pending steps. updateNext then starts the first pending step in its own fixed
 * order; each step writes its reply in an async Realm transaction and, on success, removes its
 * name and calls updateNext again. Each step has a SyncStatus row holding the last completed time,
 * the language and the last stored page, so later runs ask only for changes and an interrupted
 * paged step can resume. Server, network and Realm failures end in syncError or onConError, which
 * show a dialog instead of moving on.
 */
package com.aldatix.main.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.volley.Response
import com.android.volley.VolleyError
import databinding.ActivitySyncBinding
import app.binding.ItemLabelBinding
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.MaintenanceManager
import com.aldatix.managers.NetworkUtils
import com.aldatix.models.Category
import com.aldatix.models.CrossReference
import com.aldatix.models.Customer
import com.aldatix.models.DepositReference
import com.aldatix.models.Item
import com.aldatix.models.ItemLocationInventory
import com.aldatix.models.LastPrice
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.PriceListHeader
import com.aldatix.models.PriceListLine
import com.aldatix.models.SalesHeader
import com.aldatix.models.SalesLine
import com.aldatix.models.SyncStatus
import com.aldatix.models.TodayHeader
import com.aldatix.models.Translation
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.Utils
import com.aldatix.start.NewLoginActivity
import io.realm.Realm
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class SyncActivity : BaseActivity() {
    private lateinit var binding: ActivitySyncBinding
    /**
     * Read once in onCreate. It is sent with the categories request, stored in the SyncStatus rows
     * created by syncCheck and lastSyncTimeBySyncId, and compared by lastSyncTimeBySyncId to force
     * a full download after a language change.
     */
    private var selectedLanguage: String = ""

    /**
     * Label of the most recently added progress row. updateLoadingText assigns it when it adds a
     * row, and otherwise writes the page percentage into it.
     */
    private lateinit var tvLoadingMessage: TextView
    /**
     * Set only when the animation asset exists, in the same block that sets timeHandler and
     * executeAfterTimePassed. finishSync checks it for null before touching those lateinit fields.
     */
    private var startTime: Date? = null
    private lateinit var timeHandler: Handler
    private lateinit var executeAfterTimePassed: Runnable

    /**
     * Names of the steps still to run. updateNext reads them in its own fixed order, not in list
     * order, and each step removes its own name when done. Names that updateNext does not know
     * stay in the list but do not stop the run from completing.
     */
    private val syncList = ArrayList<String>()
    /**
     * Size of syncList when the check reply arrived. It is not updated when wipeSalesPrices adds
     * steps, so it only scales the progress estimate.
     */
    private var syncListSize = 0
    /**
     * Overall progress percent for each step name, set by updateNext just before the step starts.
     * The step methods read it with !!, so a step must be started through updateNext or after its
     * entry exists.
     */
    private var processList : HashMap<String, Int> = HashMap()
    /**
     * Counts the updateNext calls of this run, not including paged continuations; it is the
     * multiplier in the progress estimate.
     */
    private var counter = 0

    /**
     * One listener shared by every request of the run, so every connection failure goes through
     * onConError.
     */
    private var conErrorListener =
        Response.ErrorListener { error -> onConError(error) }

    /**
     * Starts non-empty, so the first updateLoadingText call with a different message adds a row
     * and sets tvLoadingMessage before anything writes to it.
     */
    private var currentMessage = "Sync"

    /**
     * Icons of all rows added so far. When a new row is added, each earlier icon is switched to
     * the loaded drawable and its rotation stopped.
     */
    private var images : ArrayList<AppCompatImageView> = ArrayList()

    /**
     * Returns true only when the reply has success set to true. A false flag shows the server
     * message through syncError. A missing or non-boolean field throws, which shows the general
     * error and returns false. Callers continue only on true, because otherwise a dialog is
     * already showing.
     */
    override fun checkResponse(response: JSONObject): Boolean? {
        return try {
            if (response.getBoolean("success")
                    .not()
            ) {
                syncError(response.getString("message"))
                return false
            }
            true
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
            false
        }
    }

    /**
     * Builds the screen and starts the run at once by reading syncCheck. If SyncAnimation.json is
     * among the assets, the animation is shown and the start time, handler and delayed finish are
     * prepared for finishSync. Otherwise those stay unset and finishSync closes the screen
     * immediately.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySyncBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // assets.list("") lists only the asset root, so the animation file is found only at the
        // top level of the assets folder.
        val assetsList = assets.list("")
        assetsList?.find {
            it == "SyncAnimation.json"
        }?.also { animationFile ->
            // Animation load failures are ignored
            binding.animationView.setFailureListener {
            }
            binding.animationView.visibility = View.VISIBLE
            binding.animationView.setAnimation(animationFile)
            startTime = Calendar.getInstance().time
            timeHandler = Handler(Looper.getMainLooper())
            executeAfterTimePassed = Runnable {
                finish()
            }
        }
        // Swallow all touches while the sync is running
        binding.touchBlocker.setOnTouchListener { _, _ -> true }
        // Throws if the application reports no current language; no request has been sent at that
        // point.
        selectedLanguage = EdafApplication.currentLanguage()!!
        // Reading the property runs its getter, which sends the check request; the value itself is
        // Unit.
        syncCheck
    }

    /**
     * Nothing is displayed here; the notification text and a flag are saved to globals instead.
     * The string template turns a null message into the text null.
     */
    override fun showNotification(notificationMessage: String?) {
        Utils.saveToGlobals("openAfterNotification", 2)
        Utils.saveToGlobals("notificationMessage", "$notificationMessage")
    }

    private fun onConError(error: VolleyError) {
        // When offline, the dialog's callback leaves the sync. When online, a 401 goes back to
        // login. Any other status, or an error with no network response (the null access throws
        // and is caught), shows the retry dialog.
        if (NetworkUtils.isConnected(applicationContext).not()) {
            _dialogManager?.showMessageDialog(
                LocalizedStrings.translate("Error"),
                LocalizedStrings.translate("NotConnectedToInternetError"),
                LocalizedStrings.translate("OK"),
                isCancelButtonVisible = false,
                handlers = ExitSyncCallback(this),
                isTouchOutsideCancelable = false
            )
        } else {
            try {
                // 401: session is no longer valid, go back to login
                if (error.networkResponse.statusCode == 401) {
                    // With CLEAR_TASK and NEW_TASK the current task, this sync screen included, is
                    // cleared and login starts a fresh task; the UNAUTHORIZED extra is set to true
                    // for it to read.
                    val i = Intent(this, NewLoginActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    i.putExtra("UNAUTHORIZED", true)
                    startActivity(i)
                } else {
                    syncError(null)
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
                syncError(null)
            }
        }
    }

    // Keeps the sync screen visible for at least 3 seconds when the animation is shown
    private fun finishSync() {
        // The OK result is set before any delay, so it is already in place whichever path finishes
        // the activity.
        setResult(Activity.RESULT_OK)
        startTime?.also {
            val current = Calendar.getInstance().time.time
            val diff = current - it.time
            if (diff < 3000) {
                // Example: if cleanup ends 1200 ms after onCreate, diff is 1200 and finish is
                // posted 1800 ms later, so the screen stays up for about 3000 ms in total.
                timeHandler.postDelayed(executeAfterTimePassed, 3000 - diff)
            } else {
                finish()
            }
        } ?: run {
            finish()
        }
    }

    /**
     * Final phase of a run. The cleanup transaction runs asynchronously, then maintenance runs,
     * then customer prices are set when a customer id is stored, and only then does finishSync
     * close the screen. Failures from the transaction or from maintenance go to syncError. If
     * getRealm returns null nothing happens and the screen stays open.
     */
    private fun checkDelete() {
        getRealm()?.also { realm ->
            realm.executeTransactionAsync({
                checkDeleteTransaction(it)
            }, {
                // Runs in the success callback, after the cleanup transaction has committed, on
                // the thread that started it.
                MaintenanceManager.runMaintenance({
                    LocalizedStrings.setRealm(realm)
                    // With no stored customer id the price step is skipped and the sync ends at
                    // once; otherwise finishSync waits for the callback of the price step.
                    val laat = Utils.getCustomerIdFromSP()
                    if (laat.isNullOrEmpty()) {
                        finishSync()
                    } else {
                        Utils.setCustomerPricesWithVisibilityGroupCheck(
                            realm,
                            Utils.getCustomerIdFromSP()
                        ) {
                            finishSync()
                        }
                    }
                }, {
                    syncError(it)
                })
            }, {
                syncError(it.localizedMessage)
            })
        }
    }

    /**
     * Runs inside checkDelete's async transaction on a background realm, so all changes here are
     * committed or rolled back together. It drops units with no code, items whose units cannot be
     * resolved and sales headers with no lines. It also rebuilds per-item flags and search text,
     * hides empty categories, fills in missing customer search text and finally checks campaign
     * lines.
     */
    private fun checkDeleteTransaction(realm: Realm) {
        val items = realm.where(Item::class.java).findAll()
        val uoms = realm.where(UnitOfMeasure::class.java).findAll()
        val salesHeaders = realm.where(SalesHeader::class.java).findAll()
        val categories = realm.where(Category::class.java).findAll()
        val customers = Customer.getCustomers(realm)
        // Units without a code are deleted first, before the item loop resolves unit objects.
        for (uom in uoms) {
            if (uom.code.isNullOrEmpty()) {
                uom.deleteFromRealm()
            }
        }
        // An item whose base unit value is empty is deleted together with its sales lines. A null
        // base unit value makes the !! throw, which fails the whole transaction and reaches
        // syncError.
        for (item in items) {
            if (item.baseUnitOfMeasure?.isEmpty()!!) {
                deleteItem(item, realm)
                continue
            } else {
                // Both flags are reset on every item and then rebuilt. soldToCustomer becomes true
                // only when a LastPrice row exists for the current customer and this item.
                item.hasPromotion = false
                item.soldToCustomer = false
                val customer = Utils.getCustomer()
                realm.where(LastPrice::class.java)
                    .equalTo("customerId", customer?.id)
                    .equalTo("itemId", item.id)
                    .findFirst()?.also {
                        item.soldToCustomer = true
                    }
                // The unit objects are reassigned from their ForUpdate counterparts and sorted. If
                // either the sales unit object or the base unit object ends up null, the item is
                // deleted.
                item.objSalesunitOfMeasure = item.salesUnitOfMeasureForUpdate
                item.objBaseUnitOfMeasure = item.baseUnitOfMeasureForUpdate
                item.sortUnitOfMeasures()
                item.objSalesunitOfMeasure?.also {
                    item.objBaseUnitOfMeasure?.also {
                        // Search text is rebuilt only when it is missing. The multi-language text
                        // is rebuilt when either its plain form or its diacritic form is empty;
                        // otherwise stored values are kept.
                        if (item.search.isNullOrEmpty() || item.searchDescriptionDiacritic.isNullOrEmpty()) {
                            item.setSearch()
                        }
                        val searchInMultipleLanguageText =
                            item.searchInMultipleLanguageText
                        if (searchInMultipleLanguageText.isNullOrEmpty()) {
                            item.setSearchInMultipleLanguageText()
                        } else if (item.searchInMultipleLanguageDiacriticText.isNullOrEmpty()) {
                            item.setSearchInMultipleLanguageText()
                        }
                    } ?: run {
                        deleteItem(item, realm)
                    }
                } ?: run {
                    deleteItem(item, realm)
                }
                // deleteItem invalidates the item, and writing a deleted object back would throw,
                // so only items that are still valid are written.
                if (item.isValid) realm.copyToRealmOrUpdate(item)
            }
        }
        // Headers with an empty lines list are deleted; a null list makes the !! throw and fails
        // the transaction.
        for (header in salesHeaders) {
            if (header.lines!!.size <= 0) {
                header.deleteFromRealm()
            }
        }
        // Example: a category with no items and no subcategories is hidden, and one with items is
        // shown. One with subcategories but no items keeps its current flag.
        for (category in categories) {
            if (category.getItemsCount(realm) == 0L) {
                if (category.getSubCategorySize(realm) == 0) {
                    category.isHidden = true
                }
            } else {
                category.isHidden = false
            }
        }
        // A failing setSearch skips only that customer, and the rest of the cleanup still commits.
        // A null customer list makes the !! throw.
        for (customer in customers!!) {
            if (customer.search == null) {
                try {
                    customer.setSearch()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
        // Runs last, in the same transaction, after all the deletions and updates above.
        Utils.checkCampaignLineAccordingOrderDate(realm)
    }

    // Deletes the item with its sales lines and the sales lines of its deposit items
    private fun deleteItem(item: Item, realm: Realm) {
        // Must be called inside a write transaction. Sales lines are removed before the item
        // itself, because deleteFromRealm invalidates the item and its id could no longer be read.
        // The deposit reference rows themselves are left in place.
        realm.where(SalesLine::class.java)
            .equalTo("item.id", item.id)
            .findAll().deleteAllFromRealm()
        // A null hasDeposit is handled like false, so only the item's own sales lines are removed.
        if (item.hasDeposit != null) {
            if (item.hasDeposit!!) {
                val depositReferences = realm.where(DepositReference::class.java)
                    .equalTo("item.id", item.id)
                    .findAll()

                for (i in 0 until depositReferences.size) {
                    depositReferences[i]!!.deopositItem?.also {
                        realm.where(SalesLine::class.java)
                            .equalTo("item.id", depositReferences[i]!!.deopositItem?.id)
                            .findAll().deleteAllFromRealm()
                    }
                }
            }
        }
        // After this the item object is invalid, which checkDeleteTransaction checks with isValid.
        item.deleteFromRealm()
    }

    /**
     * A property whose getter does the work. Each read finds or creates the user's SyncStatus,
     * works out the last sync time and sends syncs/check. The reply goes to syncCheckResponse, and
     * failures go to onConError.
     */
    private val syncCheck: Unit
        get() {
            val syncCheckListener = Response.Listener<JSONObject> {
                syncCheckResponse(it)
            }
            val syncStatus = getRealm()?.where(SyncStatus::class.java)
                ?.equalTo("syncId", Utils.getUser()?.id)
                ?.findFirst()

            // When this user has no row but some other SyncStatus row exists, the global
            // lastSyncDate is cleared. In either case a new user row is stored with the current
            // time and the selected language.
            if (syncStatus == null) {
                if (getRealm()?.where(SyncStatus::class.java)?.findFirst() != null) {
                    resetLastSyncDate()
                }
                // System.currentTimeMillis() / 1000 gives epoch seconds, the unit used for every
                // start time in this class.
                val sync = SyncStatus(
                    Utils.getUser()?.id,
                    0,
                    System.currentTimeMillis() / 1000,
                    0,
                    selectedLanguage
                )
                getRealm()?.executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(sync)
                }
            } else if (syncStatus.syncId != Utils.getUser()?.id) {
                resetLastSyncDate()
            }
            // Throws if there is no user. Example: with a stored time of 0 and a global
            // lastSyncDate of "500", the value 500 is sent. A non-numeric global value makes
            // toLong throw here, outside any try block.
            var lastSyncDate = lastSyncTimeBySyncId(Utils.getUser()?.id!!)
            val oldVersionLastSyncDate = Utils.getSynValue("lastSyncDate", "")
            if (oldVersionLastSyncDate?.isNotEmpty() == true && lastSyncDate == 0L) {
                lastSyncDate = oldVersionLastSyncDate.toLong()
            }
            // The server replies with the names of the steps to run. The value sent is in the same
            // unit as the stored completion times.
            ConnectionManager.get(
                "syncs/check?lastSyncDate=" + lastSyncDate,
                syncCheckListener,
                conErrorListener
            )
        }

    /**
     * Turns the check reply into the run's work list. The list holds every name from the server,
     * usersWithoutAccount for multi-user accounts, and checkAutoPrintDocuments at the end.
     * updateNext starts only the names it lists; the others stay in syncList but still count
     * toward syncListSize. An empty server list leads straight to the completion branch of
     * updateNext.
     */
    private fun syncCheckResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONArray("responseBody")
                val responseBodySize = responseBody.length()
                for (i in 0 until responseBodySize) {
                    val test = responseBody.getString(i)
                    syncList.add(test)
                }
                if (Utils.getUser()?.isMultiUserAccount!!) {
                    syncList.add("usersWithoutAccount")
                }
                // The start time is written only when it is 0. A resumed run therefore keeps its
                // first start time, and the completion date later copied from it still covers
                // changes made during the interrupted run.
                getRealm()?.executeTransaction {
                    val sync = it.where(SyncStatus::class.java).equalTo("syncId", Utils.getUser()?.id).findFirst()
                    sync?.also {
                        if (it.startDate == 0L) {
                            it.startDate = System.currentTimeMillis() / 1000
                        }
                    }
                }
                Log.d("SYNC_DEBUG", "$syncList")
                syncList.add("checkAutoPrintDocuments")
                // Fixed here; steps added later by wipeSalesPrices do not change it.
                syncListSize = syncList.size
                updateNext()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    // The stored status belongs to another user: the old version's date no longer applies
    private fun resetLastSyncDate() {
        // The fallback in syncCheck uses this value only when it is non-empty, so emptying it
        // turns the fallback off.
        Utils.saveToGlobals("lastSyncDate", "")
    }

    /**
     * Returns the page that setSyncStatusPage stored for a step, or 1 when the step has no row.
     * The stored number is the last page already written, so a resumed step requests that page
     * again before moving on.
     */
    private fun lastPageBySyncId(syncId: String): Int {
        val sync = getRealm()?.where(SyncStatus::class.java)
            ?.equalTo("syncId", syncId)
            ?.findFirst()
        return sync?.page ?: 1
    }

    /**
     * Returns the lastSyncDate to send for a step. This can open a write transaction, so it must
     * not be called while one is open on this thread.
     */
    private fun lastSyncTimeBySyncId(syncId: String): Long {
        val sync = getRealm()?.where(SyncStatus::class.java)
            ?.equalTo("syncId", syncId)
            ?.findFirst()
        if (sync != null) {
            // Example: a row with completedDate 900 and language "en" returns 900 while the
            // selected language is "en", and 0 after a switch to "de", which asks for a full
            // download.
            return if (sync.language == selectedLanguage) {
                sync.completedDate
            } else {
                0
            }
        } else {
            // No status for this step yet: seed it from the user's overall sync status
            val completedDate = getRealm()?.where(SyncStatus::class.java)
                ?.equalTo("syncId", Utils.getUser()?.id)
                ?.findFirst()?.completedDate
            // A step that has no row of its own still gets an incremental request, starting from
            // the user's last completed run. Only with neither row is 0 returned.
            if (completedDate != null) {
                val completedSync = SyncStatus(
                    syncId,
                    completedDate,
                    0,
                    0,
                    selectedLanguage
                )
                getRealm()?.executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(completedSync)
                }
                return completedDate
            }
        }
        return 0
    }

    /**
     * Marks a step as done. The row is overwritten with the user's run start time in the slot
     * where lastSyncTimeBySyncId passes a completion time, so the next run asks only for changes
     * since this run began. Throws if the user has no row. It uses the application language at
     * call time, not selectedLanguage.
     */
    private fun syncCompletedBySyncId(syncId: String) {
        val startDate = getRealm()?.where(SyncStatus::class.java)
            ?.equalTo("syncId", Utils.getUser()?.id)
            ?.findFirst()!!.startDate
        val completedSync = SyncStatus(
            syncId,
            startDate,
            0,
            0,
            EdafApplication.currentLanguage()!!
        )
        getRealm()?.beginTransaction()
        getRealm()?.copyToRealmOrUpdate(completedSync)
        getRealm()?.commitTransaction()
    }

    /**
     * Must run inside a write transaction, and every caller wraps it in executeTransaction.
     * Nothing happens when the step has no row.
     */
    private fun setSyncStatusPage(syncId: String, page: Int) {
        getRealm()?.also { realm ->
            realm.where(SyncStatus::class.java)
                .equalTo("syncId", syncId)
                .findFirst()?.also {
                    it.page = page
                }
        }
    }

    /**
     * The name must be removed before updateNext runs; otherwise updateNext would start the same
     * step again.
     */
    private fun finishPagedSync(syncId: String, listKey: String) {
        syncCompletedBySyncId(syncId)
        syncList.remove(listKey)
        updateNext()
    }

    /**
     * Downloads all categories for the app code and the selected language, without lastSyncDate.
     */
    private fun syncCategories() {
        updateLoadingText(LocalizedStrings.translate("GettingCategories"), completedProgress = processList["categories"]!!)
        val categoriesListener = Response.Listener<JSONObject> {
            syncCategoriesResponse(it)
        }
        ConnectionManager.get(
            "categories?appCode=" + Utils.getAppCode() + "&language=" + selectedLanguage,
            categoriesListener,
            conErrorListener
        )
    }

    /**
     * Categories are replaced, not merged: all stored rows are deleted and the array is recreated
     * in one async transaction, so a failure leaves the old set in place.
     */
    private fun syncCategoriesResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONArray("responseBody")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.where(Category::class.java).findAll().deleteAllFromRealm()
                        it.createAllFromJson(Category::class.java, responseBody)
                    }, {
                        finishPagedSync("categories", "categories")
                        val realmCategories =
                            getRealm()?.where(Category::class.java)?.findAll()
                        Log.d("realmCategories", "$realmCategories")
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests the full cross-reference list without lastSyncDate, so each run replaces every
     * stored barcode entry.
     */
    private fun syncCrossReferences() {
        updateLoadingText(LocalizedStrings.translate("GettingItemCrossReferences"), completedProgress = processList["crossReferences"]!!)
        val crossReferencesListener = Response.Listener<JSONObject> {
            syncCrossReferencesResponse(it)
        }
        ConnectionManager.get(
            "crossreferences",
            crossReferencesListener,
            conErrorListener
        )
    }

    /**
     * The table is emptied first, and each entry is linked to the local item with the same id.
     */
    private fun syncCrossReferencesResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val crossReferences = response.getJSONArray("responseBody")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.where(CrossReference::class.java).findAll().deleteAllFromRealm()
                        for (i in 0 until crossReferences.length()) {
                            val map = crossReferences.getJSONObject(i)
                            val barcodes =
                                map.getString("barcode")
                            val uomCode =
                                map.getString("unitOfMeasureCode")
                            val item_id =
                                map.getString("itemId")
                            val objItem = it.where(Item::class.java)
                                .equalTo("id", item_id)
                                .findFirst()
                            // Entries with an empty barcode are skipped. An item id that is
                            // missing locally gives a reference whose item is null, and it is
                            // still inserted.
                            if (barcodes != "") {
                                val crossReference = CrossReference(
                                    objItem,
                                    uomCode,
                                    map.getString("itemId")
                                )
                                crossReference.barcode = barcodes
                                it.insert(crossReference)
                            }
                        }
                    }, {
                        finishPagedSync("crossReferences", "crossReferences")
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests the ids of items deleted on the server since this step last completed.
     */
    private fun syncDeletedItems() {
        updateLoadingText(LocalizedStrings.translate("GettingItems"), completedProgress = processList["deletedItems"]!!)
        val deletedItemsListener = Response.Listener<JSONObject> {
            syncDeletedItemsResponse(it)
        }
        ConnectionManager.get(
            "items/deleted?lastSyncDate=" + lastSyncTimeBySyncId("deletedItems"),
            deletedItemsListener,
            conErrorListener
        )
    }

    /**
     * Ids with no local item are ignored. Each match is removed through deleteItem, which also
     * removes its sales lines and those of its deposit items.
     */
    private fun syncDeletedItemsResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val itemIds = response.getJSONArray("responseBody")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({ realm ->
                        for (i in 0 until itemIds.length()) {
                            val id = itemIds.getString(i)
                            val item =
                                realm.where(Item::class.java).equalTo("id", id).findFirst()
                            item?.also {
                                deleteItem(it, realm)
                            }
                        }
                    }, {
                        finishPagedSync("deletedItems", "deletedItems")
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests the ids of price list lines deleted since this step last completed; the ids are
     * matched against systemId.
     */
    private fun syncDeletedPriceListLines() {
        updateLoadingText(LocalizedStrings.translate("GettingPrices"), completedProgress = processList["deletedPriceListLines"]!!)
        val deletedPriceLinesListener = Response.Listener<JSONObject> {
            syncDeletedPriceListLinesResponse(it)
        }
        ConnectionManager.get(
            "priceLists/deletedLines?lastSyncDate=" + lastSyncTimeBySyncId("deletedPriceListLines"),
            deletedPriceLinesListener,
            conErrorListener
        )
    }

    private fun syncDeletedPriceListLinesResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val itemIds = response.getJSONArray("responseBody")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        for (i in 0 until itemIds.length()) {
                            val id = itemIds.getString(i)
                            // Ids with no matching local line are skipped.
                            val priceListLine =
                                it.where(PriceListLine::class.java)
                                    .equalTo("systemId", id)
                                    .findFirst()
                            priceListLine?.deleteFromRealm()
                        }
                    }, {
                        finishPagedSync(
                            "deletedPriceListLines",
                            "deletedPriceListLines"
                        )
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests the full deposit reference list each run; the reply replaces what is stored.
     */
    private fun syncDepositReferences() {
        updateLoadingText(LocalizedStrings.translate("GettingItemDepositReferences"), completedProgress = processList["depositReferences"]!!)
        val depositReferencesListener = Response.Listener<JSONObject> {
            syncDepositReferencesResponse(it)
        }
        ConnectionManager.get(
            "depositReferences",
            depositReferencesListener,
            conErrorListener
        )
    }

    /**
     * The table is emptied first, so references missing from the reply disappear. A missing or
     * non-integer quantity field throws and fails the whole transaction.
     */
    private fun syncDepositReferencesResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val depositReferences = response.getJSONArray("responseBody")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.where(DepositReference::class.java).findAll().deleteAllFromRealm()
                        for (i in 0 until depositReferences.length()) {
                            val map = depositReferences.getJSONObject(i)
                            val objDepositItem = it.where(Item::class.java)
                                .equalTo("id", map.getString("depositItemId"))
                                .findFirst()
                            val objItem = it.where(Item::class.java)
                                .equalTo("id", map.getString("itemId"))
                                .findFirst()
                            val objUnitOfMeasure = it.where(UnitOfMeasure::class.java)
                                .equalTo("id", map.getString("unitOfMeasureId"))
                                .findFirst()
                            // An entry is stored only when its deposit item, its item and its unit
                            // of measure all exist locally. Items come before this step in
                            // updateNext's order, so items from this run are already stored.
                            if (objDepositItem != null) {
                                if (objItem != null) {
                                    if (objUnitOfMeasure != null) {
                                        val dRef = DepositReference()
                                        dRef.apply {
                                            unitOfMeasure = objUnitOfMeasure
                                            item = objItem
                                            deopositItem = objDepositItem
                                            id = map.getString("id")
                                            unitOfMeasureCode =
                                                map.getString("unitOfMeasureCode")
                                            itemId =
                                                map.getString("itemId")
                                            depositItemId =
                                                map.getString("depositItemId")
                                            unitOfMeasureId =
                                                map.getString("unitOfMeasureId")
                                            depositQuantity =
                                                map.getInt("depositQuantity")
                                            quantity =
                                                map.getInt("quantity")
                                        }
                                        it.copyToRealmOrUpdate(dRef)
                                    }
                                }
                            }
                        }
                    }, {
                        finishPagedSync("depositReferences", "depositReferences")
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Shows the error dialog, whose callback receives the message. A null message falls back to
     * the general error text. Any transaction still open on the main-thread realm is committed
     * first, because Realm refuses to begin a transaction while one is open. Throws if getRealm
     * returns null.
     */
    private fun syncError(msg: String?) {
        if (getRealm()?.isInTransaction!!) {
            getRealm()?.commitTransaction()
        }
        val s = msg ?: Utils.GENERAL_ERROR_MESSAGE
        _dialogManager?.showMessageDialog(
            LocalizedStrings.translate("Error"),
            s,
            LocalizedStrings.translate("OK"),
            isCancelButtonVisible = false,
            handlers = RetrySyncCallback(s, this),
            isTouchOutsideCancelable = false
        )
    }

    /**
     * Requests one page of inventory, 50 items per page, changed since the step last completed.
     * The opening label is drawn only for page 1.
     */
    private fun syncInventory(pageNo: Int) {
        if (pageNo == 1) {
            updateLoadingText(LocalizedStrings.translate("GettingInventory"), completedProgress = processList["inventory"]!!)
        }
        val inventoryListener = Response.Listener<JSONObject> {
            syncInventoryResponse(pageNo, it)
        }
        ConnectionManager.get(
            "items/inventory?pageNumber=" + pageNo + "&pageSize=50" + "&lastSyncDate=" + lastSyncTimeBySyncId(
                "inventory"
            ),
            inventoryListener,
            conErrorListener
        )
    }

    /**
     * Only the stock status and quantity of items already stored are updated; ids not found
     * locally are skipped. While hasNextPage is true, the next page is requested directly, without
     * going through updateNext.
     */
    private fun syncInventoryResponse(page: Int, response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONObject("responseBody")
                val hasNextPage = responseBody.getBoolean("hasNextPage")
                val pageCount = responseBody.getInt("pageCount")
                val pageNumber = responseBody.getInt("pageNumber")
                val items = responseBody.getJSONArray("items")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({ realm ->
                        for (i in 0 until items.length()) {
                            val dataItem = items[i] as JSONObject
                            val id = dataItem.getString("id")
                            val item =
                                realm.where(Item::class.java).equalTo("id", id).findFirst()
                            item?.also {
                                it.inventoryStatus = dataItem.getInt("inventoryStatus")
                                it.inventoryQuantity =
                                    dataItem.getInt("inventoryQuantity")
                                realm.copyToRealmOrUpdate(it)
                            }
                        }
                    }, {
                        if (hasNextPage) {
                            // The page is stored before the next request, so an interruption
                            // resumes from this page.
                            getRealm()?.executeTransaction { setSyncStatusPage("inventory", pageNumber) }
                            // Example: page 2 of 5 gives 2 * 100 / 5 = 40, shown after the label.
                            updateLoadingText(LocalizedStrings.translate("GettingInventory"), pageCount, page, completedProgress = processList["inventory"]!!)
                            syncInventory(pageNumber + 1)
                        } else {
                            updateLoadingText(LocalizedStrings.translate("GettingInventory"), pageCount, pageCount, completedProgress = processList["inventory"]!!)
                            finishPagedSync("inventory", "inventory")
                        }
                    }, {
                        syncError(it.localizedMessage)
                    })

                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests one page of items, 1000 per page, changed since the step last completed, and asks
     * the server to leave deleted items out. The opening label is drawn only when the step starts
     * at page 0.
     */
    @SuppressLint("SetTextI18n")
    private fun syncItems(pageNo: Int) {
        if (pageNo == 0) {
            updateLoadingText(LocalizedStrings.translate("GettingItems"), completedProgress = processList["items"]!!)
        }
        val itemsListener = Response.Listener<JSONObject> {
            syncItemsResponse(pageNo, it)
        }
        ConnectionManager.get(
            "items?pageNumber=$pageNo&pageSize=1000" + "&lastSyncDate=" + lastSyncTimeBySyncId(
                "items"
            ) + "&excludeDeletedItems=true",
            itemsListener,
            conErrorListener
        )
    }

    /**
     * Pages are merged with createOrUpdateAllFromJson, so items that reappear on a resumed page
     * overwrite the stored rows.
     */
    private fun syncItemsResponse(page: Int, response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONObject("responseBody")
                val hasNextPage = responseBody.getBoolean("hasNextPage")
                val pageCount = responseBody.getInt("pageCount")
                val pageNumber = responseBody.getInt("pageNumber")
                val items = responseBody.getJSONArray("items")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.createOrUpdateAllFromJson(Item::class.java, items)
                    }, {
                        if (hasNextPage) {
                            getRealm()?.executeTransaction { setSyncStatusPage("items", pageNumber) }
                            updateLoadingText(LocalizedStrings.translate("GettingItems"), pageCount, page, completedProgress = processList["items"]!!)
                            syncItems(pageNumber + 1)
                        } else {
                            // Rebuild search fields once all item pages are stored
                            getRealm()?.executeTransaction { realm ->
                                val itemsQuery =
                                    Item.getItemsQuery(getRealm()!!, true)
                                itemsQuery?.findAll()?.forEach { item ->
                                    item?.setSearch()
                                    item?.setSearchInMultipleLanguageText()
                                }
                            }
                            // pageCount is passed for both values, giving 100 percent, so the row
                            // shows the plain message.
                            updateLoadingText(LocalizedStrings.translate("GettingItems"), pageCount, pageCount, completedProgress = processList["items"]!!)
                            finishPagedSync("items", "items")
                            val realmItems =
                                getRealm()?.where(Item::class.java)?.findAll()
                            Log.d("realmItems", "$realmItems")
                        }
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests one page of last prices, 10000 per page, since the step last completed. Throws if
     * there is no app setting.
     */
    @SuppressLint("SetTextI18n")
    private fun syncLastPrices(pageNo: Int) {
        if (pageNo == 1) {
            updateLoadingText(LocalizedStrings.translate("GettingLastPrices"), completedProgress = processList["lastPrices"]!!)
        }
        val lastPricesListener = Response.Listener<JSONObject> {
            syncLastPricesResponse(pageNo, it)
        }
        val appSetting = Utils.getAppSetting()
        // Last price type 0 means last prices are not used
        if (appSetting?.itemLastPriceType!! != 0) {
            ConnectionManager.get(
                "items/latestPrices?pageNumber=$pageNo&pageSize=10000" + "&lastSyncDate=" + lastSyncTimeBySyncId(
                    "lastPrices"
                ),
                lastPricesListener,
                conErrorListener
            )
        } else {
            // Skipping removes the name and moves on without recording completion, so the step's
            // stored time stays unchanged.
            syncList.remove("lastPrices")
            updateNext()
        }
    }

    /**
     * Each page is written with createAllFromJson. Paging, resuming and labels work as in the
     * other paged steps.
     */
    private fun syncLastPricesResponse(page: Int, response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONObject("responseBody")
                val hasNextPage = responseBody.getBoolean("hasNextPage")
                val pageCount = responseBody.getInt("pageCount")
                val pageNumber = responseBody.getInt("pageNumber")
                val prices = responseBody.getJSONArray("prices")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.createAllFromJson(LastPrice::class.java, prices)
                    }, {
                        if (hasNextPage) {
                            getRealm()?.executeTransaction { setSyncStatusPage("lastPrices", pageNumber) }
                            updateLoadingText(LocalizedStrings.translate("GettingLastPrices"), pageCount, page, completedProgress = processList["lastPrices"]!!)
                            syncLastPrices(pageNumber + 1)
                        } else {
                            updateLoadingText(LocalizedStrings.translate("GettingLastPrices"), pageCount, pageCount, completedProgress = processList["lastPrices"]!!)
                            finishPagedSync("lastPrices", "lastPrices")
                        }
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests the full list of item ids the user has liked.
     */
    private fun syncLikedItems() {
        updateLoadingText(LocalizedStrings.translate("GettingUserLikedItems"), completedProgress = processList["userLikedItems"]!!)
        val likedItemsListener = Response.Listener<JSONObject> {
            syncLikedItemsResponse(it)
        }
        ConnectionManager.get("items/likes", likedItemsListener, conErrorListener)
    }

    /**
     * Every item is unmarked and then the returned ids are marked, so the local flags match the
     * server list; an empty list clears all likes.
     */
    private fun syncLikedItemsResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val ids = response.getJSONArray("responseBody")
                // The ids are copied into a string array because the in query takes an array.
                val itemIds = Array(ids.length()) {
                    ""
                }
                for (i in 0 until ids.length()) {
                    itemIds[i] = ids.getString(i)
                }
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.where(Item::class.java).findAll().setBoolean("isLiked", false)
                        it.where(Item::class.java).`in`(Item.primaryKey, itemIds).findAll()
                            .setBoolean("isLiked", true)
                    }, {
                        finishPagedSync("userLikedItems", "userLikedItems")
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests one page of per-location stock, 100 entries per page, since the step last
     * completed.
     */
    private fun syncLocationInventory(pageNo: Int) {
        if (pageNo == 1) {
            updateLoadingText(LocalizedStrings.translate("GettingInventory"), completedProgress = processList["locationInventory"]!!)
        }
        val locationInventoryListener = Response.Listener<JSONObject> {
            syncLocationInventoryResponse(pageNo, it)
        }
        ConnectionManager.get(
            "items/locations/inventory?pageNumber=$pageNo&pageSize=100" + "&lastSyncDate=" + lastSyncTimeBySyncId(
                "locationInventory"
            ),
            locationInventoryListener,
            conErrorListener
        )
    }

    /**
     * Entries are merged with createOrUpdate. This step shares the GettingInventory label with the
     * inventory step, which comes just before it in updateNext, so when both run no new row is
     * added.
     */
    private fun syncLocationInventoryResponse(page: Int, response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONObject("responseBody")
                val hasNextPage = responseBody.getBoolean("hasNextPage")
                val pageCount = responseBody.getInt("pageCount")
                val pageNumber = responseBody.getInt("pageNumber")
                val prices = responseBody.getJSONArray("itemLocationInventory")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.createOrUpdateAllFromJson(ItemLocationInventory::class.java, prices)
                    }, {
                        if (hasNextPage) {
                            getRealm()?.executeTransaction { setSyncStatusPage("locationInventory", pageNumber) }
                            updateLoadingText(LocalizedStrings.translate("GettingInventory"), pageCount, page, completedProgress = processList["locationInventory"]!!)
                            syncLocationInventory(pageNumber + 1)
                        } else {
                            updateLoadingText(LocalizedStrings.translate("GettingInventory"), pageCount, pageCount, completedProgress = processList["locationInventory"]!!)
                            finishPagedSync("locationInventory", "locationInventory")
                        }
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests one page of pre-order campaigns, 100 per page, without lastSyncDate, so the
     * campaigns are always downloaded in full.
     */
    private fun syncPreOrderCampaigns(pageNo: Int) {
        if (pageNo == 1) {
            updateLoadingText(LocalizedStrings.translate("GettingCampaigns"), completedProgress = processList["preorderCampaigns"]!!)
        }
        val preOrderCampaignsListener = Response.Listener<JSONObject> {
            syncPreOrderCampaignsResponse(pageNo, it)
        }
        ConnectionManager.get(
            "campaigns/preOrders?pageNumber=" + pageNo + "&pageSize=100",
            preOrderCampaignsListener,
            conErrorListener
        )
    }

    /**
     * The first page clears both headers and lines before the headers are created. The next
     * request uses the page number that was requested, plus one.
     */
    private fun syncPreOrderCampaignsResponse(page: Int, response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONObject("responseBody")
                val list = responseBody.getJSONArray("preOrderCampaignHeaders")
                val pageCount = responseBody.getInt("pageCount")
                val pageNumber = responseBody.getInt("pageNumber")
                val hasNextPage = responseBody.getBoolean("hasNextPage")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        // The first page replaces all stored campaigns
                        if (pageNumber == 1) {
                            it.where(PreOrderCampaignHeader::class.java).findAll().deleteAllFromRealm()
                            it.where(PreOrderCampaignLine::class.java).findAll().deleteAllFromRealm()
                        }
                        it.createAllFromJson(PreOrderCampaignHeader::class.java, list)
                    }, {
                        if (hasNextPage) {
                            getRealm()?.executeTransaction { setSyncStatusPage("preorderCampaigns", pageNumber) }
                            updateLoadingText(LocalizedStrings.translate("GettingCampaigns"), pageCount, page, completedProgress = processList["preorderCampaigns"]!!)
                            syncPreOrderCampaigns(page + 1)
                        } else {
                            updateLoadingText(LocalizedStrings.translate("GettingCampaigns"), pageCount, pageCount, completedProgress = processList["preorderCampaigns"]!!)
                            finishPagedSync("preorderCampaigns", "preorderCampaigns")
                        }
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests one page of price list headers, 1000 per page, since the step last completed. The
     * opening label is drawn only at page 0, which is where wipeSalesPrices resets the step.
     */
    private fun syncPriceListHeaders(pageNo: Int) {
        if (pageNo == 0) {
            updateLoadingText(LocalizedStrings.translate("GettingPrices"), completedProgress = processList["priceListHeaders"]!!)
        }
        val priceListHeadersListener = Response.Listener<JSONObject> {
            syncPriceListHeadersResponse(pageNo, it)
        }
        ConnectionManager.get(
            "priceLists/headers?pageNumber=" + pageNo + "&pageSize=1000" + "&lastSyncDate=" + lastSyncTimeBySyncId(
                "priceListHeaders"
            ),
            priceListHeadersListener,
            conErrorListener
        )
    }

    /**
     * Headers are merged with createOrUpdate; paging and resuming work as in the other paged
     * steps.
     */
    private fun syncPriceListHeadersResponse(page: Int, response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONObject("responseBody")
                val hasNextPage = responseBody.getBoolean("hasNextPage")
                val pageCount = responseBody.getInt("pageCount")
                val pageNumber = responseBody.getInt("pageNumber")
                val items = responseBody.getJSONArray("list")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.createOrUpdateAllFromJson(PriceListHeader::class.java, items)
                    }, {
                        if (hasNextPage) {
                            getRealm()?.executeTransaction { setSyncStatusPage("priceListHeaders", pageNumber) }
                            updateLoadingText(LocalizedStrings.translate("GettingPrices"), pageCount, page, completedProgress = processList["priceListHeaders"]!!)
                            syncPriceListHeaders(pageNumber + 1)
                        } else {
                            updateLoadingText(LocalizedStrings.translate("GettingPrices"), pageCount, pageCount, completedProgress = processList["priceListHeaders"]!!)
                            finishPagedSync(
                                "priceListHeaders",
                                "priceListHeaders"
                            )
                        }
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests one page of price list lines, 1000 per page, since the step last completed.
     * Headers, lines and deleted lines share the GettingPrices label and come one after another in
     * updateNext, so they reuse one row.
     */
    private fun syncPriceListLines(pageNo: Int) {
        if (pageNo == 0) {
            updateLoadingText(LocalizedStrings.translate("GettingPrices"), completedProgress = processList["priceListLines"]!!)
        }
        val priceListHeadersListener = Response.Listener<JSONObject> {
            syncPriceListLinesResponse(pageNo, it)
        }
        ConnectionManager.get(
            "priceLists/lines?pageNumber=$pageNo&pageSize=1000" + "&lastSyncDate=" + lastSyncTimeBySyncId(
                "priceListLines"
            ),
            priceListHeadersListener,
            conErrorListener
        )
    }

    /**
     * Lines are merged with createOrUpdate page by page.
     */
    private fun syncPriceListLinesResponse(page: Int, response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONObject("responseBody")
                val hasNextPage = responseBody.getBoolean("hasNextPage")
                val pageCount = responseBody.getInt("pageCount")
                val pageNumber = responseBody.getInt("pageNumber")
                val items = responseBody.getJSONArray("list")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.createOrUpdateAllFromJson(PriceListLine::class.java, items)
                    }, {
                        if (hasNextPage) {
                            getRealm()?.executeTransaction { setSyncStatusPage("priceListLines", pageNumber) }
                            updateLoadingText(LocalizedStrings.translate("GettingPrices"), pageCount, page, completedProgress = processList["priceListLines"]!!)
                            syncPriceListLines(pageNumber + 1)
                        } else {
                            updateLoadingText(LocalizedStrings.translate("GettingPrices"), pageCount, pageCount, completedProgress = processList["priceListLines"]!!)
                            finishPagedSync("priceListLines", "priceListLines")
                        }
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests the full today headers list each run; the reply replaces the stored list.
     */
    private fun syncTodayHeaders() {
        updateLoadingText(LocalizedStrings.translate("GettingCampaigns"), completedProgress = processList["todayHeaders"]!!)
        val todayHeadersListener = Response.Listener<JSONObject> {
            syncTodayHeadersResponse(it)
        }
        ConnectionManager.get("todayHeaders", todayHeadersListener, conErrorListener)
    }

    private fun syncTodayHeadersResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONArray("responseBody")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        it.where(TodayHeader::class.java).findAll().deleteAllFromRealm()
                        it.createAllFromJson(TodayHeader::class.java, responseBody)
                    }, {
                        // Completion is not recorded for this step; its name is only removed
                        // before moving on.
                        syncList.remove("todayHeaders")
                        updateNext()
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    /**
     * Requests all translations each run, without lastSyncDate.
     */
    private fun syncTranslations() {
        updateLoadingText(LocalizedStrings.translate("GettingTranslations"), completedProgress = processList["translations"]!!)
        val translationsListener = Response.Listener<JSONObject> {
            syncTranslationsResponse(it)
        }
        ConnectionManager.get("translations", translationsListener, conErrorListener)
    }

    private fun syncTranslationsResponse(response: JSONObject) {
        try {
            if (checkResponse(response) == true) {
                val responseBody = response.getJSONArray("responseBody")
                if (getRealm() != null) {
                    getRealm()?.executeTransactionAsync({
                        // Translations are merged, so entries missing from the reply stay stored.
                        it.createOrUpdateAllFromJson(Translation::class.java, responseBody)
                    }, {
                        finishPagedSync("translations", "translations")
                    }, {
                        syncError(it.localizedMessage)
                    })
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            syncError(null)
        }
    }

    // A new message adds a new spinning label row; the same message only updates its page percentage
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    fun updateLoadingText(message: String, count: Int = 1, pageNo: Int = -1, completedProgress: Int) {
        // Example: page 3 of 8 gives 3 * 100 / 8 = 37. The default pageNo of -1 gives a negative
        // value, and a count of 0 is treated as 1, so there is no division by zero.
        val per = pageNo * 100 / if (count == 0) 1 else count

        if (currentMessage != message && currentMessage != "") {
            val binding = ItemLabelBinding.inflate(layoutInflater)
            tvLoadingMessage = binding.label
            val root = binding.root

            // Earlier rows are shown as loaded before the new row starts, so only the newest icon
            // turns.
            for (image in images) {
                image.setImageResource(R.drawable.ic_circle_loaded)
                image.clearAnimation()
            }

            // The row layout must contain an AppCompatImageView tagged "img", or the cast throws.
            val imageView = root.findViewWithTag("img") as AppCompatImageView
            binding.label.text = message

            // A half-second turn around the icon's centre, repeated until clearAnimation runs when
            // the next row is added.
            val anim = RotateAnimation(
                0.0f,
                360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            anim.duration = 500
            anim.repeatCount = Animation.INFINITE
            anim.interpolator = LinearInterpolator()
            imageView.startAnimation(anim)
            images.add(imageView)
            this.binding.loadingContainer.addView(root)

        } else {
            // Only values strictly between 0 and 100 are shown. For example, 37 is added as a
            // percentage, while -100 or 100 leave the bare message.
            if (per < 100 && per > 0) {
                tvLoadingMessage.text = currentMessage + " (" + Utils.getNumberWithPercentageSign(per) + ")"
            } else {
                tvLoadingMessage.text = currentMessage
            }
        }

        currentMessage = message

        var completed = completedProgress
        // Example: with 7 names, the eighth call gives 100 / 7 * 8 = 14 * 8 = 112, which is shown
        // as 99. The bar never shows 100 here.
        if (completed >= 100) {
            completed = 99
        }

        binding.tvProgress.text = Utils.getNumberWithPercentageSign(completed)

        binding.progressBar.setProgress(completed)

        binding.progressBar.refresh()
    }

    // Runs the next pending sync step; when none is left, marks the sync as completed
    private fun updateNext() {
        // Each call counts one step, not including paged continuations. Example: with 7 names in
        // syncList, 100 / 7 is 14 in integer division, so the third call records 42 for its step.
        counter += 1
        Log.d("syncList", "$syncList")
        // wipeSalesPrices comes first, so the price list steps it adds run later in the same run.
        if (syncList.contains("wipeSalesPrices")) {
            processList["wipeSalesPrices"] = 100/syncListSize * counter
            wipeSalesPrices()
        } else if (syncList.contains("items")) {
            processList["items"] = 100/syncListSize * counter
            syncItems(lastPageBySyncId("items"))
        } else if (syncList.contains("categories")) {
            processList["categories"] = 100/syncListSize * counter
            syncCategories()
        } else if (syncList.contains("preorderCampaigns")) {
            processList["preorderCampaigns"] = 100/syncListSize * counter
            syncPreOrderCampaigns(lastPageBySyncId("preorderCampaigns"))
        } else if (syncList.contains("crossReferences")) {
            processList["crossReferences"] = 100/syncListSize * counter
            syncCrossReferences()
        } else if (syncList.contains("todayHeaders")) {
            processList["todayHeaders"] = 100/syncListSize * counter
            syncTodayHeaders()
        } else if (syncList.contains("translations")) {
            processList["translations"] = 100/syncListSize * counter
            syncTranslations()
        } else if (syncList.contains("depositReferences")) {
            processList["depositReferences"] = 100/syncListSize * counter
            syncDepositReferences()
        } else if (syncList.contains("inventory")) {
            processList["inventory"] = 100/syncListSize * counter
            syncInventory(lastPageBySyncId("inventory"))
        } else if (syncList.contains("locationInventory")) {
            processList["locationInventory"] = 100/syncListSize * counter
            syncLocationInventory(lastPageBySyncId("locationInventory"))
        } else if (syncList.contains("userLikedItems")) {
            processList["userLikedItems"] = 100/syncListSize * counter
            syncLikedItems()
        } else if (syncList.contains("deletedItems")) {
            processList["deletedItems"] = 100/syncListSize * counter
            syncDeletedItems()
        } else if (syncList.contains("lastPrices")) {
            processList["lastPrices"] = 100/syncListSize * counter
            syncLastPrices(lastPageBySyncId("lastPrices"))
        } else if (syncList.contains("priceListHeaders")) {
            processList["priceListHeaders"] = 100/syncListSize * counter
            syncPriceListHeaders(lastPageBySyncId("priceListHeaders"))
        } else if (syncList.contains("priceListLines")) {
            processList["priceListLines"] = 100/syncListSize * counter
            syncPriceListLines(lastPageBySyncId("priceListLines"))
        } else if (syncList.contains("deletedPriceListLines")) {
            processList["deletedPriceListLines"] = 100/syncListSize * counter
            syncDeletedPriceListLines()
        } else {
            // No name that updateNext knows is left. The user's row takes its start time as the
            // completion date, a start time of 0 and the run language. The next check then asks
            // for changes since this run began and sets a fresh start time.
            getRealm()?.executeTransactionAsync({
                val sync = it.where(SyncStatus::class.java)
                    .equalTo("syncId", Utils.getUser()?.id!!)
                    .findFirst()
                if (sync != null) {
                    sync.completedDate = sync.startDate
                    sync.startDate = 0
                    sync.language = selectedLanguage
                }
            }, {
                // These run only after the status commits. The promotion flag call runs as soon as
                // checkDelete has started its own async transaction, not after that transaction
                // ends.
                checkDelete()
                Utils.controlAndSetItemHasPromotionFlags(getRealm(), Utils.getCustomer())
            }, {
                syncError(it.localizedMessage)
            })
        }
    }

    // Clears all price lists and forces a full resync of headers and lines
    private fun wipeSalesPrices() {
        // The price list steps are added only if missing; they come after this step in
        // updateNext's order.
        if (!syncList.contains("priceListHeaders")) {
            syncList.add("priceListHeaders")
        }
        if (!syncList.contains("priceListLines")) {
            syncList.add("priceListLines")
        }
        getRealm()?.executeTransactionAsync({
            it.where(PriceListLine::class.java).findAll().deleteAllFromRealm()
            it.where(PriceListHeader::class.java).findAll().deleteAllFromRealm()
            // Both rows get time and page 0. lastSyncTimeBySyncId then sends 0 for a full
            // download, and lastPageBySyncId starts at page 0. Rows that do not exist stay absent
            // and are created later from the user's row.
            val sync3 = it.where(SyncStatus::class.java)
                .equalTo("syncId", "priceListLines")
                .findFirst()
            sync3?.completedDate = 0
            sync3?.page = 0
            val sync4 = it.where(SyncStatus::class.java)
                .equalTo("syncId", "priceListHeaders")
                .findFirst()
            sync4?.completedDate = 0
            sync4?.page = 0
        }, {
            // The name is removed only after the wipe commits; a failure keeps it, and syncError
            // is shown.
            syncList.remove("wipeSalesPrices")
            updateNext()
        }, {
            syncError(it.localizedMessage)
        })
    }

}
