/*
 * Builds the "More" settings screen: it translates row titles through LocalizedStrings and sets
 * each toggle from the user returned by Utils.getUser(). Every toggle listener writes its new
 * value back through a user setter and refreshes the row's On/Off subtitle. Navigation rows open
 * other screens, and the two sync rows check the network before launching SyncActivity with
 * request code 5. The recently purchased filter is kept as a type and an active flag on the user,
 * and changes to it are announced with the "RecentlyPurchasedFilterChanged" broadcast. A receiver
 * registered in onViewCreated and unregistered in onDestroy refreshes the favorites count and
 * undoes a failed filter change; it reads binding, so it only works after onCreateView has set it.
 */
package com.aldatix.main.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.debug.DebugActivity
import com.aldatix.libraries.ui.components.listItems.EdfSingleLineLayout
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.main.activity.ContactActivity
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.NetworkUtils
import com.aldatix.managers.presentFavoriteItemsScreenFromMoreOptionFragment
import com.aldatix.managers.presentInvoicesScreenFromMoreOptionFragment
import com.aldatix.managers.presentOrdersScreenFromMoreOptionFragment
import com.aldatix.managers.presentPreviouslyPurchasedItemsScreenFromMoreOptionFragment
import com.aldatix.managers.presentPrivacyViewScreenFromMoreOptionFragment
import com.aldatix.models.AppSetting
import com.aldatix.models.Item
import com.aldatix.models.LastPrice
import com.aldatix.models.ListData
import com.aldatix.models.SyncStatus
import com.aldatix.shared.utils.Utils
import com.aldatix.start.NewLoginActivity
import dialogs.DialogSelection
import io.realm.Realm
import io.realm.Sort
import viewbinding.MoreOptionBinding

/**
 * Extends BaseFragment, which supplies realm, dialogManager, dialogManager2, title and getAppBar.
 * It also implements the ImageLoader listener callbacks onFinishCaching and
 * onReceivedBasketUpdated.
 */
class MoreOptionFragment : BaseFragment(), ImageLoader.ImageManagerListener {

    companion object

    /**
     * Assigned in onCreateView; being lateinit, any read before that throws
     * UninitializedPropertyAccessException, which includes receiver callbacks and listeners.
     */
    private lateinit var binding: MoreOptionBinding
    /**
     * Created in onCreateView from the fragment's realm and host activity and used only by
     * startImageDownload.
     */
    private lateinit var imageManager: ImageLoader

    /**
     * Handles the two actions added to the filter in onViewCreated; an intent with any other
     * action falls through both checks and does nothing.
     */
    private val filterReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // Re-runs the liked-items count so the favorites row subtitle matches what another
            // screen just changed.
            if (action == "FavoritesChanged") {
                updateFavoritesSubtitle()
            }

