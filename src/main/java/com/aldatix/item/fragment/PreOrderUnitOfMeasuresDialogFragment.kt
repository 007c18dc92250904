/*
 * Shows a dialog where the user picks a unit of measure for one item in a pre-order campaign,
 * enters a quantity and adds it to the basket. onCreate reads the item, the campaign header and
 * the campaign lines from realm and builds two lists that line up by index: the eligible units and
 * the campaign line for each unit. onCreateView then fills the campaign dates, the basket summary
 * and the profit panel, and hands both lists to the adapter. Picking a row in the adapter and the
 * first selection both go through changeSelectedUnitOfMeasure, which keeps the selected unit and
 * line in step and refreshes the price, the summary and the profit. The action button sends the
 * typed quantity to BasketManager, and onReceivedBasketUpdated and BasketOperationCallback update
 * the summary when the basket changes.
 */
package com.aldatix.item.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import app.binding.UnitOfMeasuresDialogBinding
import pricing.PriceCalculator
import com.aldatix.R
import com.aldatix.base.BaseDialogFragment
import com.aldatix.basket.activity.SalesLineEditDialog
import com.aldatix.item.adapter.UnitOfMeasureAdapter
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.enableSelectAllOnTouch
import com.aldatix.managers.postSelectAll
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.KeyboardUtils
import com.aldatix.shared.utils.Utils

class PreOrderUnitOfMeasuresDialogFragment : BaseDialogFragment() {

    var binding: UnitOfMeasuresDialogBinding? = null

    /**
     * Filled only in onCreate; index i here and index i in preOrderCampaignLineList describe the
     * same unit, and the adapter receives both lists in this order.
     */
    private val campaignUnitOfMeasures: ArrayList<UnitOfMeasure> = arrayListOf()
    /**
     * Public because BasketOperationCallback reads it; it always changes together with
     * selectedUnitOfMeasure in changeSelectedUnitOfMeasure.
     */
    var selectedPreOrderCampaignLine: PreOrderCampaignLine? = null
    private var selectedUnitOfMeasure: UnitOfMeasure? = null
    private var lineUnitOfMeasuresAdapter: UnitOfMeasureAdapter? = null

    private var item: Item? = null
    private val preOrderCampaignLineList: ArrayList<PreOrderCampaignLine> = arrayListOf()
    private var campaignHeader: PreOrderCampaignHeader? = null

    private var viewProfit: View? = null
    private var tvTotalProfit: AppCompatTextView? = null
    private var tvRecommendedPrice: AppCompatTextView? = null
    private var tvRecommendedProfit: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val itemId = arguments?.get("itemId").toString()
        val campaignHeaderNo = arguments?.get("preOrderCampaignHeaderNo").toString()
        // Bundle.getInt returns 0 for a missing key, so this is null only when the fragment has no
        // arguments at all.
        val campaignLineNo = arguments?.getInt("preOrderCampaignLineNo")

        // Every campaign line of this header for this item, across all units; the loop below
        // reduces them to one line per unit.
        val lines = realm.where(PreOrderCampaignLine::class.java)
            .equalTo("headerNo", campaignHeaderNo).and()
            .equalTo("itemId", itemId)
            .findAll()

        item = realm.where(Item::class.java).equalTo("id", itemId).findFirst()
        campaignHeader = realm.where(PreOrderCampaignHeader::class.java).equalTo("no", campaignHeaderNo).findFirst()

        // The line to preselect, found by header and line number rather than by item.
        val incomingPreOrderCampaignLine = if (campaignLineNo != null) realm.where(PreOrderCampaignLine::class.java)
            .equalTo("headerNo", campaignHeaderNo).and()
            .equalTo("lineNo", campaignLineNo).findFirst() else null

