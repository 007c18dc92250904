/*
 * Shows the lines of one parked sales order stored in the local Realm database and lets the user
 * move that order back into the basket. onCreateView reads the header id from the navigation
 * arguments, looks up the SalesHeader and wires the Continue action. It then starts a server price
 * check, whose callback calls loadOrRefreshData to fetch the lines, filter and sort them for the
 * adapter, and recompute the total. Continue runs the customer checks and then validateCustomer.
 * That picks the basket header of either the selected customer or the order's customer and passes
 * it to continueParkedOrder, which proceeds only when that basket has no lines.
 */
package com.aldatix.order

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.libraries.ui.components.symbols.EdfActionLayout
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentItemDetailScreenFromParkedOrderDetailFragment
import com.aldatix.models.Customer
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesHeader
import com.aldatix.models.SalesLine
import com.aldatix.shared.utils.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.binding.ParkedOrderBinding
import io.realm.kotlin.where

/**
 * Also acts as the adapter's click listener, so item taps arrive in onClickItemArea once
 * adapter.listener is set at the end of onCreateView.
 */
class ParkedOrderDetailFragment : BaseFragment(), ParkedOrderLinesAdapter.ItemAreaClickListener {
    override fun getFragmentTag() = "ParkedOrderDetailFragment"
    private lateinit var binding: ParkedOrderBinding
    private lateinit var adapter: ParkedOrderLinesAdapter
    private val args: ParkedOrderDetailFragmentArgs by navArgs()
    /**
     * Rebuilt on every successful load. It holds only top-level lines and child lines whose parent
     * line is present, and the adapter receives a sorted copy of it.
     */
    private val parkedOrderLines = ArrayList<SalesLine>()
    /**
     * Filled from the navigation arguments. Later code dereferences it with !!, which holds
     * because every callback is registered only after the null or empty check in onCreateView has
     * passed.
     */
    private var salesHeaderId: String? = ""

