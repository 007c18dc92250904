/*
 * Shows the current basket as a list of sales lines, with a totals bar, an overflow menu on the
 * app bar and a banner for lines whose price changed. BasketManager holds the basket, and every
 * path that changes it ends in reloadBasketUI, which refreshes the adapter, the total, the title,
 * the list or empty view and the price banner. Prices are checked again with the server when the
 * view is created, on each resume and on a GetUpdatedPrices broadcast; the last two happen only on
 * tablets. Printing turns the sales header into HTML and loads it into an off-screen WebView, and
 * PrintWebViewClient prints or saves it once the page has loaded. The id of the last list row is
 * kept across stop and saved state, so scrollToBottom can leave the position alone while that row
 * is still last.
 */
package com.aldatix.basket

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintJob
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.activity.result.contract.ActivityResultContracts
import printing.PrintJobSaver
import com.aldatix.base.BaseFragment
import com.aldatix.basket.activity.BasketOperationsActivity
import com.aldatix.basket.activity.HaveYouSeenTheseActivity
import com.aldatix.basket.activity.PriceUpdatedSalesLinesDialogFragment
import com.aldatix.libraries.core.permissions.PermissionsHelper
import com.aldatix.libraries.ui.components.symbols.EdfActionLayout
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentItemDetailScreenFromBasketFragment
import com.aldatix.managers.showSalesLineDialogFragment
import com.aldatix.models.ListData
import com.aldatix.models.SalesLine
import com.aldatix.shared.utils.Utils
import analytics.AnalyticsTracker
import app.binding.BasketFragmentBinding

/**
 * Acts as the SalesLinesAdapter delegate. Row taps, deletes and basket-updated callbacks from the
 * adapter come back here, and basket updates drive the reload and the scrolling.
 */
class BasketFragment: BaseFragment(), SalesLinesAdapter.SalesLinesDelegate {

    /**
     * _binding is non-null only between onCreateView and onDestroyView. Reading binding outside
     * that window throws, so code that may run after the view is gone checks _binding first, as
     * onSaveInstanceState does.
     */
    private var _binding: BasketFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in prepareRecyclerView. If a reload runs before that, the adapter!! in
     * reloadBasketUI throws a NullPointerException, which that method catches and prints.
     */
    private var adapter: SalesLinesAdapter? = null
    /**
     * Holds the id of the sales line at the last adapter position. onStop records it and
     * onCreateView can restore it from the "lineNo" state key; scrollToBottom compares it with the
     * current last row.
     */
    private var lastLineId: String? = null
    /**
     * Each ListData pairs a translated label with the selection code matched in the menu handler.
     * prepareUIElements rebuilds the list, and whether it is empty decides if the more button is
     * shown.
     */
    private var moreList: java.util.ArrayList<ListData> = java.util.ArrayList<ListData>()

    override fun getFragmentTag(): String {
        return Tag
    }