        item?.let { currentItem ->

            val unitOfMeasures = arrayListOf<UnitOfMeasure>()
            unitOfMeasures.addAll(currentItem.itemUnitOfMeasures!!)

            // Sorted by quantityPer, so the list starts with the smallest unit, and when no line
            // is passed in, index 0 (the default selection) is the smallest eligible unit.
            unitOfMeasures.sortBy { it.quantityPer }

            // A unit is kept only if some line has its code, and only the first matching line
            // counts because of the break. The base-unit check depends only on the unit, so when
            // it holds it skips every line and the base unit is dropped.
            unitOfMeasures.forEach { unitOfMeasure ->
                for (line in lines) {
                    // The base unit is skipped when base unit sales are not allowed and it differs from the sales unit
                    if (currentItem.objBaseUnitOfMeasure?.code == unitOfMeasure.code && !Utils.getAppSetting()?.baseUnitOfMeasureSalesAllowed!!
                        && currentItem.objSalesunitOfMeasure?.code !=
                        currentItem.objBaseUnitOfMeasure?.code) {
                        continue
                    }

                    if (line.unitOfMeasureCode == unitOfMeasure.code) {
                        campaignUnitOfMeasures.add(unitOfMeasure)
                        preOrderCampaignLineList.add(line)
                        break
                    }
                }
            }

            // Without an incoming line the first eligible unit and its line are selected.
            if (campaignUnitOfMeasures.isNotEmpty() && preOrderCampaignLineList.isNotEmpty()) {
                if (incomingPreOrderCampaignLine != null) {
                    selectedPreOrderCampaignLine = incomingPreOrderCampaignLine
                    campaignUnitOfMeasures.forEach {
                        if (it.code == incomingPreOrderCampaignLine.unitOfMeasureCode) {
                            selectedUnitOfMeasure = it
                            // A non-local return that leaves onCreate. If no eligible unit has the
                            // incoming line's code, the line is selected but the unit stays null,
                            // and onCreateView then skips all setup.
                            return
                        }
                    }
                } else {
                    selectedPreOrderCampaignLine = preOrderCampaignLineList[0]
                    selectedUnitOfMeasure = campaignUnitOfMeasures[0]
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UnitOfMeasuresDialogBinding.bind(inflater.inflate(R.layout.unit_of_measures_dialog, container, false))

        // With no eligible unit the dialog is dismissed, but the inflated view is still returned.
        if (campaignUnitOfMeasures.isEmpty()) {
            dismiss()
        }

        // All setup below runs only when every value loaded in onCreate was found; otherwise the
        // empty layout is shown.
        if (context != null &&
            item != null &&
            selectedUnitOfMeasure != null &&
            selectedPreOrderCampaignLine != null &&
            campaignHeader != null
        ) {
            val context = requireContext()
            uiDialogManager = DialogManager(context)
            prepareCampaignInfo()
            prepareProfitLayout()
            // When a row is tapped, the callback switches the selection and then marks that row as
            // selected in the adapter so the highlight follows the tap.
            lineUnitOfMeasuresAdapter = UnitOfMeasureAdapter(
                realm,
                context,
                selectedUnitOfMeasure?.code!!,
                item!!,
                campaignUnitOfMeasures,
                preOrderCampaignLineList,
                false
            ) { uom, preOrderCampaignLine, _ ->
                changeSelectedUnitOfMeasure(uom, preOrderCampaignLine)
                lineUnitOfMeasuresAdapter?.selectUnitOfMeasure(uom.code!!)
                lineUnitOfMeasuresAdapter?.notifyDataSetChanged()
            }

            binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlue))
            binding?.rvUnitOfMeasures?.adapter = lineUnitOfMeasuresAdapter

            binding?.inputActionLayout?.iconResource = null
            binding?.inputActionLayout?.btnAction?.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_chevron_down), null
            )

            // The first selection goes through the same path as a tap, so the price button,
            // summary and profit panel are filled before the user touches anything; the line is
            // looked up again by unit code.
            changeSelectedUnitOfMeasure(selectedUnitOfMeasure!!, getPreOrderCampaignLineForUOM(selectedUnitOfMeasure!!))

            prepareClickListener()