    companion object {
        @JvmStatic
        fun newInstance(salesHeaderId: String): ParkedOrderDetailFragment {
            return ParkedOrderDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("kFragmentTitle", LocalizedStrings.translate("ParkedOrders"))
                    putString("salesHeaderId", salesHeaderId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appBar?.layoutDivider?.visibility = View.VISIBLE
        // The snackbar appears only on first creation, so recreating the fragment from saved state
        // does not show it again.
        if (savedInstanceState == null) dialogManager2.showSnackBar(
            LocalizedStrings.translate("ItemsMayUpdated"), LocalizedStrings.translate("Close"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.parked_order, container, false)
        binding = ParkedOrderBinding.bind(view)

        salesHeaderId = args.params.salesHeaderId
        title = args.params.title
        // With no id the screen pops itself and returns the view at once, skipping the rest of the
        // setup, so adapter and the listeners are never set in that case.
        if (salesHeaderId.isNullOrEmpty()) {
            findNavController().popBackStack()
            return view
        }

        // Parked order header
        val salesHeader = realm.where<SalesHeader>().equalTo("id", salesHeaderId).findFirst()

        // A missing header or a null line list also pops the screen; this check is what makes the
        // !! on salesHeader and header.lines below hold.
        if (salesHeader?.lines == null) {
            findNavController().popBackStack()
            return view
        }
        val header = salesHeader!!
        // The title shows at most the first 10 characters of the id.
        title = ("#${header.id?.take(10)}")

        header.lines!!.forEach { salesLine ->
            val salesCampaign = realm.where<PreOrderCampaignLine>().equalTo("lineNo", salesLine.preOrderCampaignLineNo)
                .and().equalTo("headerNo", salesLine.preOrderCampaignNo).findFirst()
            if (salesCampaign == null) {
                salesLine.actualPrice
                salesLine.quantity
            } else {
                salesCampaign.price
                salesLine.quantity
            }
        }

        binding.actionLayout.run {
            // The first total comes from header.amount; loadOrRefreshData later replaces it with a
            // total computed from the line prices.
            setup(LocalizedStrings.translate("TotalNoTax"), null, Utils.getMoney(header.amount), null, LocalizedStrings.translate("Continue"), null, null)
            setActionListener(object : EdfActionLayout.ActionLayoutListener {
                override fun primaryButtonHandler() {
                    super.primaryButtonHandler()
                    var blockMessage: String? = null
                    val customer = header.customerId?.let {
                        Customer.getCustomer(realm, it)
                    }
                    // A customer that cannot be found locally, or is marked deleted, stops the
                    // flow before any basket change.
                    if (customer == null || customer.isDeleted == true) {
                        dialogManager2.showToast(LocalizedStrings.translate("CustomerInactive"), LocalizedStrings.translate("OK"))
                        return
                    }

                    val selectedCustomer = Utils.getCustomer()
                    // The block warning applies only when the order belongs to the currently
                    // selected customer. blockStatus 1 asks about shipping, 2 about invoicing, and
                    // any other value goes straight to validateCustomer; in the dialog, only Yes
                    // continues.
                    if (selectedCustomer != null && selectedCustomer.id.contentEquals(header.customerId ?: "")) {
                        if (customer.blockStatus == 1) blockMessage = LocalizedStrings.translate("CustomerIsBlockedToShipAreYouSure")
                        else if (customer.blockStatus == 2) blockMessage = LocalizedStrings.translate("CustomerIsBlockedToInvoiceAreYouSure")
                        if (blockMessage != null) {
                            dialogManager2.showMessageDialog(LocalizedStrings.translate("ParkedOrders"), blockMessage!!,
                                LocalizedStrings.translate("Yes"), true,
                                handlers = object : DialogManager.DialogHandlers {
                                    override fun onOk() {
                                        super.onOk()
                                        validateCustomer(header)
                                    }
                                })
                        } else {
                            validateCustomer(header)
                        }
                    } else {
                        validateCustomer(header)
                    }
                }
            })
        }

        // Setup recycler view
        val lines = parkedOrderLines.sortedBy { it.lineNo }
        adapter = ParkedOrderLinesAdapter(realm, lines, requireContext())
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        // The price check runs first, and its callback performs the line load, so the list appears
        // only after that request returns.
        checkUpdatedPriceFromServer(header)

        // A pull-to-refresh both runs the price check, which loads the lines in its callback, and
        // calls loadOrRefreshData directly, so the lines are requested twice per refresh.
        binding.swipeRefresh.setOnRefreshListener {
            checkUpdatedPriceFromServer(header)
            loadOrRefreshData(salesHeaderId!!, header)
        }
        adapter.listener = this
        binding.emptyView.tvText.text = LocalizedStrings.translate("YouDoNotHaveAnyItems")
        return view
    }

    /**
     * Picks which basket header must be empty before the parked order can continue: the current
     * basket when the order's customer is already selected, otherwise the basket of the order's
     * own customer.
     */
    fun validateCustomer(salesHeader: SalesHeader) {
        val customer = Utils.getCustomer()
        if (customer?.id != null && customer.id.contentEquals(salesHeader.customerId)) {
            // On success the order is marked as continued and the user is sent to the basket tab.
            // On phones the basket-size branch navigates the same way but does not continue the
            // order; on tablets both branches only pop back.
            continueParkedOrder(BasketManager.salesHeader, {
                changeBasketParkStatus(salesHeader)
                if (!Utils.isTablet()) {
                    findNavController().popBackStack()
                    requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId =
                        R.id.basketFragment
                }
                else findNavController().popBackStack()
            }, {
                if (!Utils.isTablet()) {
                    findNavController().popBackStack()
                    requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId =
                        R.id.basketFragment
                }
                else findNavController().popBackStack()
            })
        } else {
            // For another customer, controlSelectedCustomer runs before popping. Only the success
            // path marks the order continued, and nothing happens if the context or the order's
            // customer id is null.
            context?.let { context ->
                salesHeader.customerId?.let { customerId ->
                    continueParkedOrder(BasketManager.getSelectedCustomerSalesHeader(customerId), {
                        Utils.controlSelectedCustomer(context, realm, customerId, {
                            findNavController().popBackStack()
                            changeBasketParkStatus(salesHeader)
                        }, {})
                    }, {
                        Utils.controlSelectedCustomer(context, realm, customerId, {
                            findNavController().popBackStack()
                        }, {})
                    })
                }
            }
        }
    }

    private fun changeBasketParkStatus(salesHeader: SalesHeader) {
        BasketManager.continueOrder(salesHeader)
    }

    /**
     * A null header or null line list returns without calling either handler. With zero lines, the
     * user confirms and the server is asked to continue the order; any other size shows a snackbar
     * and runs basketSizeErrorHandler.
     */
    private fun continueParkedOrder(salesHeader: SalesHeader?, onContinue: () -> Unit, basketSizeErrorHandler: () -> Unit) {
        if (salesHeader?.lines == null) return
        val localLines = salesHeader.lines!!
        if (localLines.size == 0) {
            dialogManager2.showMessageDialog(LocalizedStrings.translate("Basket"),
                LocalizedStrings.translate("AreYouSureWantToContinue"),
                LocalizedStrings.translate("Yes"), true,
                handlers = object:DialogManager.DialogHandlers{
                    override fun onOk() {
                        super.onOk()
                        dialogManager.showProgress()
                        // The request uses the fragment's own salesHeaderId, the parked order, not
                        // the basket header passed into this method.
                        apiRequest.continueParkedOrder(id = this@ParkedOrderDetailFragment.salesHeaderId!!) { errorMessage ->
                            errorMessage?.let { message ->
                                dialogManager.hide()
                                // On an error message the progress is hidden and onContinue is not
                                // called.
                                dialogManager2.showToast(message, LocalizedStrings.translate("OK"), isCancelable = true, isTouchOutsideCancelable = true)
                            } ?: kotlin.run {
                                dialogManager.hide()
                                onContinue()
                            }
                        }
                    }
                })
        }
        else {
            dialogManager2.showSnackBar(LocalizedStrings.translate("EmptyBasketToContinue"), LocalizedStrings.translate("Close"), 0)
            basketSizeErrorHandler()
        }
    }

    /**
     * The unitOfMeasureCode passed in is not used; the item's sales unit code is used instead, and
     * nothing opens if the item id or that code is null.
     */
    override fun onClickItemArea(item: Item, unitOfMeasureCode: String) {
        val unitOfMeasureCodeN = item.objSalesunitOfMeasure?.code
        item.id?.let { itemId ->
            unitOfMeasureCodeN?.let { code ->
                presentItemDetailScreenFromParkedOrderDetailFragment(itemId, code)
            }
        }
    }

    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {}

    /**
     * When the header has no item ids the server call is skipped, but the lines are still loaded.
     */
    private fun checkUpdatedPriceFromServer(salesHeader: SalesHeader) {
        dialogManager2.showProgress()
        val itemNos = salesHeader.itemIdsInSalesHeader

        if (itemNos.isNotEmpty()) {
            apiRequest.checkUpdatedPriceFromServer(itemNos, realm, 1000) {errorMessage ->
                dialogManager2.hide()
                // The lines are reloaded whether or not the price check failed; any error is shown
                // afterwards as a snackbar.
                loadOrRefreshData(this@ParkedOrderDetailFragment.salesHeaderId!!, salesHeader)
                if (!errorMessage.isNullOrEmpty()) {
                    dialogManager2.showSnackBar(errorMessage)
                }
            }
        }
        else {
            dialogManager2.hide()
            loadOrRefreshData(salesHeaderId!!, salesHeader)
        }
    }

    private fun loadOrRefreshData(salesHeaderId: String, salesHeader: SalesHeader) {
        binding.swipeRefresh.isRefreshing = true
        // The list and action bar stay hidden until a successful load shows them again.
        binding.actionLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        apiRequest.getParkedOrderLines(realm, salesHeaderId) { error ->
            error?.let {
                // On failure only the refresh spinner stops, so the list and action bar remain
                // hidden after the toast.
                binding.swipeRefresh.isRefreshing = false
                dialogManager2.showToast(it, LocalizedStrings.translate("OK"), isCancelable = true, isTouchOutsideCancelable = true)
            } ?: kotlin.run {
                val headerLines = salesHeader.lines
                if (headerLines != null && !headerLines.isValid()) {
                    // The header list is no longer usable, so read the header again shortly
                    Handler(Looper.getMainLooper()).postDelayed({
                        val salesHeader = realm.where<SalesHeader>().equalTo("id", salesHeaderId).findFirst()
                        salesHeader?.let { salesHeader ->
                            loadOrRefreshData(salesHeaderId, salesHeader)
                        }
                    }, 500)
                }
                else {
                    parkedOrderLines.clear()
                    salesHeader.lines?.forEach { salesLine ->
                        if (salesLine.parentLineNo == 0) parkedOrderLines.add(salesLine)
                        else {
                            // Child lines are shown only when their parent line is in the order
                            if (salesHeader.lines!!.any { mainSalesLine -> mainSalesLine.lineNo == salesLine.parentLineNo }) {
                                parkedOrderLines.add(salesLine)
                            }
                        }
                    }
                    val salesLines = parkedOrderLines.sortedBy { it.lineNo }
                    adapter.salesLines = salesLines

                    binding.recyclerView.visibility = View.VISIBLE
                    var totalAmount = 0.0
                    // The total covers every header line, including child lines filtered out of
                    // the list. For a line at actualPrice 2.5 × 4 plus a campaign line at price 3
                    // × 2, the total is 10 + 6 = 16.
                    salesHeader.lines!!.forEach { salesLine ->
                        val salespricelineperiod = realm.where<PreOrderCampaignLine>().equalTo("lineNo", salesLine.preOrderCampaignLineNo)
                            .and().equalTo("headerNo", salesLine.preOrderCampaignNo).findFirst()
                        val price = if (salespricelineperiod == null) salesLine.actualPrice else salespricelineperiod.price
                        totalAmount+= price * salesLine.quantity
                    }
                    binding.actionLayout.setLeftDescription(Utils.getMoneyWith2Digits(totalAmount))
                    // An empty list hides the action bar and shows the empty view with the "no
                    // items" text.
                    binding.actionLayout.visibility = if (salesLines.isEmpty()) View.GONE else View.VISIBLE
                    binding.emptyView.visibility = if (salesLines.isEmpty()) View.VISIBLE else View.GONE
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }
}