    /**
     * Printing starts in onPageFinished, so the print adapter is made only after the HTML has
     * loaded. If the user's autoPrintStatus is on and storage write permission is granted, the
     * document goes to PrintJobSaver. If the permission is missing, it is only requested and
     * nothing is printed this time. With no user, or with the flag off, the system print dialog
     * opens.
     */
    class PrintWebViewClient(
            private val webView: WebView,
            private val fragment: BasketFragment
    ) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            val printAdapter =
                    webView.createPrintDocumentAdapter("Document")
            val user1 = Utils.user1
            // A null Utils.user1 takes the system print branch, the same as autoPrintStatus being
            // false.
            if (user1 != null && user1.autoPrintStatus) {
                if (PermissionsHelper.isPermissionGranted(
                                fragment.requireActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                ) {
                    // Hands the adapter to PrintJobSaver with its two string arguments instead of
                    // opening the print dialog; the snackbar only asks the user to wait.
                    PrintJobSaver(
                            "Acme/Documents/PrintJobs",
                            "orders"
                    ).save(printAdapter)
                    fragment.dialogManager2.showSnackBar(LocalizedStrings.translate("MessagePleaseWait"))
                } else {
                    // Nothing retries after the user grants the permission, so printing has to be
                    // started again from the menu.
                    PermissionsHelper.askPermissionsFor(
                            fragment.requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            } else {
                // Uses this fragment's activity when Utils.mainActivityContext is null, and gets
                // the print service from whichever context is chosen.
                val mainActivityContext = Utils.mainActivityContext ?: fragment.requireActivity()
                val printManager =
                        mainActivityContext.getSystemService(Context.PRINT_SERVICE) as PrintManager
                // Opens the system print UI with default attributes and the single adapter made
                // above.
                val printJob = printManager.print(
                        "Acme Print", printAdapter, PrintAttributes.Builder().build()
                )
                val printJobs: MutableList<PrintJob> = printManager.printJobs
                printJobs.add(printJob)
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, both only on tablets. Any broadcast
     * with the GetUpdatedPrices action starts a server price check, which shows progress and then
     * reloads the list.
     */
    private val getUpdatedPriceReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "GetUpdatedPrices") {
                checkUpdatedPriceFromServer()
            }
        }
    }

    /**
     * The primary button launches HaveYouSeenTheseActivity through this launcher. On RESULT_OK
     * with a CustomerMustChoose extra, that text is shown in a toast with a Close action; other
     * results do nothing. It is registered in a property initializer, so registration happens when
     * the fragment is constructed, before it starts, as the Activity Result API requires.
     */
    var basketOperationsAr: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        data.getStringExtra("CustomerMustChoose")?.let {
                            dialogManager.showToast(
                                    it,
                                    LocalizedStrings.translate("Close"), true, true
                            )
                        }
                    }
                }
            }

    /**
     * Passed to showSalesLineDialogFragment in onLinePressed. Like basketOperationsAr, it is
     * registered when the fragment is constructed.
     */
    private val underCostReasonAr: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            if (data != null) {
                data.getStringExtra("salesLineId")
            }
        }


    /**
     * The receiver's registration lasts for the fragment's whole life, not the view's, so it keeps
     * working while the view is recreated. onDestroy removes it under the same isTablet check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Utils.isTablet()) {
            val filter = IntentFilter()
            filter.addAction("GetUpdatedPrices")
            ContextCompat.registerReceiver(
                requireContext(),
                getUpdatedPriceReceiver,
                filter,
                ContextCompat.RECEIVER_EXPORTED
            )
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // Inflation has to come first, because prepareUIElements, the action listener and
        // prepareRecyclerView all go through binding.
        _binding = BasketFragmentBinding.inflate(inflater, container, false)
        val root: View = binding.root

        prepareUIElements()
        // Only the primary button does any work; the other two overrides just call their defaults.
        binding.actionLayout.setActionListener(object : EdfActionLayout.ActionLayoutListener {
            override fun primaryButtonHandler() {
                super.primaryButtonHandler()
                val appSetting = Utils.appSetting
                // With recommendations enabled, the user goes through HaveYouSeenTheseActivity via
                // basketOperationsAr so its result can be shown. Otherwise
                // BasketOperationsActivity opens directly, expecting no result.
                if (appSetting != null && appSetting.basketRecommendationEnabled) {
                    val intent = Intent(activity, HaveYouSeenTheseActivity::class.java)
                    basketOperationsAr.launch(intent)
                } else {
                    val intent = Intent(activity, BasketOperationsActivity::class.java)
                    // Counts the parent lines, as the basket's own title does (deposit lines are not items).
                    val basketTitle =
                            BasketManager.getTotalQuantityOfBasket().toString() + " " + LocalizedStrings.translate("Piece") + " (" + BasketManager.getParentLinesSize() + " " + LocalizedStrings.translate("Items") + ")"
                    // Example: 5 pieces over 3 parent lines give the title "5 Piece (3 Items)",
                    // with Piece and Items translated.
                    intent.putExtra("appBarTitle", basketTitle)
                    startActivity(intent)
                }
            }

            override fun primaryActionButtonHandler() {
                super.primaryActionButtonHandler()
            }

            override fun primaryVariantButtonHandler() {
                super.primaryVariantButtonHandler()
            }
        })
        // An empty or missing "lineNo" value keeps any id set earlier by onStop. The value must be
        // set before prepareRecyclerView calls scrollToBottom, which reads it.
        val lastViewedLineIndex = savedInstanceState?.getString("lineNo", "")
        if (!lastViewedLineIndex.isNullOrEmpty()) {
            lastLineId = lastViewedLineIndex
        }
        prepareRecyclerView()
        return root
    }

    /**
     * Saves the id at the last adapter position, not the last visible row, and saves nothing when
     * the list is empty. The _binding check matters because state can be saved after
     * onDestroyView, for example while the fragment is on the back stack.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (_binding != null && Utils.user1 != null) {
            val lastItemIndex = binding.recyclerView.layoutManager?.itemCount ?: 0
            if (lastItemIndex > 0) {
                // Example: 7 rows give itemCount 7, so the id at index 6 is saved.
                val lastViewedLineId = adapter?.getSalesLineId(lastItemIndex - 1)
                outState.putString(
                        "lineNo", lastViewedLineId
                )
            }
        }
    }

    /**
     * Runs the first price check once the view exists, so its callback reloads into a live
     * binding. On tablets, onResume requests another check right after.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkUpdatedPriceFromServer()
    }

    override fun onResume() {
        super.onResume()

        // The more button follows moreList, which prepareUIElements has already filled. The price
        // banner stays hidden until reloadBasketUI checks it again.
        appBar!!.layoutDivider.visibility = View.VISIBLE
        if (moreList.isEmpty()) {
            appBar?.moreButton?.visibility = View.GONE
        } else {
            appBar?.moreButton?.visibility = View.VISIBLE
        }
        binding.layoutPriceChanged?.visibility = View.GONE
        reloadBasketUI()
        if (Utils.isTablet()) {
            checkUpdatedPriceFromServer()
        }
    }

    /**
     * Hides the more button while the fragment is stopped; onResume and reloadBasketUI show it
     * again. It then records the last row's id in lastLineId for the next scrollToBottom.
     */
    override fun onStop() {
        super.onStop()
        appBar!!.moreButton.visibility = View.GONE
        if (Utils.user1 != null) {
            val lastItemIndex = binding.recyclerView.layoutManager?.itemCount ?: 0
            if (lastItemIndex > 0) {
                val lastViewedLineId = adapter?.getSalesLineId(lastItemIndex - 1)
                lastLineId = lastViewedLineId
            }
        }
    }

    /**
     * Drops the binding so the destroyed view can be released. The adapter and lastLineId stay on
     * the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered; the
     * catch prints the exception and carries on.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (Utils.isTablet()) {
            try {
                requireContext().unregisterReceiver(getUpdatedPriceReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Sets the texts of the empty view and the price banner, makes the banner open the price
     * dialog, and sets up the action layout with the tax-excluded total label and the Apply
     * button.
     */
    @SuppressLint("SetTextI18n")
    private fun prepareUIElements() {
        binding.emptyView.tvText.text = LocalizedStrings.translate("ThereAreNoItemsInYourCart")
        if (binding.tvPriceChangedWarning != null) {
            binding.tvPriceChangedWarning.text = LocalizedStrings.translate("PriceChangedWarning")
        }
        if (binding.layoutPriceChanged != null) {
            binding.layoutPriceChanged.setOnClickListener { showPriceUpdatedSalesLinesDialog() }
        }

        appBar!!.moreButton.visibility = View.VISIBLE
        binding.actionLayout.setup(
                LocalizedStrings.translate("TotalNoTax"),
                null,
                "",
                null,
                LocalizedStrings.translate("Apply"),
                "",
                ""
        )
        // Clearing first stops the four entries from being added again on each onCreateView.
        moreList.clear()
        moreList.add(
                ListData(
                        LocalizedStrings.translate("MergeLines"),
                        "MergeLines"
                )
        )
        moreList.add(
                ListData(
                        LocalizedStrings.translate("RemoveAllItems"),
                        "RemoveAllItems"
                )
        )
        moreList.add(
                ListData(
                        LocalizedStrings.translate("Print"),
                        "Print"
                )
        )
        // Example: a Print label with currency EUR becomes "Print(EUR)".
        val printWithPriceText = String.format(
                "%s(" + Utils.appSetting?.applicationCurrency + ")",
                LocalizedStrings.translate("Print")
        )
        moreList.add(
                ListData(
                        printWithPriceText,
                        "PrintWithPrice"
                )
        )


        if (moreList.size == 0) {
            appBar!!.moreButton.visibility = View.GONE
        }

        // The callback switches on the selection code of the chosen ListData. The two print codes
        // log an analytics event before building the document, and any other code does nothing.
        appBar!!.moreButton.setOnClickListener {
            dialogManager2.showSelectionSingleLineDialog(
                    LocalizedStrings.translate("More"),
                    moreList,
                    null,
                    null,
                    false,
                    true
            ) { moreResult ->
                when (moreResult!!.selectionCode) {
                    "RemoveAll" ->
                        BasketManager.moveArchiveFromBasket()
                    "RemoveAllItems" -> {
                        removeAllItems()
                    }
                    "Print" -> {
                        AnalyticsTracker.track(
                                "printButtonPressed",
                                pageName
                        )
                        createPrintHtml(false)
                    }
                    "MergeLines" -> {
                        mergeLines()
                    }
                    "PrintWithPrice" -> {
                        AnalyticsTracker.track(
                                "printWithPriceButtonPressed",
                                pageName
                        )
                        createPrintHtml(true)
                    }
                    else -> {}
                }
            }
        }


    }

    /**
     * Logs the press, then asks for confirmation. Only onOk empties the basket and refreshes the
     * price banner; cancel just hides the dialog.
     */
    private fun removeAllItems() {
        AnalyticsTracker.track("removeAllButtonPressed", pageName)
        dialogManager2.showMessageDialog(
                LocalizedStrings.translate("Basket"),
                LocalizedStrings.translate("AreYouSureToRemoveAllItems"),
                LocalizedStrings.translate("Yes"),
                true,
                null,
                null,
                true,
                object : DialogManager.DialogHandlers {
                    override fun onOk() {
                        BasketManager.removeAllItemsFromBasket()
                        dialogManager2.showSnackBar(LocalizedStrings.translate("AllItemsRemovedFromBasketMessage"))
                        checkAndUpdatePriceChangedView()
                    }

                    override fun onCancel() {
                        dialogManager2.hide()
                    }
                })
    }

    /**
     * Sets this fragment as the adapter's delegate before the adapter is attached, so callbacks
     * from the first binding already arrive here. The adapter is built over the activity and the
     * base fragment's realm.
     */
    private fun prepareRecyclerView() {
        val recyclerViewLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = recyclerViewLayoutManager
        adapter =
                SalesLinesAdapter(
                        requireActivity(),
                        realm
                )
        adapter?.delegate = this
        binding.recyclerView.adapter = adapter

        // Scrolls toward the end of the list, taking lastLineId into account.
        scrollToBottom()
    }

    /**
     * Reloads first, so the scroll works with current adapter counts. A new line scrolls to the
     * end; a changed line scrolls to that line, but only on tablets.
     */
    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        reloadBasketUI()
        if (newItemAddedToBasket) {
            scrollToBottom(true)
        } else {
            scrollToUpdatedLine(lineNo)
        }
        // This extra banner check matters when the basket has just become empty, because
        // reloadBasketUI returns before its own check in that case.
        checkAndUpdatePriceChangedView()
    }

    /**
     * Shows progress and asks the server for fresh prices of the basket's items, passing the realm
     * and 1000. The callback reloads the list, hides progress and shows any non-empty error. With
     * an empty basket no request is made, but the UI is still reloaded and the progress hidden, so
     * it does not stay on screen.
     */
    private fun checkUpdatedPriceFromServer() {
        dialogManager2.showProgress()
        val items = BasketManager.itemIdsInBasket
        if (items.isNotEmpty()) {
            apiRequest.checkUpdatedPriceFromServer(
                    items,
                    realm,
                    1000
            ) { errorMessage: String? ->
                reloadBasketUI()
                dialogManager2.hide()
                if (!errorMessage.isNullOrEmpty()) {
                    dialogManager2.showSnackBar(errorMessage)
                }
            }
        } else {
            reloadBasketUI()
            dialogManager2.hide()
        }
    }

    /**
     * Reads everything from BasketManager. A reload that arrives after onDestroyView, such as a
     * late server callback, throws from binding's !! and is caught and printed here.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun reloadBasketUI() {
        try {
            val itemCount = BasketManager.salesLines.size
            // A sales header of type 2 shows "-" instead of the amount in the totals bar.
            if (BasketManager.salesHeader.type == 2) {
                binding.actionLayout.leftDescription = "-"
            } else {
                binding.actionLayout.leftDescription =
                    Utils.getMoneyWith2Digits(BasketManager.salesHeader.amount)
            }
            adapter!!.notifyDataSetChanged()

            // Only lines with parentLineNo 0 count as items. Example: lines with parentLineNo 0, 0
            // and 1 give 2 items, while the piece count comes from getTotalQuantityOfBasket.
            var parentLines = 0
            BasketManager.salesLines.forEach {
                if (it.parentLineNo == 0) {
                    parentLines++
                }
            }
            val basketTitle =
                    "${BasketManager.getTotalQuantityOfBasket()} ${LocalizedStrings.translate("Piece")} ($parentLines ${LocalizedStrings.translate("Items")})"
            title = basketTitle
            // For an empty basket, hides the list, the totals and the more button, shows the empty
            // view and returns before the price-banner check.
            if (itemCount == 0) {
                binding.recyclerView.visibility = View.GONE
                binding.actionLayout.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
                appBar!!.moreButton.visibility = View.GONE
                return
            } else {
                if (moreList.size == 0) {
                    appBar!!.moreButton.visibility = View.GONE
                } else {
                    appBar!!.moreButton.visibility = View.VISIBLE
                }
                binding.actionLayout.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.VISIBLE
                if (BasketManager.salesLines.size == 0) {
                    binding.emptyView.visibility = View.VISIBLE
                } else {
                    binding.emptyView.visibility = View.GONE
                }
            }
            checkAndUpdatePriceChangedView()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Logs the press, then returns without asking when there is at most one parent line, since
     * nothing can be merged. On confirmation, BasketManager merges lines that have the same items.
     */
    private fun mergeLines() {
        AnalyticsTracker.track("mergeButtonPressed", pageName)
        if (BasketManager.getParentLinesSize() <= 1) {
            return
        }
        val askMessage = LocalizedStrings.translate("AreYouSureToMergeItems")
        dialogManager2.showMessageDialog(
                LocalizedStrings.translate("Basket"),
                askMessage,
                LocalizedStrings.translate("Yes"),
                true,
                null,
                null,
                true,
                object : DialogManager.DialogHandlers {
                    override fun onOk() {
                        BasketManager.mergeLinesWithSameItems()
                    }

                    override fun onCancel() {
                        dialogManager2.hide()
                    }
                })
    }

    /**
     * updateBasketWithHeader runs before salesHeader is read. printWithPrice picks the variant
     * chosen in the menu, and a null HTML result prints nothing.
     */
    private fun createPrintHtml(printWithPrice: Boolean) {
        BasketManager.updateBasketWithHeader()
        val salesHeader = BasketManager.salesHeader
        var webViewHtmlDocument: String? =
                salesHeader.generateHtmlForPreOrderDocument(requireActivity(), printWithPrice)
        if (webViewHtmlDocument != null) {
            //print
            // WebView object
            val webView = WebView(requireActivity())
            // With the asset base URL, relative references in the HTML resolve to files in the
            // app's assets folder.
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    webViewHtmlDocument,
                    "text/html",
                    "UTF-8",
                    null
            )

            printDocument(webView)
        }
    }

    /**
     * Only attaches the client. The print itself happens when loading ends and
     * PrintWebViewClient.onPageFinished fires.
     */
    private fun printDocument(webView: WebView) {
        webView.webViewClient = PrintWebViewClient(webView, this)
    }

    /**
     * Opens the item detail screen with the item id and its sales unit code. A line without an
     * item is ignored.
     */
    override fun onItemPressed(salesLine: SalesLine) {
        val itemId = salesLine.item?.id
        if (itemId != null) {
            presentItemDetailScreenFromBasketFragment(
                    itemId,
                    salesLine.item?.objSalesunitOfMeasure?.code!!
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLinePressed(salesLine: SalesLine) {
        if (salesLine.isValid) {
            showSalesLineDialogFragment(salesLine, underCostReasonAr)
        }
    }

    /**
     * Deletes the line through BasketManager with a null second argument.
     */
    override fun onDeletePressed(salesLine: SalesLine) {
        BasketManager.deleteLine(salesLine, null)
    }

    /**
     * itemCount is read before posting, and the scroll runs after the RecyclerView has processed
     * pending layout. Lists of two rows or fewer never scroll. Tablets scroll smoothly with 15
     * through Utils, while phones jump straight to the position.
     */
    private fun scrollToBottom(isNewItem: Boolean = false) {
        if (adapter != null) {
            val itemCount = adapter?.itemCount ?: 0
            val scrollIndex = itemCount - 1
            try {
                binding.recyclerView.post {
                    if (itemCount > 2) {
                        // Example: with 10 rows and lastLineId equal to the id at index 9 there is
                        // no scroll; if the id differs, it scrolls to index 9. A new item or no
                        // remembered id always scrolls.
                        if (!lastLineId.isNullOrEmpty() && !isNewItem) {
                            // keep the position while the last viewed line is still the last one
                            if (adapter!!.getSalesLineId(itemCount - 1) != lastLineId) {
                                if (!Utils.isTablet()) {
                                    binding.recyclerView.scrollToPosition(itemCount - 1)
                                } else {
                                    Utils.skipLinesAndScrollSmoothly(
                                        binding.recyclerView,
                                        15,
                                        scrollIndex
                                    )
                                }
                            }
                        } else {
                            if (Utils.isTablet()) {
                                Utils.skipLinesAndScrollSmoothly(
                                    binding.recyclerView,
                                    15,
                                    scrollIndex
                                )
                            } else {
                            binding.recyclerView.scrollToPosition(itemCount - 1)
                            }
                        }
                }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Works on tablets only. It walks the basket lines sorted by lineNo, counting every row, and
     * scrolls to the index whose lineNo matches. Example: lineNos 8, 3, 5 sort to 3, 5, 8, so
     * target 8 scrolls to index 2. If no line matches, there is no scroll.
     */
    private fun scrollToUpdatedLine(lineNo: Int) {
        if (Utils.isTablet()) {
            if (adapter != null) {
                adapter?.itemCount
                try {
                    binding.recyclerView.post {
                        var parentLine = 0
                        for (salesLine in BasketManager.salesLines.sortedBy { it.lineNo }) {
                            if (salesLine.lineNo == lineNo) {
                                val scrollIndex = parentLine
                                Utils.skipLinesAndScrollSmoothly(
                                    binding.recyclerView,
                                    15,
                                    scrollIndex
                                )
                            }
                            // Every row counts, deposit rows too, in the adapter's lineNo order.
                            parentLine++
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * A count of zero hides the banner. Any other count is shown, for example "3 Items" with Items
     * translated.
     */
    private fun checkAndUpdatePriceChangedView() {
        val priceChangedCount = BasketManager.salesHeader.actualPriceChangedLineCount
        if (priceChangedCount == 0) {
            binding.layoutPriceChanged.visibility = View.GONE
        } else {
            binding.tvPriceChangedCount.text =
                "$priceChangedCount ${LocalizedStrings.translate("Items")}"
            binding.layoutPriceChanged.visibility = View.VISIBLE
        }
    }

    /**
     * The translated header is used as the tag of the fragment transaction.
     */
    private fun showPriceUpdatedSalesLinesDialog() {
        val dialog = PriceUpdatedSalesLinesDialogFragment.newInstance()
        dialog.show(childFragmentManager, LocalizedStrings.translate("PriceChangedHeader"))
    }

    /**
     * Tag is the value returned by getFragmentTag.
     */
    companion object {
        const val Tag = "BasketFragment"

    }


}
