/*
 * Runs the main screen: a bottom navigation bar drives the NavController in nav_host_fragment, and
 * on tablets a second controller in nav_host_fragment_basket keeps the basket in a side panel.
 * onCreate checks the stored login, builds the dialog manager and image loader, and loads customer
 * prices. When those prices are ready it either picks the first tab at once or, if the activity is
 * not yet resumed, sets isLoadState so onResume does it. Broadcast receivers registered in
 * onResume and removed in onPause deliver basket updates, outside barcodes, connection errors,
 * price visibility changes and recently-purchased filter changes. The filter lives on the user
 * from Utils and is applied to Realm items. Every barcode path ends in onBarcodeResult, and
 * startup also registers the device for push notifications and an FCM token.
 */
package com.aldatix.main.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.android.volley.Response
import com.android.volley.VolleyError
import com.aldatix.EdafApplication
import com.aldatix.NetworkMonitor
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.base.BaseBarcodeActivity
import com.aldatix.base.BaseFragment
import com.aldatix.base.BaseFragment.FragmentCallback
import com.aldatix.invoice.InvoicesFragment
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.libraries.ui.managers.KeyboardVisibilityEvent
import com.aldatix.libraries.ui.managers.ToastManager.ToastCallback
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.ImageLoader.ImageManagerListener
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.OrderLimitManager
import com.aldatix.managers.ViewAnimator
import com.aldatix.models.AppSetting
import com.aldatix.models.BarcodeResult
import com.aldatix.models.BaseResponse
import com.aldatix.models.Customer
import com.aldatix.models.Direction
import com.aldatix.models.Item
import com.aldatix.models.ListData
import com.aldatix.models.User
import com.aldatix.order.OrdersFragment
import com.aldatix.order.ParkedOrdersFragment
import com.aldatix.shared.activities.BarcodeScannerActivity
import com.aldatix.shared.dialogs.BarcodeScannerDialog
import com.aldatix.shared.dialogs.BarcodeScannerDialog.BarcodeScanResultListener
import com.aldatix.shared.utils.Barcode
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.views.EdafAppBar
import com.aldatix.shared.views.components.EdfBottomNavigationView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import io.realm.Realm
import io.realm.RealmResults
import java.util.ArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notifications.NotificationListener
import org.json.JSONObject
import dialogs.DialogSelection
import spacing.ViewSpacing
import tint.ImageTint

/**
 * Needs API level S. The activity is itself the listener for image loading, the barcode dialog,
 * fragment callbacks, and bottom navigation selection and reselection.
 */