            if (action == "RecentlyPurchasedFilterChangedFailed") {
                // Reverts the stored active flag after another screen reports that applying the
                // filter change failed. When Utils.getUser() is null the safe call skips the setter, so
                // the true fallback is never stored.
                Utils.getUser()?.setRecentlyPurchasedFilterIsActive(!(Utils.getUser()?.recentlyPurchasedFilterIsActive ?: (true)))
                // Aligns the switch with the reverted flag, showing unchecked when there is no
                // user. If this changes the switch state, the listener installed in onResume runs:
                // it stores the same value again, refreshes both labels and sends
                // "RecentlyPurchasedFilterChanged".
                binding.layoutRecentlyPurchasedSetting.switch.isChecked = Utils.getUser()?.recentlyPurchasedFilterIsActive ?: (false)
            }
        }
    }

    /**
     * Order matters here: binding must exist before bindViews reads it, and imageManager must
     * exist before the download click can reach it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.more_option, container, false)
        binding = MoreOptionBinding.bind(view)
        imageManager = ImageLoader.Companion.create(
            realm,
            requireActivity()
        )
        // Runs before setupListeners, so the isChecked values assigned during binding fire no
        // listener: nothing is written back to the user and nothing is broadcast.
        bindViews()
        setupListeners()
        return view
    }

    private fun bindViews() {
        // Fetches one translator instance and passes it to all three steps.
        val translator = LocalizedStrings.instance
        bindAppBarAndStaticTexts(translator)
        bindIdsAndSyncInitialControls(translator)
        // Must run last, because it reads switch.isChecked values that the previous step has just
        // set.
        showSubTitles(translator)
    }

    /**
     * Sets the screen title, the version label, the customer name and the red logout title colour;
     * a null customer leaves the customer label empty.
     */
    private fun bindAppBarAndStaticTexts(translator: LocalizedStrings) {
        title = translator.translate("More")
        // The format puts the first value first and then the second value in parentheses.
        binding.txtAppVersion.text = String.format("%s (%s)", "v5.6.11", 560)
        binding.txtCustomerNumber.text = Utils.getCustomer()?.name
        binding.layoutLogout.tvTitle.setTextColor(
            ContextCompat.getColor(requireActivity().applicationContext, R.color.red)
        )
    }

    /**
     * Gives each toggle switch its own fixed view id; the seven values are all distinct.
     */
    private fun bindIdsAndSyncInitialControls(translator: LocalizedStrings) {
        binding.layoutBtnCountIndicator.switch.id = 1
        binding.layoutBtnShowPrice.switch.id = 2
        binding.layoutBtnAutoSwitchItems.switch.id = 5
        binding.layoutBtnAutoAddBasket.switch.id = 6
        binding.layoutBtnAutoFocusToQuantityOnProductDetailScreen.switch.id = 8
        binding.layoutBtnAutoCloseProductDetailAfterBasketOperation.switch.id = 9
        binding.layoutBtnAutoCloseScannerAfterItemFound.switch.id = 10

        // Each call uses the row's current title text as a translation key. Each of these rows
        // goes through it once only, because a second call would treat the already translated text
        // as a key.
        updateRecentlyPurchasedSubtitle(binding.layoutBtnCountIndicator)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnShowPrice)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnAutoSwitchItems)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnAutoAddBasket)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnInvoices)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnPurchasedItems)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnAllUpdate)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnCheckUpdates)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnDownloadImages)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnPrivacyPolicy)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnContact)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnFavoriteItems)
        updateRecentlyPurchasedSubtitle(binding.layoutLogout)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnOrders)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnAutoFocusToQuantityOnProductDetailScreen)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnAutoCloseProductDetailAfterBasketOperation)
        updateRecentlyPurchasedSubtitle(binding.layoutBtnAutoCloseScannerAfterItemFound)

        // Shows the favorites count when the screen is first built; the receiver refreshes it
        // later.
        updateFavoritesSubtitle()
        // Runs after the logout title has been translated, so the username is not part of the
        // translation key. With no user, the template prints "null".
        binding.layoutLogout.tvTitle.text = "${binding.layoutLogout.tvTitle.text} ${Utils.getUser()?.username}"
        // On tablets the orders and invoices rows are hidden.
        if (Utils.isTablet()) {
                binding.layoutBtnOrders.visibility = View.GONE
                binding.layoutBtnInvoices.visibility = View.GONE
            }
            when {
                // The purchased items row is shown only when itemLastPriceType is 1 or 3. Any
                // other value, such as 2, and also a null appSetting, hides it.
                Utils.appSetting?.itemLastPriceType == 1 -> {
                    binding.layoutBtnPurchasedItems.visibility = View.VISIBLE
                }
                Utils.appSetting?.itemLastPriceType == 3 -> {
                    binding.layoutBtnPurchasedItems.visibility = View.VISIBLE
                }
                else -> {
                    binding.layoutBtnPurchasedItems.visibility = View.GONE
                }
            }

        // The !! throws a NullPointerException when appSetting is null. With debug off, the debug
        // panel and the image download row are hidden, and the clear cache view keeps its layout
        // visibility.
        if (!Utils.appSetting?.debugEnabled!!) {
                binding.openDebugPanel.visibility = View.GONE
                binding.layoutBtnDownloadImages.visibility = View.GONE
            } else {
                binding.layoutBtnDownloadImages.visibility = View.VISIBLE
                // clearImageCache is nullable on the binding, so the safe call skips it when the
                // layout has no such view.
                binding.clearImageCache?.visibility = View.VISIBLE
            }
            // The quantity panel toggle exists only on tablets; a missing user or value shows it
            // unchecked.
            if (Utils.isTablet()) {
                binding.layoutBtnCountIndicator.visibility = View.VISIBLE
                binding.layoutBtnCountIndicator.switch.isChecked = Utils.getUser()?.showQuantityPanel ?: false
            } else {
                binding.layoutBtnCountIndicator.visibility = View.GONE
            }

        // The show price row is always hidden here. The user's showPrice is still forced to
        // isPriceAllowed, so the hidden switch never drives it from this screen.
        binding.layoutBtnShowPrice.visibility = View.GONE
        // Inside let the user is non-null; the !! throws only when isPriceAllowed itself is null.
        Utils.getUser()?.let { it.setShowPrice(Utils.getUser()?.isPriceAllowed!!) }

        // Requires a non-null user, because !! throws when Utils.getUser() is null.
        binding.layoutBtnAutoSwitchItems.switch.let { it.isChecked = Utils.getUser()?.autoSwitchItemViews!! }
        // Like the line above, this needs a non-null user and a non-null autoAddItemToBasket
        // value.
        binding.layoutBtnAutoAddBasket.switch.let { it.isChecked = Utils.getUser()?.autoAddItemToBasket!! }
        binding.layoutBtnAutoFocusToQuantityOnProductDetailScreen.switch.let {
            // Falls back to false when the user or the value is missing, so it cannot throw.
            it.isChecked = Utils.getUser()?.autoFocusToQuantityOnProductDetailScreen ?: false }
        binding.layoutBtnAutoCloseProductDetailAfterBasketOperation.switch.let {
            it.isChecked = Utils.getUser()?.autoCloseProductDetailAfterBasketOperation ?: false }
        binding.layoutBtnAutoCloseScannerAfterItemFound.switch.let {
            // The !! throws when there is no user or autoCloseScannerAfterItemFoundStatus is null.
            it.isChecked = Utils.getUser()?.autoCloseScannerAfterItemFoundStatus!! }
    }

    /**
     * Writes "IsOn" or "IsOff" under each toggle from its current checked state. For example, a
     * checked auto-add switch gets the translation of "IsOn"; later changes are handled by the
     * listeners in setupListeners.
     */
    private fun showSubTitles(translator: LocalizedStrings) {
        if (binding.layoutBtnCountIndicator.switch.isChecked) {
            binding.layoutBtnCountIndicator.setSubTitle(translator.translate("IsOn"))
        } else {
            binding.layoutBtnCountIndicator.setSubTitle(translator.translate("IsOff"))
        }

        binding.layoutBtnShowPrice.setSubTitle(
            if (binding.layoutBtnShowPrice.switch.isChecked) translator.translate("IsOn")
            else translator.translate("IsOff")
        )
        binding.layoutBtnAutoSwitchItems.setSubTitle(
            if (binding.layoutBtnAutoSwitchItems.switch.isChecked) translator.translate("IsOn")
            else translator.translate("IsOff")
        )
        binding.layoutBtnAutoFocusToQuantityOnProductDetailScreen.setSubTitle(
            if (binding.layoutBtnAutoFocusToQuantityOnProductDetailScreen.switch.isChecked) translator.translate("IsOn")
            else translator.translate("IsOff")
        )
        binding.layoutBtnAutoCloseProductDetailAfterBasketOperation.setSubTitle(
            if (binding.layoutBtnAutoCloseProductDetailAfterBasketOperation.switch.isChecked) translator.translate("IsOn")
            else translator.translate("IsOff")
        )
        binding.layoutBtnAutoAddBasket.setSubTitle(
            if (binding.layoutBtnAutoAddBasket.switch.isChecked) translator.translate("IsOn")
            else translator.translate("IsOff")
        )
        binding.layoutBtnAutoCloseScannerAfterItemFound.setSubTitle(
            if (binding.layoutBtnAutoCloseScannerAfterItemFound.switch.isChecked) translator.translate("IsOn")
            else translator.translate("IsOff")
        )
    }

    /**
     * Listens only for the two actions handled by filterReceiver; this registration is paired with
     * the unregister call in onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intentFilter = IntentFilter().apply {
            addAction("FavoritesChanged")
            addAction("RecentlyPurchasedFilterChangedFailed")
        }
        // ContextCompat.registerReceiver takes an explicit exported flag; RECEIVER_EXPORTED means
        // broadcasts from outside this app can also reach the receiver.
        ContextCompat.registerReceiver(requireContext(), filterReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    private fun updateFavoritesSubtitle() {
        // Counts liked items through a Realm query. If getItemsQuery returns null, favoriteCount
        // is null and the subtitle starts with "null". Four liked items give "4 " followed by the
        // translated word "Item".
        val favoriteCount = Item.getItemsQuery(realm, false)?.and()
            ?.equalTo("isLiked", true)
            ?.sort("sortOrder", Sort.ASCENDING)
            ?.findAll()?.size
        binding.layoutBtnFavoriteItems.setSubTitle(
            "$favoriteCount ${LocalizedStrings.instance.translate("Item")}"
        )
    }

    /**
     * Wires all click and toggle listeners used by the screen.
     */
    private fun setupListeners() {
        // The click rows each hand off to one private method below, which keeps the listener
        // bodies one line long.
        binding.layoutBtnInvoices.setOnClickListener { onClickView ->
            openInvoices(onClickView)
        }
        binding.layoutBtnFavoriteItems.setOnClickListener { onClickView ->
            openFavorites(onClickView)
        }
        binding.layoutBtnPurchasedItems.setOnClickListener { onClickView ->
            openPreviouslyPurchased(onClickView)
        }
        binding.layoutBtnOrders.setOnClickListener { onClickView ->
            openOrders(onClickView)
        }

        binding.layoutBtnAllUpdate.setOnClickListener { onClickView ->
            onSyncClicked(onClickView)
        }
        binding.layoutBtnCheckUpdates.setOnClickListener { onClickView ->
            onSyncFromMoreClicked(onClickView)
        }
        binding.layoutBtnDownloadImages.setOnClickListener { onClickView ->
            startImageDownload(onClickView)
        }
        binding.clearImageCache?.setOnClickListener { onClickView ->
            clearImageCache(onClickView)
        }
        // Each toggle listener follows the same pattern: store the value on the user (skipped when
        // there is no user) and then refresh the subtitle. The subtitle changes even when nothing
        // was stored.
        binding.layoutBtnCountIndicator.switch.setOnCheckedChangeListener { _, isChecked ->
            Utils.getUser()?.setShowQuantityPanel(isChecked)
            binding.layoutBtnCountIndicator.setSubTitle(
                LocalizedStrings.instance.translate(if (isChecked) "IsOn" else "IsOff")
            )
        }
        // Besides storing the value, this rebuilds the basket header and broadcasts
        // "PriceVisibilityChanged" so other open screens can redraw prices.
        binding.layoutBtnShowPrice.switch.setOnCheckedChangeListener { _, isChecked ->
            Utils.getUser()?.setShowPrice(isChecked)
            BasketManager.updateBasketWithHeader()
            requireActivity().sendBroadcast(Intent("PriceVisibilityChanged"))
            binding.layoutBtnShowPrice.setSubTitle(
                LocalizedStrings.instance.translate(if (isChecked) "IsOn" else "IsOff")
            )
        }
        binding.layoutBtnAutoSwitchItems.switch.setOnCheckedChangeListener { _, isChecked ->
            Utils.getUser()?.setAutoSwitchItemViews(isChecked)
            binding.layoutBtnAutoSwitchItems.setSubTitle(
                LocalizedStrings.instance.translate(if (isChecked) "IsOn" else "IsOff")
            )
        }
        binding.layoutBtnAutoAddBasket.switch.setOnCheckedChangeListener { _, isChecked ->
            Utils.getUser()?.setAutoAddItemToBasket(isChecked)
            binding.layoutBtnAutoAddBasket.setSubTitle(
                LocalizedStrings.instance.translate(if (isChecked) "IsOn" else "IsOff")
            )
        }

        binding.layoutBtnAutoFocusToQuantityOnProductDetailScreen.switch
            .setOnCheckedChangeListener { _, isChecked ->
                Utils.getUser()?.setAutoFocusToQuantityOnProductDetailScreen(isChecked)
                binding.layoutBtnAutoFocusToQuantityOnProductDetailScreen.setSubTitle(
                    LocalizedStrings.instance.translate(if (isChecked) "IsOn" else "IsOff")
                )
            }

        binding.layoutBtnAutoCloseProductDetailAfterBasketOperation.switch
            .setOnCheckedChangeListener { _, isChecked ->
                Utils.getUser()?.setAutoCloseProductDetailAfterBasketOperation(isChecked)
                binding.layoutBtnAutoCloseProductDetailAfterBasketOperation.setSubTitle(
                    LocalizedStrings.instance.translate(if (isChecked) "IsOn" else "IsOff")
                )
            }

        binding.layoutBtnAutoCloseScannerAfterItemFound.switch
            .setOnCheckedChangeListener { _, isChecked ->
                Utils.getUser()?.setAutoCloseScannerAfterItemFoundStatus(isChecked)
                binding.layoutBtnAutoCloseScannerAfterItemFound.setSubTitle(
                    LocalizedStrings.instance.translate(if (isChecked) "IsOn" else "IsOff")
                )
            }
        // Clicking the row opens the range dialog; the row's switch gets its listener in onResume,
        // not here.
        binding.layoutRecentlyPurchasedSetting.setOnClickListener { view ->
            showRecentlyPurchasedFilterDialog(view)
        }
        binding.openDebugPanel.setOnClickListener { onClickView ->
            openDebug(onClickView)
        }
        binding.layoutBtnPrivacyPolicy.setOnClickListener { onClickView ->
            openPrivacyPolicy(onClickView)
        }
        binding.openWebSite.setOnClickListener { onClickView ->
            openWebsite(onClickView)
        }
        binding.layoutBtnContact.setOnClickListener { onClickView ->
            openContact(onClickView)
        }
        // Logout always asks for confirmation first; nothing happens unless the user confirms.
        binding.layoutLogout.setOnClickListener { onClickView ->
            confirmLogout(onClickView)
        }
    }

    /**
     * Displays the popup that lets the user choose the recently-purchased filter range.
     *
     * The selected row is handed to [onFilterSelected].
     */
    private fun showRecentlyPurchasedFilterDialog(view: View) {
        // Rebuilt on every open, so the highlighted entry always matches the type stored right
        // now.
        val filterOptionForSelection = buildFilterOptions()

        // The completion passes the chosen row, or null, together with the clicked view to
        // onFilterSelected.
        dialogManager.showSelectionSingleLineDialog(
            LocalizedStrings.instance.translate("RecentlyPurchasedFilterType"),
            filterOptionForSelection, null, null, completion = { selection ->
                onFilterSelected(view, selection)
            }
        )
    }

    /**
     * Persists the user's new recently-purchased filter choice after the dialog callback fires.
     *
     * If the selection carries no code, the current saved value is kept. Other screens are
     * notified through a broadcast, then the app bar label and the filter row title are refreshed.
     */
    private fun onFilterSelected(view: View?, selection: DialogSelection?) {
        // Returns without saving or broadcasting when the view is null or the fragment's realm is
        // inside a transaction or closed.
        if (view == null || realm.isInTransaction || realm.isClosed) return

        // The code comes from buildFilterOptions and is parsed with toInt, so a non-numeric code
        // would throw NumberFormatException. A null code keeps the stored type, or 0 when there is
        // no user. A selection with code "6" stores 6.
        Utils.getUser()?.setRecentlyPurchasedFilterType(
            selection?.selectionCode?.toInt() ?: Utils.getUser()?.recentlyPurchasedFilterType ?: (0)
        )

        // Saved before broadcasting, so receivers and the two refreshes below read the new type
        // from Utils.getUser().
        requireActivity().sendBroadcast(Intent("RecentlyPurchasedFilterChanged"))
        // Redraws the app bar label from the newly stored type.
        updateAppBarFilterText()

        // Adds the range to the row title; for example, active with type 6 gives ": " plus
        // "MonthsX" with "%ld" replaced by "6".
        updateRecentlyPurchasedSubtitle(binding.layoutRecentlyPurchasedSetting)
    }

    /**
     * Opens the invoices screen.
     */
    private fun openInvoices(view: View) {
        // Navigation runs through a helper extension; the clicked view is not used.
        presentInvoicesScreenFromMoreOptionFragment()
    }

    private fun openDebug(view: View) {
        // Starts DebugActivity from the host activity; the row is reachable only when debugEnabled
        // is true.
        startActivity(Intent(this.activity, DebugActivity::class.java))
    }

    private fun openPrivacyPolicy(view: View) {
        presentPrivacyViewScreenFromMoreOptionFragment()
    }

    private fun openWebsite(view: View) {
        // Opens the address with ACTION_VIEW, so whichever app handles that URI shows it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/"))
        startActivity(intent)
    }

    private fun openContact(view: View) {
        // Starts ContactActivity as a normal activity on top of the current task.
        startActivity(Intent(this.activity, ContactActivity::class.java))
    }

    private fun confirmLogout(view: View) {
        // The dialog shows a cancel button, and only onOk leads to logout.
        dialogManager2.showMessageDialog(
            LocalizedStrings.instance.translate("Info"),
            LocalizedStrings.instance.translate("AreYouSureToLogout"),
            LocalizedStrings.instance.translate("Yes"), true,
            isCancelButtonVisible = true,
            handlers = object : DialogManager.DialogHandlers { override fun onOk() {
                // Builds the intent for the login screen.
                val intent = Intent(this@MoreOptionFragment.activity, NewLoginActivity::class.java)
                // CLEAR_TOP together with NEW_TASK and CLEAR_TASK clears the existing task, so the
                // login activity becomes its root and Back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Tells the login screen that it was reached through logout.
                intent.putExtra("LOGOUT", true)
                startActivity(intent)
            } }
        )
    }

    private fun openFavorites(view: View) {
        // Opens the favorites list; its count shown on the row is refreshed by the
        // FavoritesChanged broadcast.
        presentFavoriteItemsScreenFromMoreOptionFragment()

    }

    private fun openPreviouslyPurchased(view: View) {
        // This row is visible only for itemLastPriceType 1 or 3, as set in
        // bindIdsAndSyncInitialControls.
        presentPreviouslyPurchasedItemsScreenFromMoreOptionFragment()
    }

    /**
     * Opens the orders screen.
     */
    private fun openOrders(view: View) {
        // Like the invoices row, this row is hidden on tablets.
        presentOrdersScreenFromMoreOptionFragment()
    }

    /**
     * Starts the sync flow.
     *
     * Network availability is checked before the cached sync state is reset
     * and [SyncActivity] is launched from the hosting activity.
     */
    private fun onSyncClicked(view: View) {
        // With no connection, nothing is cleared and only an error dialog is shown.
        if (NetworkUtils.isConnected(this.activity)) {
            // Utils.appSetting is read from the globals each time: no cached copy to clear.
            // Deletes cached last prices and resets every SyncStatus to date 0 and page 0 before
            // SyncActivity starts, so the sync starts from zero progress.
            clearLocalData()

            // The activity is named by a class string instead of a class reference.
            val intent = Intent().setClassName(requireActivity(), "com.aldatix.main.activity.SyncActivity")

            // Stores the flag as the string "true" in the globals before SyncActivity starts, so
            // that the flag is already set when SyncActivity runs.
            Utils.saveToGlobals("syncLaunchedFromMoreMenu", "true")

            // Started from the activity, so the result with request code 5 goes to the host
            // activity's onActivityResult, not to this fragment.
            requireActivity().startActivityForResult(intent, 5)
        } else {
            dialogManager2.showMessageDialog(
                LocalizedStrings.instance.translate("Error"),
                LocalizedStrings.instance.translate("NotConnectedToInternetError"),
                LocalizedStrings.instance.translate("OK"), true,
                isCancelButtonVisible = false,
                handlers = null
            )
        }
    }

    private fun onSyncFromMoreClicked(view: View) {
        // Uses the same network check and error dialog as onSyncClicked.
        if (NetworkUtils.isConnected(this.activity)) {
            // Unlike onSyncClicked, this path keeps cached last prices and SyncStatus progress and
            // records "More" as the initial screen instead.
            // Utils.appSetting is read from the globals each time: no cached copy to clear.

            val intent = Intent().setClassName(requireActivity(), "com.aldatix.main.activity.SyncActivity")
            // Stores "More" as the initial screen preference before launching the sync.
            Utils.setInitialScreenPreference("More", requireActivity())
            requireActivity().startActivityForResult(intent, 5)
        } else {
            dialogManager2.showMessageDialog(
                LocalizedStrings.instance.translate("Error"),
                LocalizedStrings.instance.translate("NotConnectedToInternetError"),
                LocalizedStrings.instance.translate("OK"), true,
                isCancelButtonVisible = false,
                handlers = null
            )
        }
    }

    /**
     * Changes the row title to a progress text; onFinishCaching sets it back.
     */
    private fun startImageDownload(view: View) {
        binding.layoutBtnDownloadImages.tvTitle.text = LocalizedStrings.instance.translate("DownloadingImages")
        // The title stays on the progress text until onFinishCaching is called.
        imageManager.download(true)
    }

    /**
     * Restores the download row title once the image loader reports that caching has finished.
     */
    override fun onFinishCaching() {
            binding.layoutBtnDownloadImages.tvTitle.text = LocalizedStrings.instance.translate("DownloadImages")
    }

    /**
     * Basket updates from the listener interface are ignored on this screen.
     */
    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {}

    private fun clearImageCache(view: View) {
        // Uses the application context, so the call does not depend on the activity being alive.
        ImageLoader.clearCache(requireActivity().applicationContext)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the customer name on every resume; with no customer, the earlier text stays.
        Utils.getCustomer()?.let { binding.txtCustomerNumber.text = it.name }

        // Replaces the switch listener on every resume. Because it is installed before the
        // isChecked assignment below, that assignment fires it whenever the stored flag differs
        // from the current switch state.
        binding.layoutRecentlyPurchasedSetting.switch.setOnCheckedChangeListener { _, isChecked ->

            Utils.getUser()?.setRecentlyPurchasedFilterIsActive(isChecked)
            // The switch already holds isChecked at this point, so the assignment inside
            // setRecentlyPurchasedChecked does not fire this listener again.
            setRecentlyPurchasedChecked(isChecked)

            requireActivity().sendBroadcast(Intent("RecentlyPurchasedFilterChanged"))
        }

        // A value of 0 hides the filter row. A null appSetting compares as not equal to 0, so the
        // row is shown and the !! below requires a user.
        if (Utils.appSetting?.daysSinceLastPurchaseFilter == 0) {
            binding.layoutRecentlyPurchasedSetting.visibility = View.GONE
        } else {
            binding.layoutRecentlyPurchasedSetting.visibility = View.VISIBLE
            binding.layoutRecentlyPurchasedSetting.switch.isChecked = Utils.getUser()?.recentlyPurchasedFilterIsActive!!
            updateRecentlyPurchasedSubtitle(binding.layoutRecentlyPurchasedSetting)
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and requireContext throws once the fragment is detached; the catch turns both into a logged
     * stack trace.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            requireContext().unregisterReceiver(filterReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setRecentlyPurchasedChecked(isChecked: Boolean) {
        // Refresh the app bar label and the filter row title, then sync the switch
        updateAppBarFilterText()
        updateRecentlyPurchasedSubtitle(binding.layoutRecentlyPurchasedSetting)
        // Setting the same value does not fire the change listener, so this line cannot start a
        // loop.
        binding.layoutRecentlyPurchasedSetting.switch.isChecked = isChecked
    }

    /**
     * @param view The row whose title is translated; the recently purchased row also gets the filter suffix
     */
    private fun updateRecentlyPurchasedSubtitle(view: EdfSingleLineLayout) {
        // The current title is used both for the contains check and, in the else branch, as the
        // translation key.
        val originalText = view.tvTitle.text
        val translatedText = LocalizedStrings.instance

        // On the first call the title is still the layout text, so this check usually fails and
        // the else branch translates it. For example, with key "RecentlyPurchased" and the
        // translation "Recently Purchased", the first call yields "Recently Purchased", and later
        // calls take this branch and add the suffix.
        if (originalText.contains(translatedText.translate("RecentlyPurchased"))) {
            view.tvTitle.text = translatedText.translate("RecentlyPurchased") + getFilterSubtitleSuffix()
        } else {
            view.tvTitle.text = translatedText.translate(originalText.toString())
        }
    }

    /**
     * @return Recently Purchased Filter Type String Description
     */
    private fun getFilterSubtitleSuffix(): String {
        val translator = LocalizedStrings.instance
        return when {
            // The explicit comparison with true also treats a null flag as inactive.
            Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterIsActive == true -> {
                when (Utils.getUser()?.recentlyPurchasedFilterType) {
                    -1 -> ": " + translator.translate("Default")
                    0 -> ""
                    1 -> ": " + translator.translate("1Month")
                    3 -> ": " + translator.translate("MonthsX").replace("%ld", "3")
                    6 -> ": " + translator.translate("MonthsX").replace("%ld", "6")
                    9 -> ": " + translator.translate("MonthsX").replace("%ld", "9")
                    12 -> ": " + translator.translate("1Year")
                    18 -> ": " + translator.translate("YearsX").replace("%ld", "1,5")
                    24 -> ": " + translator.translate("YearsX").replace("%ld", "2")
                    36 -> ": " + translator.translate("YearsX").replace("%ld", "3")
                    else -> "-"
                }
            }

            else -> ""
        }
    }

    /**
     * @return List of ListData for Recently Purchased Filter Dialog
     */
    private fun buildFilterOptions(): ArrayList<ListData> {
        val filterOptionForSelection = ArrayList<ListData>()
        val translator = LocalizedStrings.instance
        // Every option follows this shape; the code string must parse as an Int in
        // onFilterSelected and match the numbers handled in getFilterSubtitleSuffix and
        // updateAppBarFilterText.
        filterOptionForSelection.add(
            ListData(
                translator.translate("Default"),
                AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )

        filterOptionForSelection.add(
            ListData(
                translator.translate("1Month"),
                AppSetting.RecentlyPurchasedFilterType.oneMonth.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.oneMonth.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        filterOptionForSelection.add(
            ListData(
                translator.translate("MonthsX").replace("%ld", "3"),
                AppSetting.RecentlyPurchasedFilterType.threeMonth.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.threeMonth.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        filterOptionForSelection.add(
            ListData(
                translator.translate("MonthsX").replace("%ld", "6"),
                AppSetting.RecentlyPurchasedFilterType.sixMonth.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.sixMonth.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        filterOptionForSelection.add(
            ListData(
                translator.translate("MonthsX").replace("%ld", "9"),
                AppSetting.RecentlyPurchasedFilterType.nineMonth.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.nineMonth.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        filterOptionForSelection.add(
            ListData(
                translator.translate("1Year"),
                AppSetting.RecentlyPurchasedFilterType.oneYear.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.oneYear.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        filterOptionForSelection.add(
            ListData(
                translator.translate("YearsX").replace("%ld", "1,5"),
                AppSetting.RecentlyPurchasedFilterType.oneAndHalfYear.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.oneAndHalfYear.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        filterOptionForSelection.add(
            ListData(
                translator.translate("YearsX").replace("%ld", "2"),
                AppSetting.RecentlyPurchasedFilterType.twoYear.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.twoYear.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        filterOptionForSelection.add(
            ListData(
                translator.translate("YearsX").replace("%ld", "3"),
                AppSetting.RecentlyPurchasedFilterType.threeYear.value.toString(),
                if (Utils.getUser() != null && Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.threeYear.value) ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAdditional
                ) else ContextCompat.getColor(requireContext(), R.color.colorMore)
            )
        )
        // The list order sets the order of the rows in the dialog.
        return filterOptionForSelection
    }

    /**
     * Updates the app bar label of the selected recently purchased filter.
     */
    private fun updateAppBarFilterText() {
        // Does nothing when there is no app bar or it has no such text view. Unlike the title
        // suffix, type 0 gets the description of the none entry here.
        getAppBar()?.textViewSelectedRecentlyPurchasedType?.let {
            it.text = when (Utils.getUser()?.recentlyPurchasedFilterType) {
                1 -> AppSetting.RecentlyPurchasedFilterType.oneMonth.description
                3 -> AppSetting.RecentlyPurchasedFilterType.threeMonth.description
                6 -> AppSetting.RecentlyPurchasedFilterType.sixMonth.description
                9 -> AppSetting.RecentlyPurchasedFilterType.nineMonth.description
                12 -> AppSetting.RecentlyPurchasedFilterType.oneYear.description
                18 -> AppSetting.RecentlyPurchasedFilterType.oneAndHalfYear.description
                24 -> AppSetting.RecentlyPurchasedFilterType.twoYear.description
                36 -> AppSetting.RecentlyPurchasedFilterType.threeYear.description
                -1 -> AppSetting.RecentlyPurchasedFilterType.appSettingDefault.description
                0 -> AppSetting.RecentlyPurchasedFilterType.none.description
                else -> "-"
            }
        }
    }

    /**
     * Uses the application-wide realm instead of the fragment's realm; when it is null nothing is
     * cleared. executeTransaction runs synchronously, so clearing ends before SyncActivity is
     * started.
     */
    private fun clearLocalData() {
        EdafApplication.realm
            ?.executeTransaction { clearCacheTables(it) }
    }

    /**
     * Removes cached last prices and resets the sync progress of every sync status.
     */
    private fun clearCacheTables(realm: Realm) {
        // Deletes every cached LastPrice row.
        realm.where(LastPrice::class.java).findAll().deleteAllFromRealm()
        // Loads all SyncStatus rows so that the three setters below update them all in one bulk
        // call each.
        val syncStatuses = realm.where(SyncStatus::class.java).findAll()
        // Zeroes both dates and the page on every row, so each sync status starts again from its
        // first page.
        syncStatuses.setLong("completedDate", 0L)
        syncStatuses.setLong("startDate", 0L)
        syncStatuses.setInt("page", 0)
    }

}