            binding?.inputActionLayout?.edtNumberInput?.editText?.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Runs on every edit and passes the price per base unit, for example a
                        // line price of 12.0 for a unit with quantityPer 6 gives 2.0.
                        s?.let { editable -> calculateRecommendedPriceProfit(selectedPreOrderCampaignLine!!.price / selectedUnitOfMeasure?.quantityPer!!, editable.toString()) }
                    }
                })
        }
        return binding!!.root
    }

    @SuppressLint("SetTextI18n")
    private fun changeSelectedUnitOfMeasure(unitOfMeasure: UnitOfMeasure, campaignLine: PreOrderCampaignLine?) {
        // A unit without a campaign line leaves the previous selection and views unchanged.
        if (campaignLine == null) return

        selectedUnitOfMeasure = unitOfMeasure
        selectedPreOrderCampaignLine = campaignLine
        binding?.inputActionLayout?.rightText = unitOfMeasure.presentationName!!
        binding?.inputActionLayout?.actionButtonText = Utils.getMoney(campaignLine.price)
        updateValueBasketOperationLayout(campaignLine)
        // updateValueBasketOperationLayout has just reset the input to "1", so this reads the
        // input after that reset.
        calculateRecommendedPriceProfit(campaignLine.price / unitOfMeasure.quantityPer!!, binding?.inputActionLayout?.numberInputText)
    }

    /**
     * Returns the first line whose unit code matches, or null when none does.
     */
    private fun getPreOrderCampaignLineForUOM(unitOfMeasure: UnitOfMeasure): PreOrderCampaignLine? {
        preOrderCampaignLineList.forEach {
            if (it.unitOfMeasureCode == unitOfMeasure.code) return it
        }

        return null
    }

    @SuppressLint("SetTextI18n")
    private fun prepareCampaignInfo() {
        binding?.tvCampaignName?.text = campaignHeader!!.name

        // Called once from onCreateView, so the dates come from the line selected at creation and
        // do not change when another unit is picked.
        val dateRange1Start = PreOrderCampaignLine.getDayAndMonth(selectedPreOrderCampaignLine?.orderDateStart)
        val dateRange1End = PreOrderCampaignLine.getDayAndMonth(selectedPreOrderCampaignLine?.orderDateEnd)
        binding?.tvOrderDate?.text = "$dateRange1Start - $dateRange1End"

        val dateRange2Start = PreOrderCampaignLine.getDayAndMonth(selectedPreOrderCampaignLine?.deliveryDateStart)
        val dateRange2End = PreOrderCampaignLine.getDayAndMonth(selectedPreOrderCampaignLine?.deliveryDateEnd)
        binding?.tvDeliveryDate?.text = "$dateRange2Start - $dateRange2End"

        // The quantity already in the basket for this item, unit and campaign line; it drives the
        // summary below.
        val currentQuantity = BasketManager.getBasketQuantityOfItem(
            item!!, selectedUnitOfMeasure!!, selectedPreOrderCampaignLine!!.headerNo!!,
            selectedPreOrderCampaignLine!!.lineNo, -1.0)
        binding?.inputActionLayout?.singleLineLayout?.setTextColors(
            ContextCompat.getColor(requireContext(), R.color.colorBlack),
            ContextCompat.getColor(requireContext(), R.color.colorBlack))
        val batchCalculator = PriceCalculator.getInstance()
        // The unit price comes from PriceCalculator for the basket quantity under this campaign
        // header, so the summary reads, for example, "3 x 2.50" with a total of 7.50.
        val batchInfo = batchCalculator.calculatePrice(
            item!!,
            selectedUnitOfMeasure!!,
            currentQuantity,
            selectedPreOrderCampaignLine!!.headerNo
        )!!

        binding?.inputActionLayout?.singleLineLayout?.setContent(
            "${Utils.getDoubleToShow(currentQuantity)} x ${Utils.getMoney(batchInfo.price)}",
            Utils.getMoney(currentQuantity * batchInfo.price),
            ContextCompat.getDrawable(requireContext(), R.drawable.left_bg_green_with_stroke),
            ContextCompat.getDrawable(requireContext(), R.drawable.right_bg_green_with_stroke),
            false
        )

        // The setTextAppearance(Context, Int) form is deprecated from API 23 (M), and the
        // single-argument form exists only from that level on, hence the split.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            binding?.inputActionLayout?.singleLineLayout?.tvTitle?.setTextAppearance(requireContext(), R.style.TextAppearance_AppCompat)
            @Suppress("DEPRECATION")
            binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.setTextAppearance(requireContext(), R.style.TextAppearance_AppCompat)
        } else {
            binding?.inputActionLayout?.singleLineLayout?.tvTitle?.setTextAppearance(
                R.style.TextAppearance_AppCompat)
            binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.setTextAppearance(
                R.style.TextAppearance_AppCompat)
        }
    }

    private fun prepareClickListener() {
        binding?.inputActionLayout?.singleLineLayout?.setOnClickListener {
            showSalesLineActivity()
        }
        // A quantity of 0 shows a toast and leaves the basket untouched.
        binding?.inputActionLayout?.prepareButtonClickListener { value ->
            val quantity = Utils.checkStringNumber(value)
            if (quantity == 0.0) {
                uiDialogManager?.showToast(LocalizedStrings.getString("PleaseEnterAmount"), LocalizedStrings.getString("Close"), true, true)
                return@prepareButtonClickListener
            }
            if (selectedPreOrderCampaignLine == null) return@prepareButtonClickListener

            // The callback keeps a reference to this fragment so it can refresh the summary or
            // close the dialog when the basket operation ends.
            BasketManager.setItem(
                item!!,
                quantity,
                selectedUnitOfMeasure!!,
                -1.0,
                "",
                selectedPreOrderCampaignLine!!.headerNo!!,
                selectedPreOrderCampaignLine!!.lineNo,
                false,
                true,
                null,
                null,
                null,
                BasketOperationCallback(this)
            )
        }
    }

    @SuppressLint("UseGetLayoutInflater")
    private fun prepareProfitLayout() {
        // The container is cleared first so it holds only this one profit view; the view stays
        // hidden until calculateRecommendedPriceProfit decides to show it.
        binding?.inputActionLayout?.linearLayout?.removeAllViews()

        viewProfit = LayoutInflater.from(context).inflate(R.layout.item_product_profit_container, null)
        tvTotalProfit = viewProfit?.findViewById(R.id.tvTotalProfit)
        tvRecommendedPrice = viewProfit?.findViewById(R.id.tvRecommendedPrice)
        tvRecommendedProfit = viewProfit?.findViewById(R.id.tvRecommendedProfit)

        binding?.inputActionLayout?.linearLayout?.addView(viewProfit)
        viewProfit?.visibility = View.GONE
    }

    private fun showSalesLineActivity() {
        // Finds the basket line id for the current item, unit and campaign line and opens the edit
        // dialog for that line.
        val salesLineId = BasketManager.getLine(
            item!!, selectedUnitOfMeasure?.code!!, selectedPreOrderCampaignLine!!.headerNo!!,
            selectedPreOrderCampaignLine!!.lineNo, -1.0)
        val fragmentManager = activity?.supportFragmentManager
        val dialog = SalesLineEditDialog()
        val bundle = Bundle()
        bundle.putString("SalesLineId", salesLineId)
        dialog.arguments = bundle
        fragmentManager?.let { dialog.show(it, "") }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    internal fun updateValueBasketOperationLayout(preOrderCampaignLine: PreOrderCampaignLine) {
        binding?.inputActionLayout?.numberInputText = "1"
        lineUnitOfMeasuresAdapter?.notifyDataSetChanged()
        binding?.inputActionLayout?.iconResource = selectedUnitOfMeasure?.unitOfMeasureDrawable
        val basketQuantity = BasketManager.getBasketQuantityOfItem(
            item!!, selectedUnitOfMeasure!!, preOrderCampaignLine.headerNo!!,
            preOrderCampaignLine.lineNo, -1.0)
        if (basketQuantity > 0) {
            binding?.inputActionLayout?.singleLineLayout?.visibility = View.VISIBLE
            // This summary uses the campaign line price, while prepareCampaignInfo uses the price
            // from PriceCalculator.
            binding?.inputActionLayout?.singleLineLayout?.tvTitle?.text =
                Utils.getDoubleToShow(basketQuantity) + " x " + Utils.getMoney(selectedPreOrderCampaignLine!!.price)
            binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.text =
                Utils.getMoney(basketQuantity * selectedPreOrderCampaignLine!!.price)
        } else {
            binding?.inputActionLayout?.singleLineLayout?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun calculateRecommendedPriceProfit(price: Double, valueInput: String?) {
        item?.let { currentItem ->
            val isShowRecommendedPrice = Utils.getAppSetting()?.showRecommendedPriceOnItemDetail!!

            // The panel stays hidden when the setting is off or the item has a recommended price
            // of exactly 0.
            if (!isShowRecommendedPrice || currentItem.recommendedPrice == 0.00) {
                viewProfit?.visibility = View.GONE
            } else {
                val currentQuantity = BasketManager.getBasketQuantityOfItem(
                    currentItem, selectedUnitOfMeasure!!, selectedPreOrderCampaignLine!!.headerNo!!,
                    selectedPreOrderCampaignLine!!.lineNo, -1.0)
                // Profit is calculated for the basket quantity plus the typed quantity, for
                // example 4 in the basket and "2" typed gives 6.
                val inputQuantity = currentQuantity + Utils.checkStringNumber(valueInput)

                currentItem.calculateRecommendedPriceProfit(price, selectedUnitOfMeasure!!, inputQuantity) { strTotalProfit, strRecommendedPrice, strRecommendedProfit ->
                    tvTotalProfit?.text = strTotalProfit
                    tvRecommendedPrice?.text = strRecommendedPrice
                    tvRecommendedProfit?.text = strRecommendedProfit
                }

                // The values are computed either way, but the panel is shown only to users who may
                // see prices.
                viewProfit?.visibility = if (Utils.getUser()?.showPrices!!) View.VISIBLE else View.GONE
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editText = binding?.inputActionLayout?.edtNumberInput?.editText

        editText?.enableSelectAllOnTouch()

        // Posted so the keyboard and the select-all run after the edit text is attached and laid
        // out.
        if (Utils.getUser()?.autoFocusToQuantityOnProductDetailScreen!!) {
            activity?.let { act ->
                editText?.apply {
                    post {
                        KeyboardUtils.showKeyboard(act, this)
                        postSelectAll()
                    }
                }
            }
        }
    }

    /**
     * The keyboard is hidden both here and in onDismiss, so it closes however the dialog goes
     * away.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
        activity?.let {
            KeyboardUtils.hideKeyboard(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.let {
            KeyboardUtils.hideKeyboard(it)
        }
    }

    /**
     * Basket update notification; it redraws the summary for whichever line is selected now.
     */
    override fun onReceivedBasketUpdated() {
        selectedPreOrderCampaignLine?.let {
            updateValueBasketOperationLayout(it)
        }
    }

    /**
     * onBasketChanged only shows the failure message, while onBasketError refreshes the layout,
     * hides the keyboard and may close the screen.
     */
    class BasketOperationCallback (private val fragment: PreOrderUnitOfMeasuresDialogFragment) : BasketListener {
        override fun onBasketChanged(failure: BasketManager.BasketError) {
            fragment.uiDialogManager?.showSnackBar(failure.message)
        }

        override fun onBasketError(message: String?) {
            // Requires a selected line, which is always set once onCreateView has finished its
            // setup.
            fragment.updateValueBasketOperationLayout(fragment.selectedPreOrderCampaignLine!!)
            fragment.context?.let { ctx ->
                fragment.binding?.inputActionLayout?.edtNumberInput?.editText?.apply {
                    clearFocus()
                    KeyboardUtils.hideKeyboard(ctx, this)
                }
            }
            // When the user setting asks for it, the dialog is dismissed and the navigation back
            // stack is popped as well, leaving the product screen.
            if (Utils.getUser()?.autoCloseProductDetailAfterBasketOperation!!) {
                fragment.dismiss()
                fragment.activity?.let { Navigation.findNavController(it, R.id.nav_host_fragment)
                    .popBackStack() }
            }
        }
    }
}