@RequiresApi(Build.VERSION_CODES.S)
class MainActivity : BaseBarcodeActivity(), ImageManagerListener, BarcodeScanResultListener, FragmentCallback, NavigationBarView.OnItemSelectedListener,
    NavigationBarView.OnItemReselectedListener {
    /**
     * Backing field for the get_dialogManager and set_dialogManager overrides; onCreate assigns
     * it.
     */
    private var _dialogManager: DialogManager? = null
    private var appBar: EdafAppBar? = null
    /**
     * leftFrameBar and rightFrameBar are looked up and initialised only on tablets, in
     * initializeUIElements, and stay null on phones.
     */
    private var leftFrameBar: EdafAppBar? = null
    private var rightFrameBar: EdafAppBar? = null
    /**
     * Assigned only on tablets in prepareUIElements; showBasketLayout dereferences rightFramePanel
     * with !!, so it relies on being reached only on tablets.
     */
    private var navHostFragmentView: FragmentContainerView? = null
    private var rightFramePanel: CardView? = null
    /**
     * Changed only through setUp and read through isUp; this class never sets it on its own.
     */
    private var isUp = false
    private var imageManager: ImageLoader? = null
    /**
     * True between onPostResume and onPause. The price callback in onCreate reads it to decide
     * whether it may navigate now or must defer to onResume through isLoadState.
     */
    private var isTransactionSafe = false
    /**
     * A one-shot request for prepareInitialUI. The deferred price callback or the request-5 result
     * sets it, and onResume clears it before calling prepareInitialUI.
     */
    private var isLoadState = false
    /**
     * Becomes true once networkChangeReceiver has switched caching off. After that, onResume no
     * longer registers the network monitor or that receiver.
     */
    private var cacheProcessAlreadyStarted = false
    /**
     * Registered in onResume and unregistered in onPause, in step with networkChangeReceiver.
     */
    private var networkListener: NetworkMonitor = NetworkMonitor(this)
    /**
     * True when the activity was recreated from saved state. prepareInitialUI then keeps the
     * restored tab once and clears the flag.
     */
    private var preventNavigationChange = false
    /**
     * Non-null exactly while registered. registerMainBroadcastReceiver and
     * invalidateMainBroadcastReceiver use this to avoid registering twice or unregistering a
     * receiver that is absent.
     */
    private var mainBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Posts postData to the "Notifications/registration" endpoint and reports through p. Success
     * gives (null, null). A reply whose "success" is false gives (server message, null). A network
     * failure gives (user message, VolleyError). The org.json reply is re-parsed with Gson only to
     * read those fields.
     */
    private fun registerFCMToken(postData: JSONObject? = null, p: (String?, VolleyError?) -> Unit) {
        ConnectionManager.postNotificationEndpoint("Notifications/registration", postData, Response.Listener<JSONObject> { response ->
            val j: JsonElement = JsonParser.parseString(response.toString()) as JsonElement
            val m: JsonObject = j as JsonObject
            if (m["success"].asBoolean) {
                p(null, null)
                println("FCM Token: Success: " + m.toString())
            } else {
                p(m["message"].asString, null)
                println("FCM Token: Error: " + m.toString())
            }
        }, Response.ErrorListener { g ->
            val response: BaseResponse = BaseResponse.parseFrom(g!!)
            p(response.userMessage, g)
            println("FCM Token: Error: " + response.toString())
        })
    }

    /**
     * Waits for "NetworkAvailableChanged" with status true. If the image loader is caching at that
     * moment, it turns caching off, unregisters itself and sets cacheProcessAlreadyStarted.
     * Because it can unregister itself, onPause unregisters it inside a try.
     */
    private val networkChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "NetworkAvailableChanged") {
                // A missing "status" extra defaults to false and is treated as no network.
                if (intent.getBooleanExtra("status", false)) {
                    if (imageManager!!.isCaching()) {
                        imageManager!!.setCaching(false)
                        unregisterReceiver(this)
                        cacheProcessAlreadyStarted = true
                    }
                }
            }
        }
    }
    /**
     * Enabled from the start, so it takes every back press and the activity is never finished by
     * back. It pops only when the stack has more than one entry and the top entry has arguments
     * whose "isParent" is not true. Example: the top of the stack is a detail screen navigated
     * with isParent false, so it is popped. A tab root from changeNavigation carries isParent
     * true, so nothing happens.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val controller: NavController = Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment)
            val i = controller.currentBackStack.value.size - 1
            if (i > 0) {
                val entry = controller.currentBackStack.value[i] as NavBackStackEntry
                if (entry.arguments != null) {
                    val isParent: Boolean = entry.arguments!!.getBoolean("isParent", false)
                    if (!isParent) {
                        controller.popBackStack()
                    }
                }
            }
        }
    }

    /**
     * Registered as a property initialiser, because activity result launchers must be registered
     * before the activity starts. A result carrying a "barcode" extra is handled as a camera scan,
     * which lets onBarcodeResult reopen the scanner. A cancelled result without data is ignored.
     */
    private var scanResult: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) { result ->
        val data: Intent? = result.data
        if (data != null) {
            val barcode = data.getStringExtra("barcode")
            if (barcode != null) {
                onBarcodeResult(barcode, true)
            }
        }
    }

    /**
     * Tablets only: shows the basket fragment in the side panel's controller, marked isParent. It
     * pops to the start destination while saving state, and uses restoreState with single-top so
     * repeated calls do not stack copies.
     */
    private fun basketNavigationBuild() {
        if (Utils.isTablet()) {
            val builder: NavOptions.Builder = NavOptions.Builder()
                .setRestoreState(true)
                .setLaunchSingleTop(true)
                .setPopUpTo(
                    Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment_basket).graph.startDestinationId,
                    false,
                    true
                )
            val options: NavOptions = builder.build()
            val bundle = Bundle()
            bundle.putBoolean("isParent", true)
            Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment_basket).navigate(R.id.action_global_basketFragment, bundle, options)
        }
    }

    /**
     * Switches the main content to the tab for id. Each switch pops back to the graph's start
     * destination, saving the old tab's state, and restores any saved state of the new one, so
     * each tab keeps its own back stack. Before navigating, it points BaseActivity's basket target
     * at the app bar basket layout.
     */
    private fun changeNavigation(id: Int) {
        val builder: NavOptions.Builder = NavOptions.Builder()
            .setRestoreState(true)
            .setLaunchSingleTop(true)
            .setPopUpTo(
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).graph.startDestinationId,
                false,
                true
            )
        val options: NavOptions = builder.build()
        val bundle = Bundle()
        // isParent true marks a tab root, which onBackPressedCallback never pops.
        bundle.putBoolean("isParent", true)
        val basketLayout: View? = appBar!!.basketLayout
        setBasketLayout(basketLayout)
        val appSetting: AppSetting? = Utils.getAppSetting()
        // On phones the recently-purchased row is hidden when there is no app setting or
        // daysSinceLastPurchaseFilter is anything other than 0.
        if (appSetting == null || appSetting.daysSinceLastPurchaseFilter != 0) {
            if (!Utils.isTablet()) {
                appBar?.recentlyPurchasedLayout?.visibility = View.GONE
            }
        }
        // An id not listed here only updates the basket layout and the row visibility above; it
        // does not navigate.
        when (id) {
            R.id.basketFragment -> {
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).navigate(R.id.action_global_basketFragment, bundle, options)
            }
            // The invoices tab opens a selection screen whose pages are the Open and Closed
            // invoice lists, passed as a parcelable Direction under "params".
            R.id.basketSelectionFragment -> {
                val direction = Direction()
                val list = ArrayList<Any>()
                list.add(InvoicesFragment.newInstance(InvoicesFragment.Type.Open))
                list.add(InvoicesFragment.newInstance(InvoicesFragment.Type.Closed))
                direction.fragments = list
                bundle.putParcelable("params", direction)
                bundle.putString("title", LocalizedStrings.translate("Invoices"))
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).navigate(R.id.invoicesSelectionFragment, bundle, options)
                bundle.remove("params")
                bundle.remove("title")
            }
            R.id.categoriesFragment -> {
                // Passes an explicit null parentCategoryId to the categories tab.
                bundle.putString("parentCategoryId", null)
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).navigate(R.id.action_global_categoriesFragment, bundle, options)
                bundle.remove("parentCategoryId")
            }
            // The orders tab opens a selection screen with the sent-orders and parked-orders lists
            // as its pages.
            R.id.cartSelectionFragment -> {
                val direction: Direction? = Direction()
                val list: ArrayList<Any> = ArrayList()
                list.add(OrdersFragment.companion.createSentOrdersFragment())
                list.add(ParkedOrdersFragment.create())
                direction?.fragments = list
                bundle.putParcelable("params", direction)
                bundle.putString("title", LocalizedStrings.translate("Orders"))
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).navigate(R.id.ordersSelectionFragment, bundle, options)
                bundle.remove("params")
                bundle.remove("title")
            }
            R.id.moreFragment -> {
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).navigate(R.id.action_global_moreFragment, bundle, options)
            }
            R.id.dealsFragment -> {
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).navigate(R.id.action_global_dealsFragment, bundle, options)
            }
            R.id.itemsSearchFragment -> {
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).navigate(R.id.action_global_itemsSearchFragment, bundle, options)
            }
        }
    }

    /**
     * Runs from onResume once a customer exists. On tablets it returns early when appBar or the
     * customer is missing, which also skips the basket and order-limit steps. Otherwise it shows
     * the customer name on tablets, refreshes the basket header and badge, and prepares order
     * limits for the customer.
     */
    private fun configAfterCustomerReady() {
        if (Utils.isTablet()) {
            if (appBar == null) {
                return
            }
            val customerNameTextView = appBar!!.customerNameTextView
            val customer = Utils.getCustomer() ?: return
            customerNameTextView.text = customer.name
        }
        // The basket is refreshed before the badge so updateBasketLineCount reads the current line
        // count.
        BasketManager.updateBasketWithHeader(false, null)
        updateBasketLineCount()
        // create may return null, in which case order-limit preparation is skipped.
        val limitMgr: OrderLimitManager? = OrderLimitManager.create(this)
        limitMgr?.prepareForCustomer()
    }

    /**
     * Builds the nine filter choices for the recently-purchased dialog in a fixed order. Each
     * holds a translated label, the filter type's value as a string code, and blue text if it
     * equals the user's current type, otherwise black. The dialog turns the code back into an Int
     * with toInt. With no user, every entry is black.
     */
    private fun getRecentlyPurchasedFilters(): List<DialogSelection> {
        val list: ArrayList<DialogSelection> = ArrayList()
        val defaultFilter: Int = AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value
        val user: User? = Utils.getUser()
        list.add(
            ListData(
                LocalizedStrings.translate("Default"),
                defaultFilter.toString(),
                if (user != null && user.recentlyPurchasedFilterType == defaultFilter) ContextCompat.getColor(
                    this,
                    R.color.blue
                ) else ContextCompat.getColor(this, R.color.black)
            )
        )
        val oneMonth: Int = AppSetting.RecentlyPurchasedFilterType.oneMonth.value
        list.add(
            ListData(
                LocalizedStrings.translate("1Month"),
                oneMonth.toString(),
                if (user != null && user.recentlyPurchasedFilterType == oneMonth) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )
        val threeMonth: Int = AppSetting.RecentlyPurchasedFilterType.threeMonth.value
        list.add(
            ListData(
                LocalizedStrings.translate("MonthsX").replace("%ld", "3"),
                threeMonth.toString(),
                if (user != null && user.recentlyPurchasedFilterType == threeMonth) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )

        val sixMonth: Int = AppSetting.RecentlyPurchasedFilterType.sixMonth.value
        list.add(
            ListData(
                LocalizedStrings.translate("MonthsX").replace("%ld", "6"),
                sixMonth.toString(),
                if (user != null && user.recentlyPurchasedFilterType == sixMonth) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )

        val nineMonth: Int = AppSetting.RecentlyPurchasedFilterType.nineMonth.value
        list.add(
            ListData(
                LocalizedStrings.translate("MonthsX").replace("%ld", "9"),
                nineMonth.toString(),
                if (user != null && user.recentlyPurchasedFilterType == nineMonth) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )

        val oneYear: Int = AppSetting.RecentlyPurchasedFilterType.oneYear.value
        list.add(
            ListData(
                LocalizedStrings.translate("1Year"),
                oneYear.toString(),
                if (user != null && user.recentlyPurchasedFilterType == oneYear) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )

        val oneAndHalf: Int = AppSetting.RecentlyPurchasedFilterType.oneAndHalfYear.value
        list.add(
            ListData(
                LocalizedStrings.translate("YearsX").replace("%ld", "1,5"),
                oneAndHalf.toString(),
                if (user != null && user.recentlyPurchasedFilterType == oneAndHalf) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )

        val twoYear: Int = AppSetting.RecentlyPurchasedFilterType.twoYear.value
        list.add(
            ListData(
                LocalizedStrings.translate("YearsX").replace("%ld", "2"),
                twoYear.toString(),
                if (user != null && user.recentlyPurchasedFilterType == twoYear) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )

        val threeYear: Int = AppSetting.RecentlyPurchasedFilterType.threeYear.value
        list.add(
            ListData(
                LocalizedStrings.translate("YearsX").replace("%ld", "3"),
                threeYear.toString(),
                if (user != null && user.recentlyPurchasedFilterType == threeYear) ContextCompat.getColor(this, R.color.blue)
                else ContextCompat.getColor(this, R.color.black)
            )
        )
        return list
    }

    /**
     * Unregisters and clears the main receiver only if one is registered, so calling it twice is
     * harmless.
     */
    private fun invalidateMainBroadcastReceiver() {
        val receiver = mainBroadcastReceiver
        if (receiver != null) {
            this.unregisterReceiver(receiver)
            mainBroadcastReceiver = null
        }
    }

    /**
     * Each read builds a new receiver object. registerMainBroadcastReceiver stores the one it
     * reads so the same instance can later be unregistered.
     */
    private val newInstanceOfMainBroadcastReceiver: BroadcastReceiver
        get() = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                // contentEquals on the nullable action also handles a null action without
                // throwing.
                if (action.contentEquals(BasketManager.updateBasketIntent.action)) {
                    updateBasketLineCount()
                } else if (action == "READ_BARCODE_FROM_OUT") {
                    getDialogManager()?.hide()
                    onBarcodeResult(intent.getStringExtra("barcode"), false)
                } else if (action == "CONNECTION_ERROR") {
                    get_toastManager()?.show(LocalizedStrings.translate("NotConnectedToInternetError"))
                } else if (action == "PriceVisibilityChanged") {
                    popToRootBasket()
                    basketNavigationBuild()
                } else if (action == "RecentlyPurchasedFilterChanged") {
                    // The filter is applied only when the realm exists, is open and is not in a
                    // transaction. If the realm is closed, a
                    // "RecentlyPurchasedFilterChangedFailed" broadcast is sent and the default
                    // Realm instance is set. If the realm is null or mid-transaction, nothing
                    // happens and no failure is broadcast.
                    if (getRealm() == null || getRealm()!!.isClosed || getRealm()!!.isInTransaction){
                        if (getRealm() != null && getRealm()!!.isClosed) {
                            sendBroadcast(Intent("RecentlyPurchasedFilterChangedFailed"))
                            setRealm(Realm.getDefaultInstance())
                        }
                    } else  {
                        try {
                            // true selects the path in setRecentlyPurchasedFilter that syncs the
                            // switch and icon instead of reloading the current tab.
                            setRecentlyPurchasedFilter(true)
                        } catch(e: IllegalStateException) {
                            e.printStackTrace()
                            if (getRealm() != null && getRealm()!!.isClosed) {
                                setRealm(Realm.getDefaultInstance())
                            }
                            sendBroadcast(Intent("RecentlyPurchasedFilterChangedFailed"))
                        }
                    }
                }
            }
        }

    /**
     * Re-inflates main_navigation and sets it on the main controller. This drops the whole back
     * stack and returns to the start destination, then resets the tablet basket panel as well.
     */
    private fun popToRoot() {
        val controller: NavController = Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment)
        val inflater: NavInflater = controller.navInflater
        val graph: NavGraph = inflater.inflate(R.navigation.main_navigation)
        controller.graph = graph
        popToRootBasket()
    }

    /**
     * Chooses the first tab. Setting navView.selectedItemId fires onNavigationItemSelected, which
     * calls changeNavigation. The order of precedence is: a pending notification flag of 1 opens
     * deals, a restored state keeps the current tab, initialAppScreen "categories", "basket" or
     * "orders", a one-time "More" preference, and finally deals. The app setting must be non-null
     * because of the !!.
     */
    private fun prepareInitialUI() {
        val initialScreen = Utils.getAppSetting()?.initialAppScreen!!
        // The tablet basket panel is built before any early return, so it is always shown.
        basketNavigationBuild()
        getDialogManager()?.hide()
        if (Utils.getFromGlobals("openAfterNotification", 0) == 1) {
            navView?.selectedItemId = navView!!.menu.findItem(R.id.dealsFragment).itemId
            // The flag is cleared so the notification jump happens only once.
            Utils.saveToGlobals("openAfterNotification", 0)
            return
        } else if (preventNavigationChange) {
            preventNavigationChange = false
            return
        }
        when (initialScreen) {
            "categories" -> {
                navView?.selectedItemId = navView!!.menu.findItem(R.id.categoriesFragment).itemId
                return
            }
            "basket" -> {
                // "basket" selects a tab only on phones and "orders" only on tablets; in the other
                // case the method returns without choosing a tab.
                if (!Utils.isTablet()) {
                    navView?.selectedItemId = navView!!.menu.findItem(R.id.basketFragment).itemId
                }
                return
            }
            "orders" -> {
                if (Utils.isTablet()) {
                    navView?.selectedItemId = navView!!.menu.findItem(R.id.cartSelectionFragment).itemId
                }
                return
            }
        }
        // The "More" preference is one-shot: it is reset to "Main" before the More tab is
        // selected.
        if (Utils.getInitialScreenPreference(this) == "More") {
            Utils.setInitialScreenPreference("Main", this)
            navView?.selectedItemId = navView!!.menu.findItem(R.id.moreFragment).itemId
            return
        }
        navView?.selectedItemId = navView!!.menu.findItem(R.id.dealsFragment).itemId
    }

    /**
     * Runs in onCreate before the navigation listeners are attached. It translates tab titles:
     * Orders and Invoices on tablets, Basket on phones. It then sets up the recently-purchased
     * controls. When daysSinceLastPurchaseFilter is 0 the row is hidden. Otherwise the row is
     * shown, the label and selected-type text are hidden on phones, and the label text is set on
     * tablets.
     */
    private fun prepareUIElements() {
        navView = findViewById<EdfBottomNavigationView>(R.id.bottom_navigation_view)
        if (Utils.isTablet()) {
            rightFramePanel = findViewById(R.id.rightFramePanel)
            navHostFragmentView = findViewById(R.id.nav_host_fragment)
        }
        navView?.menu?.findItem(R.id.dealsFragment)?.title = LocalizedStrings.translate("Campaigns")
        navView?.menu?.findItem(R.id.categoriesFragment)?.title = LocalizedStrings.translate("Categories")
        navView?.menu?.findItem(R.id.itemsSearchFragment)?.title = LocalizedStrings.translate("Search")
        navView?.menu?.findItem(R.id.moreFragment)?.title = LocalizedStrings.translate("More")
        if (Utils.isTablet()) {
            navView?.menu?.findItem(R.id.cartSelectionFragment)?.title = LocalizedStrings.translate("Orders")
            navView?.menu?.findItem(R.id.basketSelectionFragment)?.title = LocalizedStrings.translate("Invoices")
        } else {
            navView?.menu?.findItem(R.id.basketFragment)?.title = LocalizedStrings.translate("Basket")
        }
        // appBar is assigned in initializeUIElements or setAppBar and must already be non-null
        // here.
        appBar!!.setTabletMode(Utils.isTablet())
        if (Utils.isTablet()) {
            appBar!!.basketLayout?.setOnClickListener { v: View? -> showBasketLayout() }
        }
        if (Utils.getAppSetting() != null && Utils.getAppSetting()!!.daysSinceLastPurchaseFilter == 0) {
            if (appBar != null) {
                val recentlyPurchasedLayout = appBar!!.recentlyPurchasedLayout
                recentlyPurchasedLayout?.visibility = View.GONE
            }
        } else {
            if (appBar != null) {
                val recentlyPurchasedLayout = appBar!!.recentlyPurchasedLayout
                recentlyPurchasedLayout?.visibility = View.VISIBLE
            }
            if (!Utils.isTablet()) {
                if (appBar != null) {
                    val recentlyPurchasedLayout = appBar!!.recentlyPurchasedLayout
                    if (recentlyPurchasedLayout != null) {
                        ViewSpacing.setVerticalMargins(recentlyPurchasedLayout, 0.0f, 8.0f)
                    }
                }
                if (appBar != null) {
                    val labelPurchasedBefore = appBar!!.labelPurchasedBefore
                    labelPurchasedBefore?.visibility = View.GONE
                }
                if (appBar != null) {
                    val textViewSelectedRecentlyPurchasedType = appBar!!.textViewSelectedRecentlyPurchasedType
                    textViewSelectedRecentlyPurchasedType?.visibility = View.GONE
                }
            } else {
                if (appBar != null) {
                    val labelPurchasedBefore = appBar!!.labelPurchasedBefore
                    labelPurchasedBefore?.text = LocalizedStrings.translate("RecentlyPurchased")
                }
            }
            // Shows the label for the user's current filter type.
            setRecentlyPurchasedItemsTypeText()
            if (appBar != null) {
                val switchPurchasedBefore = appBar!!.switchPurchasedBefore
                if (switchPurchasedBefore != null) {
                    val user: User? = Utils.getUser()
                    // The switch state is set before its listener is attached below, so this
                    // initial value does not run onPurchasedBeforeSwitchChanged.
                    switchPurchasedBefore.isChecked =
                        user != null && user.recentlyPurchasedFilterIsActive
                }
            }
            // The icon tint mirrors the switch: blue when the user's filter is active, coolGray
            // when it is not or there is no user.
            if (Utils.getUser() != null && Utils.getUser()!!.recentlyPurchasedFilterIsActive) {
                if (appBar != null) {
                    val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                    if (iconPurchasedBefore != null) {
                        ImageTint.setColor(
                            iconPurchasedBefore,
                            ContextCompat.getColor(this, R.color.blue)
                        )
                    }
                }
            } else {
                if (appBar != null) {
                    val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                    if (iconPurchasedBefore != null) {
                        ImageTint.setColor(
                            iconPurchasedBefore,
                            ContextCompat.getColor(this, R.color.coolGray)
                        )
                    }
                }
            }
            if (appBar != null) {
                val switchPurchasedBefore = appBar!!.switchPurchasedBefore
                switchPurchasedBefore?.setOnCheckedChangeListener(
                    { buttonView: CompoundButton?, isChecked: Boolean ->
                        onPurchasedBeforeSwitchChanged(
                            buttonView,
                            isChecked
                        )
                    })
            }
            if (appBar != null) {
                val recentlyPurchasedLayout = appBar!!.recentlyPurchasedLayout
                recentlyPurchasedLayout?.setOnClickListener({ view: View? ->
                    showRecentlyPurchasedDialog(
                        view
                    )
                })
            }
        }
    }

    /**
     * Opens a single-choice dialog of filter durations. On a pick, it stores the chosen type on
     * the user and, inside a Realm transaction, recomputes every Item's sold-to-customer flag for
     * the current customer, which must be non-null. It then updates category delete status and the
     * label, and reselects the current tab to reload its content. The pick is dropped when view or
     * the realm is null or the realm is mid-transaction.
     */
    private fun showRecentlyPurchasedDialog(view: View?) {
        val items: List<DialogSelection> = getRecentlyPurchasedFilters()
        if (getDialogManager() != null) {
            getDialogManager()?.showSelectionSingleLineDialog(
                LocalizedStrings.translate("RecentlyPurchasedFilterType"), items, null, null
            ) { selection: DialogSelection? ->
                if (view == null || getRealm() == null || getRealm()!!.isInTransaction) return@showSelectionSingleLineDialog
                if (Utils.getUser() != null) {
                    // Example: a selection code of "6" stores 6. A null selection or code keeps
                    // the current type, and with no user the value is not stored at all.
                    Utils.getUser()!!.recentlyPurchasedFilterType =
                        if (selection != null && selection.selectionCode != null) selection.selectionCode
                            ?.toInt() ?: 0 else if (Utils.getUser() != null) Utils.getUser()!!.recentlyPurchasedFilterType else 0
                }
                val realm = getRealm()
                if (realm != null) {
                    Utils.useInTransaction(realm) {
                        val g: RealmResults<Item> = it.where(Item::class.java).findAll()
                        Utils.controlAndSetItemSoldToCustomerFlag(
                            it,
                            g,
                            Utils.getCustomer()!!.id
                        )
                    }
                }
                Utils.updateDeleteStatusOfCategories(getRealm())
                setRecentlyPurchasedItemsTypeText()
                // Reselection pops the main stack back to its first screen and navigates again, so
                // the tab shows data under the new filter.
                navView?.let {
                    onNavigationItemReselected(navView!!.menu.findItem(navView!!.selectedItemId))
                }
            }
        }
    }

    /**
     * Registers only when no receiver is held. RECEIVER_NOT_EXPORTED keeps other apps from
     * delivering these actions. onResume calls this and onPause pairs it with
     * invalidateMainBroadcastReceiver.
     */
    private fun registerMainBroadcastReceiver() {
        if (mainBroadcastReceiver == null) {
            mainBroadcastReceiver = newInstanceOfMainBroadcastReceiver
            val intentFilter = IntentFilter()
            intentFilter.addAction("CONNECTION_ERROR")
            intentFilter.addAction(BasketManager.updateBasketIntent.action)
            intentFilter.addAction("READ_BARCODE_FROM_OUT")
            intentFilter.addAction("PriceVisibilityChanged")
            intentFilter.addAction("RecentlyPurchasedFilterChanged")
            ContextCompat.registerReceiver(
                this,
                mainBroadcastReceiver!!,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Shows the general error message with an OK button through the dialog manager, if there is
     * one.
     */
    private fun requestCancelledError() {
        if (get_dialogManager() != null) {
            get_dialogManager()?.showToast(
                Utils.GENERAL_ERROR_MESSAGE, LocalizedStrings.translate("OK"), true, true
            )
        }
    }

    /**
     * Needs a non-null realm and a current customer, both dereferenced with !!. It recomputes item
     * flags and category visibility for the customer and refreshes the label. With the default
     * false (called from the app bar switch), it reloads the current tab. With true (the broadcast
     * from elsewhere), it instead syncs the icon tint and switch with the user's state.
     */
    private fun setRecentlyPurchasedFilter(wasSetFromMoreFragment: Boolean = false) {
        val realm: Realm = getRealm()!!
        val g: RealmResults<Item> =
            getRealm()?.where(Item::class.java)!!.findAll()
        Utils.controlAndSetItemSoldToCustomerFlagAndUpdateCategoryVisibility(
            realm,
            g,
            Utils.getCustomer()!!.id
        )
        setRecentlyPurchasedItemsTypeText()
        if (!wasSetFromMoreFragment) {
            navView?.let {
                onNavigationItemReselected(navView!!.menu.findItem(navView!!.selectedItemId))
            }
        } else {
            if (Utils.getUser() != null && Utils.getUser()!!.recentlyPurchasedFilterIsActive) {
                if (appBar != null) {
                    val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                    if (iconPurchasedBefore != null) {
                        ImageTint.setColor(
                            iconPurchasedBefore,
                            ContextCompat.getColor(this, R.color.blue)
                        )
                    }
                }
            } else {
                if (appBar != null) {
                    val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                    if (iconPurchasedBefore != null) {
                        ImageTint.setColor(
                            iconPurchasedBefore,
                            ContextCompat.getColor(this, R.color.coolGray)
                        )
                    }
                }
            }
            // detach the listener so that updating the switch below does not trigger it
            if (appBar != null) {
                val switchPurchasedBefore = appBar!!.switchPurchasedBefore
                if (switchPurchasedBefore != null) {
                    switchPurchasedBefore.setOnCheckedChangeListener { buttonView, isChecked -> }
                }
            }
            if (appBar != null) {
                val switchPurchasedBefore = appBar!!.switchPurchasedBefore
                if (switchPurchasedBefore != null) {
                    // With no user the switch is set off.
                    switchPurchasedBefore.isChecked = Utils.getUser()?.recentlyPurchasedFilterIsActive ?: false

                }
            }
            // The listener reattached here is onRecentlyPurchasedSwitchChanged, not the
            // onPurchasedBeforeSwitchChanged that prepareUIElements installs.
            if (appBar != null) {
                val switchPurchasedBefore = appBar!!.switchPurchasedBefore
                switchPurchasedBefore?.setOnCheckedChangeListener { buttonView, isChecked ->
                    onRecentlyPurchasedSwitchChanged(
                        buttonView,
                        isChecked
                    )
                }
            }
        }
    }

    /**
     * Applies a switch toggle only when the realm is open and not mid-transaction: it stores the
     * flag on the user, tints the icon and applies the filter with a tab reload. If the realm is
     * closed, it sets a fresh default instance. Because the listener stays attached, the revert
     * re-enters this method with the opposite value. If the realm is null or mid-transaction, the
     * toggle is left unapplied.
     */
    private fun onPurchasedBeforeSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (getRealm() != null && !getRealm()!!.isClosed && !getRealm()!!.isInTransaction) {
            if (Utils.getUser() != null) {
                Utils.getUser()!!.recentlyPurchasedFilterIsActive = isChecked
            }
            if (isChecked) {
                if (appBar != null) {
                    val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                    if (iconPurchasedBefore != null) {
                        ImageTint.setColor(iconPurchasedBefore, ContextCompat.getColor(this, R.color.blue))
                    }
                }
            } else {
                if (appBar != null) {
                    val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                    if (iconPurchasedBefore != null) {
                        ImageTint.setColor(
                            iconPurchasedBefore,
                            ContextCompat.getColor(this, R.color.coolGray)
                        )
                    }
                }
            }
            setRecentlyPurchasedFilter()
            return
        }
        if (getRealm() != null && getRealm()!!.isClosed) {
            setRealm(Realm.getDefaultInstance())
            // revert the switch, the change could not be applied
            appBar?.switchPurchasedBefore?.isChecked = !isChecked
        }
    }

    /**
     * Same effect as onPurchasedBeforeSwitchChanged but without the realm checks. The user's flag
     * and icon change first, then setRecentlyPurchasedFilter, which needs a non-null realm.
     */
    private fun onRecentlyPurchasedSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (Utils.getUser() != null) {
            Utils.getUser()!!.recentlyPurchasedFilterIsActive = isChecked
        }
        if (isChecked) {
            if (appBar != null) {
                val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                if (iconPurchasedBefore != null) {
                    ImageTint.setColor(iconPurchasedBefore, ContextCompat.getColor(this, R.color.blue))
                }
            }
        } else {
            if (appBar != null) {
                val iconPurchasedBefore = appBar!!.iconPurchasedBefore
                if (iconPurchasedBefore != null) {
                    ImageTint.setColor(
                        iconPurchasedBefore,
                        ContextCompat.getColor(this, R.color.coolGray)
                    )
                }
            }
        }
        setRecentlyPurchasedFilter()
    }

    /**
     * Shows the user's filter type as text. The literals here are compared against
     * user.recentlyPurchasedFilterType, which the dialog sets from the
     * AppSetting.RecentlyPurchasedFilterType values. Example: 18 gives "YearsX" with "1,5", 0
     * gives "None". A null user or an unlisted value shows "-".
     */
    private fun setRecentlyPurchasedItemsTypeText() {
        if (appBar != null) {
            val textViewSelectedRecentlyPurchasedType =
                appBar!!.textViewSelectedRecentlyPurchasedType
            if (textViewSelectedRecentlyPurchasedType != null) {
                val filterType = Utils.getUser()?.recentlyPurchasedFilterType
                textViewSelectedRecentlyPurchasedType.text = when (filterType) {
                    -1 -> LocalizedStrings.translate("Default")
                    0 -> LocalizedStrings.translate("None")
                    1 -> LocalizedStrings.translate("1Month")
                    3 -> LocalizedStrings.translate("MonthsX").replace("%ld", "3")
                    6 -> LocalizedStrings.translate("MonthsX").replace("%ld", "6")
                    9 -> LocalizedStrings.translate("MonthsX").replace("%ld", "9")
                    12 -> LocalizedStrings.translate("1Year")
                    18 -> LocalizedStrings.translate("YearsX").replace("%ld", "1,5")
                    24 -> LocalizedStrings.translate("YearsX").replace("%ld", "2")
                    36 -> LocalizedStrings.translate("YearsX").replace("%ld", "3")
                    else -> "-"
                }
            }

        }
    }

    /**
     * Tablet-only toggle for the basket side panel. If it is visible, it collapses and the arrow
     * turns to 90 degrees. Otherwise it broadcasts "GetUpdatedPrices" through the application,
     * expands to a width of 352 dp converted to pixels, and turns the arrow to 270 degrees.
     */
    private fun showBasketLayout() {
        if (rightFramePanel!!.getVisibility() == View.VISIBLE) {
            ViewAnimator.collapse(rightFramePanel!!)
            appBar!!.imgBasketArrow.rotation = 90f
        } else {
            val sentIntent = Intent("GetUpdatedPrices")
            EdafApplication.getApplication()?.sendBroadcast(sentIntent)
            val widthToSet = Utils.convertDpToPixel(352f, this@MainActivity).toInt()
            ViewAnimator.expand(widthToSet, rightFramePanel!!) { false }
            appBar!!.imgBasketArrow.rotation = 270f
        }
    }

    /**
     * Fills the two "%@" slots of the translated message in order. The first gets the customer id
     * and the second gets name and name2 joined by a space. Example: id "C1", name "A", name2 "B"
     * gives "C1" then "A B". The customer must be non-null.
     */
    private fun showCustomerChangeSnackBar(customer: Customer?) {
        if (get_dialogManager() != null) {
            val message: String =
                LocalizedStrings.translate("ActiveCustomerChangedToXandY").replaceFirst(
                    "%@".toRegex(), customer?.id!!
                ).replaceFirst("%@".toRegex(), customer!!.name + " " + customer.name2)
            get_dialogManager()?.showSnackBar(message, LocalizedStrings.translate("Close"))
        }
    }

    /**
     * Reads the number of parent basket lines and shows it on the basket tab badge and the app bar
     * badge. Example: 4 lines show 4 on both badges, with the tab badge moved down 6 dp. 0 lines
     * hide both.
     */
    private fun updateBasketLineCount() {
        val lineCount = BasketManager.getParentLinesSize()
        val badge = navView?.getOrCreateBadge(R.id.basketFragment)
        if (lineCount == 0) {
            badge?.isVisible = false
            appBar!!.basketBadgeView.visibility = View.GONE
        } else {
            badge?.verticalOffset = Utils.convertDpToPixel(6f, this).toInt()
            badge?.isVisible = true
            badge?.number = lineCount
            badge?.backgroundColor = ContextCompat.getColor(this, R.color.basketBadge)
            appBar!!.basketBadgeView.visibility = View.VISIBLE
            appBar!!.basketBadgeView.text = "" + lineCount
        }
    }

    /**
     * Hands the base context to Utils before the superclass attaches it.
     */
    override fun attachBaseContext(newBase: Context) {
        Utils.setMainActivityContext(newBase)
        super.attachBaseContext(newBase)
    }

    fun getAppBar(): EdafAppBar? {
        return appBar
    }

    fun getImageManager(): ImageLoader? {
        return imageManager
    }

    fun getLeftFrameBar(): EdafAppBar? {
        return leftFrameBar
    }

    fun getRightFrameBar(): EdafAppBar? {
        return rightFrameBar
    }

    /**
     * The base activity's UI hook. It sets appBar and the animation layer, and on tablets finds
     * and initialises the two frame bars.
     */
    override fun initializeUIElements() {
        appBar = findViewById(R.id.edaf_app_bar)
        setAnimationLayer(findViewById<FrameLayout>(R.id.animation_layout))
        if (Utils.isTablet()) {
            leftFrameBar = findViewById(R.id.leftFrameBar)
            rightFrameBar = findViewById(R.id.rightFrameBar)
            leftFrameBar?.init()
            rightFrameBar?.init()
        }
    }

    fun isUp(): Boolean {
        return isUp
    }

    /**
     * Sets the callback of a BarcodeScannerDialog as it attaches, including one the system
     * recreates, so its scan results come back to this activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(fragment: Fragment) {
        this.supportFragmentManager.addFragmentOnAttachListener { fragmentManager: FragmentManager, attachedFragment: Fragment ->

        }
        if (fragment is BarcodeScannerDialog) {
            fragment.callback = this
        }
    }

    /**
     * Runs the scan through Barcode.showItemFromBarcode on the main controller and toasts any
     * message. After 2000 ms it reopens the camera scanner, but only for a camera scan whose
     * result is complete. Example: item found and the user auto-closes, no reopen. Item found and
     * auto-close is false, reopen. Item not found, reopen. Item found with no user, no reopen,
     * since null == false is false.
     */
    override fun onBarcodeResult(barcodeStr: String?, fromCameraScanner: Boolean) {
        if (barcodeStr != null){
            barCode = barcodeStr
        }
        val result: BarcodeResult =
            Barcode.showItemFromBarcode(this@MainActivity, barcodeStr, fromCameraScanner,
                Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment), get_dialogManager()
            )
        if (!result.message.isNullOrEmpty()) {
            get_toastManager()?.show(result.message)
        }
        val context = this
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object: Runnable {
            override fun run() {
                if (fromCameraScanner && result.completion) {
                    if ((result.itemFound && Utils.getUser()?.autoCloseScannerAfterItemFoundStatus == false) || result.itemFound.not()){
                        val intent = Intent(context, BarcodeScannerActivity ::class.java)
                        // The reopen passes keepLatestFlashStatus true, whereas readBarcode passes
                        // false.
                        intent.putExtra("keepLatestFlashStatus", true)
                        intent.putExtra("Page_Title", LocalizedStrings.translate("Barcode"))
                        scanResult.launch(intent)
                    }
                }
            }
        }, 2000)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // With no stored access token or user (default ""), the activity finishes before any
        // setup.
        if (Utils.getFromGlobals("accessToken", "") == "" || Utils.getFromGlobals(
                "user",
                ""
            ) == ""
        ) {
            finish()
            return
        }
        // Tied to this activity's lifecycle, so the back callback is active only while the
        // activity is at least started.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        val dialogManager = DialogManager(this)
        set_dialogManager(dialogManager)
        // The base activity's realm must already be open here.
        imageManager = ImageLoader.create(getRealm()!!, this)
        prepareUIElements()
        navView?.setOnItemSelectedListener(this)
        navView?.setOnItemReselectedListener(this)
        // The progress indicator stays up until the customer price callback below hides it.
        getDialogManager()?.showProgress()
        Utils.setCustomerPricesWithVisibilityGroupCheck(
            getRealm()!!,
            Utils.getCustomerIdFromSP()) {
                getDialogManager()?.hide()
                // Navigation happens now only if the activity has passed onPostResume; otherwise
                // isLoadState defers prepareInitialUI to onResume. Either way, a recreated
                // activity keeps its restored tab.
                if (isTransactionSafe) {
                    this.preventNavigationChange = savedInstanceState != null
                    prepareInitialUI()
                } else {
                    this.preventNavigationChange = savedInstanceState != null
                    isLoadState = true
                }
            }
        try {
            val hubName = "<NOTIFICATION_HUB_NAME>"
            val hubListenConnectionString = "<NOTIFICATION_HUB_LISTEN_CONNECTION_STRING>"
            // A hub name of "-" skips push registration. Otherwise it starts the hub with a
            // NotificationListener, removes every existing tag and adds the current user's id as
            // the only tag. Any exception, including a missing user hitting !!, is only logged.
            if (hubName != "-") {
                NotificationHub.setListener(NotificationListener())
                NotificationHub.start(this.application, hubName, hubListenConnectionString)
                for (tag in NotificationHub.getTags()) {
                    NotificationHub.removeTag(tag)
                }
                NotificationHub.addTag(Utils.getUser()?.id!!)
            }
        } catch (e: Exception) {
            Log.d(
                "notifyERror:",
                "<NOTIFICATION_HUB_NAME>"
            )
            Log.d("notifyERror:", e.message.toString())
        }


        // The bottom navigation bar is hidden while the soft keyboard is open, and fragments are
        // told through "KeyboardWillShow" and "KeyboardWillHide" broadcasts.
        KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
            if (isOpen) {
                navView?.visibility = View.GONE
                this@MainActivity.sendBroadcast(Intent("KeyboardWillShow"))
            } else {
                navView?.visibility = View.VISIBLE
                this@MainActivity.sendBroadcast(Intent("KeyboardWillHide"))
            }
        }

        // Sets result code 26 with an empty intent, which is what the caller receives when this
        // activity finishes unless a later call changes it.
        this.setResult(26, Intent())

        // On Android 13 and later, if notifications are off and the prompt was never shown, it
        // waits one second in lifecycleScope, records the prompt and then asks for
        // POST_NOTIFICATIONS with request code 1. Recording first means the prompt is shown at
        // most once, and the delay is cancelled if the activity is destroyed.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled() == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationPermissionRequested =
                Utils.getDidShowNotificationPermission(this)
            if (notificationPermissionRequested == false) {
                lifecycleScope.launch {
                    delay(1000)
                    println("NotificationPermissionRequested")
                    Utils.setDidShowNotificationPermission(this@MainActivity)
                    ActivityCompat.requestPermissions(
                        this@MainActivity,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1
                    )
                }
            } else {
                println("NotificationPermissionRequestedBefore")
            }
        }

        // Gets the FCM token. On success it builds a JSON body with the token, ANDROID_ID, app
        // code and appType 0, saves it through setFcmRegistration and posts it. A server message
        // or a network error clears the saved registration to null. A failed token fetch only
        // prints.
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener { task ->
                    if (task.isSuccessful == false) {
                        println("Fetching FCM token failed: " + task.exception)
                        return@OnCompleteListener
                    }
                    val token: String? = task.result
                    val deviceId = Settings.Secure.getString(
                        contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    val map = JSONObject()
                    map.put("token", token)
                    map.put("deviceId",deviceId)
                    map.put("appCode",Utils.getAppCode())
                    map.put("appType",0)

                    Utils.setFcmRegistration(map)

                    this.registerFCMToken(
                        map,
                        fun(s: String?, g: VolleyError?) {
                            if ((s != null && s.isNotEmpty()) || g != null) {
                                val message = g?.message ?: ""
                                println("FCM Token: Error: " + message)
                                Utils.setFcmRegistration(null)
                            }
                        })
                    println("FCM Token: " + task.result)
                })

        }catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Releases the image loader before the activity is destroyed.
     */
    override fun onDestroy() {
        imageManager?.release()
        super.onDestroy()
    }

    /**
     * Closes any open dialog whenever a fragment reports its view destroyed.
     */
    override fun onFragmentDestroyView() {
        getDialogManager()?.hide()
    }

    /**
     * Pops the main stack down to its second entry (index 1, the first screen above the graph),
     * keeping that entry, then runs changeNavigation for the item. The stack needs at least two
     * entries. Example: graph, deals, item detail becomes graph, deals, and deals is then
     * navigated again as single-top.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        Navigation.findNavController(
            this@MainActivity,
            R.id.nav_host_fragment
        ).popBackStack(Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment).currentBackStack.value[1].destination.id, false)
        changeNavigation(item.itemId)
    }

    /**
     * Returning true lets the bar show the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        changeNavigation(item.itemId)
        return true
    }

    override fun onPause() {
        super.onPause()
        try {
            // Either unregister call can throw if nothing is registered, for example after
            // networkChangeReceiver removed itself, so the exception is swallowed.
            networkListener.unregister()
            this.unregisterReceiver(networkChangeReceiver)
        } catch (error: Exception) {
            // the receiver may not be registered
        }

        // From here until onPostResume, navigation started by the price callback is deferred.
        isTransactionSafe = false
        invalidateMainBroadcastReceiver()
        // imageManager must be non-null here, and it gets no listener callbacks while paused.
        imageManager!!.setListener(null)
    }

    /** The sync that More starts (request 5) ends here; onResume then picks the tab again. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5) isLoadState = true
    }

    override fun onPostResume() {
        super.onPostResume()
        // Navigation from the price callback is allowed to run at once from now on.
        isTransactionSafe = true
    }

    override fun onResume() {
        super.onResume()
        registerMainBroadcastReceiver()
        // The network monitor and cache receiver are registered only while caching has not ended
        // and downloadImagesOnBackgroundType is 0 or 1. The app setting must be non-null because
        // of the !!.
        if (cacheProcessAlreadyStarted == false && (Utils.getAppSetting()?.downloadImagesOnBackgroundType!! == 0 || Utils.getAppSetting()?.downloadImagesOnBackgroundType!! == 1)) {
            networkListener.register()
            val intentFilter = IntentFilter()
            intentFilter.addAction("NetworkAvailableChanged")
            ContextCompat.registerReceiver(this, networkChangeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        imageManager!!.setListener(this)
        // Everything below needs a current customer; without one, resuming only registers
        // receivers and the image listener.
        if (Utils.getCustomer() != null) {
            configAfterCustomerReady()
            // Runs the deferred prepareInitialUI once and clears the flag first so it cannot
            // repeat.
            if (isLoadState) {
                isLoadState = false
                prepareInitialUI()
            }
            if (Utils.getFromGlobals("openAfterNotification", 0) == 1) {
                Utils.saveToGlobals("openAfterNotification", 0)
                navView?.selectedItemId = navView!!.menu.findItem(R.id.dealsFragment).itemId
            }
            // A notification flag of 2 with a stored message shows that message with a Close
            // action that switches to deals unless deals is already selected. Both globals are
            // then cleared so it shows once.
            if (Utils.getFromGlobals("notificationMessage", "") != "" && Utils.getFromGlobals(
                    "openAfterNotification",
                    0
                ) == 2
            ) {
                val message = Utils.getFromGlobals("notificationMessage", "") as String?
                get_dialogManager()?.hide()
                get_toastManager()?.showWithAction(
                    "" + message,
                    LocalizedStrings.translate("Close"),
                    true,
                    true,
                    object : ToastCallback {
                        override fun onCancel() {}
                        override fun onAction() {
                            get_toastManager()?.dismiss()
                            if (navView?.selectedItemId != navView?.menu?.findItem(R.id.dealsFragment)?.itemId) {
                                navView?.selectedItemId = navView!!.menu.findItem(R.id.dealsFragment).itemId
                            }
                        }
                    })
                Utils.saveToGlobals("notificationMessage", "")
                Utils.saveToGlobals("openAfterNotification", 0)
            }
        }
    }

    /**
     * Runs on both gaining and losing focus. It sets the basket view that BaseActivity targets:
     * the app bar basket layout with the app bar height as top offset on tablets, the
     * basketFragment tab view on phones. It then stores that view's screen position in
     * BaseActivity's location buffer and sets content_view as root view.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (Utils.isTablet()) {
            setBasketLayout(appBar!!.basketLayout)
            setTopOffset(appBar!!.height)
        } else {
            setBasketLayout(navView?.findViewById<View>(R.id.basketFragment))
        }
        getBasketLayout()?.getLocationOnScreen(BaseActivity.locationBuffer())
        setRootView(findViewById(R.id.content_view))
    }

    /**
     * Tablets only: re-inflates main_navigation on the basket controller, clearing its back stack.
     * basketNavigationBuild is then needed to show the basket again.
     */
    fun popToRootBasket() {
        if (Utils.isTablet()) {
            val controller: NavController = Navigation.findNavController(this@MainActivity, R.id.nav_host_fragment_basket)
            val inflater: NavInflater = controller.navInflater
            val graph: NavGraph = inflater.inflate(R.navigation.main_navigation)
            controller.graph = graph
        }
    }

    override fun onFragmentViewCreated(fragment: BaseFragment) {}
    fun onFragmentActivityCreated(fragment: BaseFragment) {}
    override fun onFinishCaching() {}

    /**
     * Opens the camera scanner with a prompt and without keeping the flash state. The barcode
     * comes back through scanResult as a camera scan.
     */
    fun readBarcode(view: View?) {
        val intent = Intent(this, BarcodeScannerActivity::class.java)
        intent.putExtra("keepLatestFlashStatus", false)
        intent.putExtra("Page_Title", LocalizedStrings.translate("Barcode"))
        intent.putExtra("Page_Message", LocalizedStrings.translate("PleaseScanBarcodeToFindItem"))
        scanResult.launch(intent)
    }

    /**
     * Navigates to the tab for item directly, without changing the bottom bar's selected item.
     */
    fun selectNavigationItem(item: Int) {
        changeNavigation(item)
    }

    fun setAppBar(appBar: EdafAppBar?) {
        this.appBar = appBar
    }

    fun setImageManager(imageManager: ImageLoader?) {
        this.imageManager = imageManager
    }

    fun setLeftFrameBar(leftFrameBar: EdafAppBar?) {
        this.leftFrameBar = leftFrameBar
    }

    fun setRightFrameBar(rightFrameBar: EdafAppBar?) {
        this.rightFrameBar = rightFrameBar
    }

    fun setUp(up: Boolean) {
        isUp = up
    }

    override fun get_dialogManager(): DialogManager? {
        return _dialogManager
    }

    override fun set_dialogManager(value: DialogManager?) {
        _dialogManager = value
    }

    /**
     * Can be called from any thread and posts its work to the UI thread. It closes any dialog and
     * shows the notification text with a Close action. The action dismisses the toast and switches
     * to deals unless deals is already the selected tab.
     */
    override fun showNotification(notificationMessage: String?) {
        runOnUiThread {
            get_dialogManager()?.hide()
            get_toastManager()?.showWithAction(
                "" + notificationMessage,
                LocalizedStrings.translate("Close"),
                true,
                true,
                object : ToastCallback {
                    override fun onCancel() {}
                    override fun onAction() {
                        get_toastManager()?.dismiss()
                        if (navView != null && navView!!.selectedItemId == navView?.menu?.findItem(R.id.dealsFragment)!!.itemId) return
                        navView?.selectedItemId = navView!!.menu.findItem(R.id.dealsFragment).itemId
                    }
                })
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    override fun didReadBarcodeFromDialog(data: String) {
    }

    /** The showroom scanner: the barcode dialog, which reports back through didReadBarcodeFromDialog. */
    fun presentBarcodeScannerForShowroom() {
        BarcodeScannerDialog.present(supportFragmentManager)
    }
}
