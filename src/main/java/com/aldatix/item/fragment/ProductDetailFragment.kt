/*
 * Shows one item from the local Realm store with its pictures, brand, barcodes, stock text,
 * attributes, detail tabs, pre-order campaigns and similar products, and lets the user put a typed
 * quantity into the basket in a chosen unit. onCreate resolves the item id, count, unit code and
 * camera flag; onCreateView loads the item and runs the prepare steps, where prepareUnitOfMeasures
 * must come before prepareInputActionBottomLayout because it sets selectedUnitOfMeasure. That
 * unit, with unitOfMeasureCode, drives every price shown. Quantity edits, basket updates and
 * broadcasts for favourites and the keyboard refresh the figures.
 */
package com.aldatix.item.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.android.volley.Response
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.basket.activity.SalesLineEditDialog
import com.aldatix.item.adapter.ProductDetailPagerAdapter
import com.aldatix.item.adapter.ProductDetailPreOrderHeaderAdapter
import com.aldatix.item.adapter.UnitOfMeasureAdapter
import com.aldatix.libraries.ui.components.listItems.EdfSingleLineLayout
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.ExpandAnimations
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.moveCursorToEnd
import com.aldatix.managers.presentItemDetailScreenFromItemDetailFragment
import com.aldatix.managers.presentItemsScreenFromItemDetailFragment
import com.aldatix.managers.presentItemsScreenFromModal
import com.aldatix.managers.presentItemsScreenFromProductDetailFragment
import com.aldatix.managers.setupNumberInput
import com.aldatix.models.AppSetting
import com.aldatix.models.CrossReference
import com.aldatix.models.Item
import com.aldatix.models.LastPrice
import com.aldatix.models.ListData
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.ScreenType
import com.aldatix.models.UnitOfMeasure
import com.aldatix.models.Visual
import com.aldatix.shared.activities.BarcodeScannerActivity
import com.aldatix.shared.activities.ImageViewerActivity
import com.aldatix.shared.utils.KeyboardUtils
import com.aldatix.shared.utils.Utils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.binding.ProductDetailBinding
import media.VisualLoadable as VisualItem
import visuals.VisualsAdapter
import io.realm.RealmList
import io.realm.Sort
import app.basket.ui.BasketItemAdapter
import app.basket.ui.CarouselSize
import org.json.JSONObject
import pricing.PriceCalculator
import app.ui.keyboard.DimensionUtils
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * Constructor values override or back up the navigation arguments: itemIdToShow is used only when
 * the arguments carry no selected id, while non-null count and fromCamera win over the arguments.
 * isModal true sends navigation through the modal presenters and makes closing finish the activity
 * instead of popping the back stack.
 */
class ProductDetailFragment constructor(private val itemIdToShow: String? = null, private var fromCamera: Boolean? = null, private val count: String? = null, private var isModal: Boolean? = null) :
    BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroy; most reads use safe calls, so callbacks
     * arriving after the clear change nothing.
     */
    var binding: ProductDetailBinding? = null

    /**
     * Realm row for itemId, looked up in onCreateView; it stays null when no row matches, and most
     * prepare steps then skip their work.
     */
    internal var item: Item? = null
    /**
     * Read only in onCreate, where params supplies the campaign header and line, item id, count,
     * unit code and camera flag.
     */
    private val args: ProductDetailFragmentArgs by navArgs()

    /**
     * Items resolved from the recommendation ids that exist locally; rebuilt by
     * reloadSimilarProducts and shown in the horizontal carousel.
     */
    private val similarItems: RealmList<Item> = RealmList()
    /**
     * Pages of the picture pager, filled from the item's visuals or with one empty Visual. As a
     * field it keeps its content when the view is rebuilt for the same fragment instance.
     */
    private val visuals: ArrayList<VisualItem> = ArrayList()
    /**
     * Units the item may be sold in after the filtering in prepareUnitOfMeasures; it backs
     * unitOfMeasureAdapter and supplies the fallback selection.
     */
    private val unitOfMeasures: ArrayList<UnitOfMeasure> = ArrayList()
    private var visualsAdapter: VisualsAdapter? = null
    /**
     * Created in prepareUnitOfMeasures only when both item and context exist, so readers outside
     * that path check isInitialized or first return on a null item.
     */
    internal lateinit var unitOfMeasureAdapter: UnitOfMeasureAdapter
    /**
     * Assigned in preparePreorderCampaignHeadersCard even when the header list is empty, so
     * onReceivedBasketUpdated can notify it whenever item is set.
     */
    private lateinit var campaignLinesAdapter: ProductDetailPreOrderHeaderAdapter

    /**
     * Code of the chosen unit: starts from the navigation argument, falls back to the item's sales
     * unit in onCreateView, and is rewritten by changeSelectedUnitOfMeasure on every selection.
     */
    private var unitOfMeasureCode: String? = null
    /**
     * Profit views cached from layout_profit_info; they are null until prepareProfitLayout runs,
     * so earlier writes to them through safe calls are dropped.
     */
    private var tvTotalProfit: AppCompatTextView? = null
    private var tvRecommendedProfit: AppCompatTextView? = null
    private var tvRecommendedPrice: AppCompatTextView? = null
    private var viewProfit: View? = null
    /**
     * Campaign header and line from the navigation arguments; a line number of 0 means no
     * pre-order dialog opens on first display.
     */
    private var campaignHeaderNo: String? = null
    /**
     * Pager adapter for the detail tabs, replaced on every setupViewPager call.
     */
    private var adapter: ProductDetailPagerAdapter? = null

    /**
     * Unit whose prices fill the input bar; null when the filtered unit list is empty, and the
     * input bar is then left unprepared.
     */
    internal var selectedUnitOfMeasure: UnitOfMeasure? = null
    /**
     * True while the more section is expanded; saved as moreState and used after restoration to
     * expand it again without animation.
     */
    private var moreVisibilityForce = false
    /**
     * onResume shows the app bar more button only when this list has entries; prepareProductInfo
     * clears it.
     */
    private var moreList: ArrayList<ListData> = ArrayList()

    private var itemId: String? = null
    private var itemCount: String? = null

    private var campaignLineNo: Int = 0

    /**
     * Window soft input mode saved on the first focus of the quantity field and restored in
     * onDestroyView; null means nothing is saved.
     */
    private var previousSoftInputMode: Int? = null

    /**
     * Handles the three app-wide actions registered in onViewCreated. FavoritesChanged redraws the
     * heart from the stored liked flag, which changeItemLikeStatus updates before it sends that
     * broadcast.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(arg0: Context, intent: Intent) {
            when (intent.action) {
                "FavoritesChanged" -> {
                    if (item != null) {
                        changeLikeButton(item!!.isLiked)
                    }
                }
                "KeyboardWillShow" -> {
                    // The adapter is lateinit and is never built when no item was found, so
                    // reading it without this guard would throw.
                    if (!this@ProductDetailFragment::unitOfMeasureAdapter.isInitialized) return
                    // Scrolls the page so the selected unit row sits at the top, then focuses the
                    // quantity field with the cursor at the end; if that row is not laid out,
                    // findViewByPosition returns null and nothing happens.
                    binding?.rvUnitOfMeasures?.layoutManager?.let { layoutManager ->
                        val linearLayoutManager = (layoutManager as LinearLayoutManager)
                        val view = linearLayoutManager.findViewByPosition(unitOfMeasureAdapter.getSelectedPosition())
                        if (view != null) {
                            binding?.scrollView?.smoothScrollTo(0, view.top)
                            binding?.inputActionLayout?.edtNumberInput?.editText?.moveCursorToEnd()
                            binding?.inputActionLayout?.edtNumberInput?.editText?.requestFocus()
                        }
                    }
                }
                "KeyboardWillHide" -> {

                }
            }
        }
    }

    /**
     * Receives the image viewer's result. -1 is the default when the sliderPosition extra is
     * missing, so only a returned position moves the picture pager.
     */
    private var imagePositionAr = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data: Intent? = it.data

            data?.getIntExtra("sliderPosition", -1)?.let { imagePosition ->
                if (imagePosition != -1) {
                    binding!!.viewPagerVisuals.currentItem = imagePosition
                }
            }
        }
    }

    override fun getFragmentTag(): String =
        ProductDetailFragment::class.java.name

    /**
     * Resolves the inputs before any view exists. Example: a selectedItemId of "#A100" becomes
     * "A100" once the '#' characters are removed; when the arguments have no id, itemIdToShow is
     * cleaned the same way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        campaignHeaderNo = args.params.headerNo
        campaignLineNo = args.params.lineNo
        itemId = args.params.selectedItemId?.replace("#", "")
        if (itemId == null) {
            itemId = itemIdToShow?.replace("#", "")
        }
        Log.d("ItemCount", "ItemCount: $count")
        // A constructor count wins over the argument count; updateValueBasketOperationLayout later
        // writes it into the quantity field, using "1" when it is null or empty.
        itemCount = count ?: args.params.count
        unitOfMeasureCode = args.params.unitOfMeasureCode
        // Keeps the constructor value when given; onDestroy reads this flag to decide whether to
        // restart barcode scanning.
        fromCamera = fromCamera ?: args.params.fromCamera
    }

    /**
     * Builds the whole screen from the Realm item. The prepare calls share state, so their order
     * matters: prepareUnitOfMeasures sets the selectedUnitOfMeasure that
     * prepareInputActionBottomLayout needs, and prepareProfitLayout creates the profit views only
     * afterwards, so they start hidden and are filled by later edits or unit changes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = ProductDetailBinding.bind(inflater.inflate(R.layout.product_detail, container, false))

        item = realm.where(Item::class.java).equalTo("id", itemId).findFirst()
        // A missing item closes the screen only when the user's auto-close setting is on;
        // otherwise the screen stays with the item-dependent sections skipped.
        if (item == null) {
            ensureClosingOfFragment()
        }

        title = (
            LocalizedStrings.translate(
                "ItemDetail"
            )
        )

        // Falls back to the item's sales unit; prepareUnitOfMeasures later replaces the code when
        // it is not among the kept units.
        if (unitOfMeasureCode.isNullOrEmpty()) {
            unitOfMeasureCode = item?.objSalesunitOfMeasure?.code
        }

        prepareProductInfo()
        prepareProductVisualsPager()
        clickListener()
        prepareUnitOfMeasures()
        prepareSimilarProducts()
        preparePreorderCampaignHeadersCard()
        prepareInputActionBottomLayout()
        prepareAttributes()
        prepareProfitLayout()
        setupViewPager()
        // Attached after the prepare steps, so text they set in the field is never seen by it.
        // Each later edit recomputes the profit figures and the action button price for the typed
        // quantity plus what the basket already holds.
        binding?.inputActionLayout?.edtNumberInput?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Without a selected unit there is no price to compute, so the edit is ignored.
                if (p0 != null && selectedUnitOfMeasure != null) {
                    calculateRecommendedPriceProfit(
                        p0.toString(), selectedUnitOfMeasure!!
                    )

                    calculateMinQuantityForActionButton(
                        p0.toString(),
                        selectedUnitOfMeasure!!
                    )
                }
            }
        })

        return binding!!.root
    }

    /**
     * The receiver is registered in onViewCreated and unregistered in onDestroyView. If it is not
     * registered here, unregistering throws, and the try block absorbs it.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            requireContext().unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding = null
        // When the screen was opened from a scan and the user keeps the scanner open after a
        // match, scanning resumes as this fragment goes away.
        if (fromCamera == true && Utils.getUser()?.autoCloseScannerAfterItemFoundStatus == false) {
            BarcodeScannerActivity.getMainActivity()?.readBarcode(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            requireContext().unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Restores the mode that the focus listener replaced, so the always-visible keyboard
        // setting does not outlive this view; resetting to null lets the next view capture a fresh
        // value.
        previousSoftInputMode?.let { activity?.window?.setSoftInputMode(it) }
        previousSoftInputMode = null
    }

    override fun onPause() {
        super.onPause()
        // The more button belongs to the shared app bar, so it is hidden on leaving and shown
        // again in onResume only if moreList has entries.
        appBar?.moreButton?.visibility = View.GONE
        if (activity != null) {
            KeyboardUtils.hideKeyboard(requireActivity())
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        item ?: return // the adapters exist only for an item found locally
        updateValueBasketOperationLayout()
        campaignLinesAdapter.notifyDataSetChanged()
        unitOfMeasureAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        if (moreList.size != 0) {
            appBar?.moreButton?.visibility = View.VISIBLE
        }
        // The detail tabs adapter is rebuilt on every resume from the item's current detail,
        // ingredient and nutrition texts.
        setupViewPager()

        // Refreshes the basket-dependent views so changes made while the screen was paused show
        // up.
        onReceivedBasketUpdated(false, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated, where true expands the section without animation.
        outState.putBoolean("moreState", moreVisibilityForce)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on first creation, so a view recreated from saved state does not open the pre-order
        // dialog a second time.
        if (savedInstanceState == null) {
            if (campaignLineNo != 0 && campaignHeaderNo != null) {
                showPreOrderUnitOfMeasureDialog(campaignHeaderNo!!, campaignLineNo)
            }
        }

        // The input bar is hidden when the item has no kept unit, and then none of this focus or
        // keyboard setup applies.
        if (binding?.layoutInputAction?.visibility == View.VISIBLE) {
            if (!Utils.isTablet()) {
                binding?.layoutInputAction?.setPadding(0, 0, 0, Utils.convertDpToPixel(12f, requireContext()).toInt())
            }
            // Per-user setting: either focus the quantity field and show the keyboard after 500
            // ms, or leave the field unfocused.
            if (Utils.getUser()?.autoFocusToQuantityOnProductDetailScreen!!) {
                binding?.inputActionLayout?.edtNumberInput?.editText?.apply {
                    requestFocus()
                    moveCursorToEnd()
                    KeyboardUtils.showKeyboard(requireContext(), this, 500L)
                }
            } else {
                binding?.inputActionLayout?.edtNumberInput?.editText?.clearFocus()
            }
            binding?.inputActionLayout?.edtNumberInput?.editText?.setupNumberInput()
        }

        // Subscribes broadcastReceiver to the three actions it handles; registration happens again
        // each time a view is created.
        IntentFilter().apply {
            addAction("FavoritesChanged")
            addAction("KeyboardWillShow")
            addAction("KeyboardWillHide")

            // Registered with RECEIVER_EXPORTED and unregistered in onDestroyView.
            ContextCompat.registerReceiver(
                requireContext(), broadcastReceiver, this, ContextCompat.RECEIVER_EXPORTED
            )
        }

        // Re-expands the more section without animation when it was open at save time.
        savedInstanceState?.let { savedState ->
            if (savedState.getBoolean("moreState", false)) {
                setMoreVisibility(true)
            }
        }

        // On the first focus the current soft input mode is stored, then replaced by
        // always-visible; later focuses keep the stored original so onDestroyView restores the
        // right value.
        binding?.inputActionLayout?.edtNumberInput?.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus) {
                    if (previousSoftInputMode == null) {
                        previousSoftInputMode = activity?.window?.attributes?.softInputMode
                    }
                    @Suppress("deprecation")
                    activity?.window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    )
                }
            }
    }

    /**
     * Filled heart for liked items, outline otherwise; called at setup and from the
     * FavoritesChanged broadcast.
     */
    private fun changeLikeButton(isLiked: Boolean) {
        if (isLiked) {
            binding?.btnLike?.icon?.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.edf_ic_heart
                )
            )
        } else {
            binding?.btnLike?.icon?.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.edf_ic_heart_outline
                )
            )
        }
    }

    /**
     * Prices the typed quantity on top of what the basket already holds for this item and unit.
     * Example: with 4 in the basket and "2" typed, the price is computed for a quantity of 6 and
     * the action button shows that price. The "", 0 and -1.0 arguments are the same as in every
     * getBasketQuantityOfItem call in this screen.
     */
    private fun calculateMinQuantityForActionButton(basketInputValue: String?, selectedUnitOfMeasure: UnitOfMeasure) {
        item?.let { item ->
            val basketQuantity = BasketManager.getBasketQuantityOfItem(
                item, selectedUnitOfMeasure, "", 0, -1.0
            )
            val newQuantity = basketQuantity + Utils.checkStringNumber(basketInputValue)
            val listPrice = PriceCalculator.getInstance().calculatePrice(item, selectedUnitOfMeasure, newQuantity, null)!!
            binding?.inputActionLayout?.setActionButtonText(Utils.getMoney(listPrice.price))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun calculateRecommendedPriceProfit(basketInputValue: String?, selectedUnitOfMeasure: UnitOfMeasure) {
        item?.let { item ->
            if (Utils.getAppSetting()?.showRecommendedPriceOnItemDetail!! && item.recommendedPrice != 0.0) {
                val basketQuantity = BasketManager.getBasketQuantityOfItem(
                    item, selectedUnitOfMeasure, "", 0, -1.0
                )
                val newQuantity = Utils.checkStringNumber(basketInputValue) + basketQuantity
                val listPrice = PriceCalculator.getInstance().calculatePrice(item, selectedUnitOfMeasure, newQuantity, null)!!

                item.calculateRecommendedPriceProfit(listPrice.price, selectedUnitOfMeasure, newQuantity) { totalProfit, recommendedPrice, recommendedProfit ->

                    if (Utils.getAppSetting()!!.showTotalPriceWithRecommendedPrice) {
                        tvTotalProfit?.text = if (totalProfit!!.contains("∞")) "0" else totalProfit
                        tvTotalProfit?.visibility = View.VISIBLE
                    } else {
                        tvTotalProfit?.visibility = View.GONE
                    }

                    tvRecommendedPrice?.text = recommendedPrice
                    tvRecommendedProfit?.text = recommendedProfit
                }
                // The block is shown only to users allowed to see prices, even though the figures
                // were computed.
                viewProfit?.visibility = if (Utils.getUser()?.showPrices!!) View.VISIBLE else View.GONE
            } else {
                viewProfit?.visibility = View.GONE
            }
        }
    }

    /**
     * Toggles the like through the server: a liked item sends DELETE and an unliked one POST to
     * items/<itemId>/likes. The button is swapped for a progress view until either listener
     * answers, and both listeners restore the button.
     */
    private fun changeItemLikeStatus() {
        val item = item ?: return
        binding?.progressLike?.visibility = View.VISIBLE
        binding?.btnLike?.visibility = View.GONE

        val endPoint = "items/$itemId/likes"

        // On success the stored flag is set to the opposite of item.isLiked inside a Realm
        // transaction, then a FavoritesChanged broadcast carrying the item id lets this screen and
        // other receivers redraw.
        val listener = Response.Listener<JSONObject> {
            binding?.progressLike?.visibility = View.GONE
            binding?.btnLike?.visibility = View.VISIBLE

            realm.beginTransaction()
            val realmItem = realm.where(Item::class.java).equalTo("id", itemId).findFirst()
            if (realmItem != null) {
                realmItem.isLiked = !item.isLiked
                realm.copyToRealmOrUpdate(realmItem)
            }
            realm.commitTransaction()

            // The broadcast is sent only while the fragment still has a context and the Realm row
            // was found.
            context?.let { _ ->
                if (realmItem != null) {
                    val intent = Intent("FavoritesChanged")
                    intent.putExtra("itemId", itemId)
                    EdafApplication.getApplication()?.sendBroadcast(intent)
                }
            }
        }
        val errorListener = Response.ErrorListener {
            binding?.progressLike?.visibility = View.GONE
            binding?.btnLike?.visibility = View.VISIBLE
        }

        if (item.isLiked) {
            ConnectionManager.delete(endPoint, null, listener, errorListener)
        } else {
            ConnectionManager.post(endPoint, null, listener, errorListener)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun changeSelectedUnitOfMeasure(unitOfMeasure: UnitOfMeasure) {
        val listPrice = PriceCalculator.getInstance().calculatePrice(item!!, unitOfMeasure, null, null)!!
        unitOfMeasureCode = unitOfMeasure.code
        selectedUnitOfMeasure = unitOfMeasure
        binding?.inputActionLayout?.rightText = unitOfMeasure.presentationName!!

        binding?.inputActionLayout?.setActionButtonText(Utils.getMoney(listPrice.price))

        updateValueBasketOperationLayout()
        val basketInputValue = binding?.inputActionLayout?.numberInputText

        calculateRecommendedPriceProfit(basketInputValue, unitOfMeasure)
    }

    /**
     * Wires the tap targets. Brand and similar-products taps open the items list through the modal
     * presenter when isModal is true and through the fragment presenter otherwise; the progress
     * view gets an empty listener, which makes it clickable so it takes taps while a like request
     * runs.
     */
    private fun clickListener() {
        binding?.btnLike?.setOnClickListener {
            changeItemLikeStatus()
        }

        binding?.progressLike?.setOnClickListener { }

        binding?.layoutBrand?.setOnClickListener {
            val brand = item?.brand ?: return@setOnClickListener
            if (isModal != true) {
                presentItemsScreenFromItemDetailFragment(brand, ScreenType.BrandItems)
            } else {
                presentItemsScreenFromModal(brand, ScreenType.BrandItems)
            }
        }

        binding?.layoutAttributes?.setOnClickListener {
            showAttributesDialog()
        }

        binding?.inputActionLayout?.singleLineLayout?.setOnClickListener {
            showSalesLineDetailActivity()
        }

        // Toggles without force, so an open section collapses and a closed one expands with
        // animation.
        binding?.btnMore?.setOnClickListener {
            setMoreVisibility(false)
        }

        binding?.tvSimilarProducts?.setOnClickListener {
            item?.let {
                if (isModal != true) {
                    presentItemsScreenFromProductDetailFragment(it, ScreenType.SimilarProducts)
                } else {
                    presentItemsScreenFromModal(it, ScreenType.SimilarProducts)
                }
            }
        }
    }

    /**
     * Opens the basket line editor for the selected unit. The line value doubles as the dialog
     * tag, so when a fragment with that tag is already in the manager the method returns and no
     * second editor opens.
     */
    private fun showSalesLineDetailActivity() {
        val line = BasketManager.getLine(item!!, selectedUnitOfMeasure?.code!!, "", 0, -1.0)
        val fragmentManager: FragmentManager? = activity?.supportFragmentManager
        val editFragment = SalesLineEditDialog.create(line)

        if (fragmentManager != null) {
            if (fragmentManager.fragments.isNotEmpty()) {
                fragmentManager.fragments.forEach {
                    if (it.tag == line) {
                        return
                    }
                }
            }

            editFragment.show(fragmentManager, line)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateValueBasketOperationLayout() {
        selectedUnitOfMeasure?.let { selectedUnitOfMeasure ->
            binding?.inputActionLayout?.numberInputText = if (itemCount.isNullOrEmpty()) "1" else itemCount ?: "1"
            binding?.inputActionLayout?.iconResource = selectedUnitOfMeasure.unitOfMeasureDrawable

            val basketQuantity = BasketManager.getBasketQuantityOfItem(item!!, selectedUnitOfMeasure, "", 0, -1.0)
            if (basketQuantity > 0) {
                // Priced at the basket quantity so the summary shows the price that applies to
                // what is already in the basket.
                val listPrice = PriceCalculator.getInstance().calculatePrice(item!!, selectedUnitOfMeasure, basketQuantity, null)!!
                binding?.inputActionLayout?.singleLineLayout?.visibility = View.VISIBLE
                binding?.inputActionLayout?.singleLineLayout?.tvTitle?.text =
                    Utils.getDoubleToShow(basketQuantity) + " x " + Utils.getMoney(listPrice.price)
                binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.text = Utils.getMoney(basketQuantity * listPrice.price)
            } else {
                binding?.inputActionLayout?.singleLineLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Leaves the screen only when the user enabled auto-close after a basket operation: a modal
     * screen finishes its activity, any other pops the back stack. onCreateView also calls it when
     * the item is missing.
     */
    internal fun ensureClosingOfFragment() {
        if (Utils.getUser()?.autoCloseProductDetailAfterBasketOperation!!) {
            if (isModal != true) {
                popBackStack()
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * First cross-reference row for this item in its base unit; its barcode fills the base barcode
     * line, and null hides that line.
     */
    private fun getBaseUnitOfMeasureBarcode(): CrossReference? {
        return (realm.where(CrossReference::class.java).equalTo("itemId", item?.id).equalTo("unitOfMeasureCode", item?.baseUnitOfMeasure).findFirst())
    }

    /**
     * Same lookup for the item's sales unit, feeding the sales barcode line.
     */
    private fun getSalesUnitOfMeasureBarcode(): CrossReference? {
        return (realm.where(CrossReference::class.java).equalTo("itemId", item?.id).equalTo("unitOfMeasureCode", item?.salesunitOfMeasure).findFirst())
    }

    /**
     * Shows as many 20 dp attribute icons as fit in one row, sorted by sortOrder, each budgeted 36
     * dp. In a row measured at 200 dp the sixth icon would reach 216 dp, so the loop stops after
     * five. The width is read in a global layout listener because it is known only after layout.
     */
    private fun prepareAttributes() {
        item?.let { item ->
            if (item.attributes.isNullOrEmpty()) {
                binding?.layoutAttributes?.visibility = View.GONE
                return
            } else {
                binding?.layoutAttributes?.visibility = View.VISIBLE
            }

            // Width of the attributes row in dp, measured once on the first layout pass
            var measuredWidth = 0f
            binding?.layoutAttributesContainer?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (context != null) {
                        Log.d("my_test", "--> > work")
                        // After a pass sets measuredWidth to a non-zero value, the next pass
                        // removes this listener instead of adding icons again.
                        if (measuredWidth == 0f) {
                            binding?.layoutAttributesContainer?.let {
                                measuredWidth = it.measuredWidth.toFloat()
                                measuredWidth = Utils.convertPixelsToDp(measuredWidth, requireContext())
                                Log.d("my_test", "--> > $measuredWidth")

                                var count = 0
                                var queryFailed = true

                                for (itemAttribute in item.attributes!!.sort("sortOrder")) {
                                    count += 36
                                    // A measured width of 0 turns off the limit, so every
                                    // attribute icon is added.
                                    if (measuredWidth > 0f && count > measuredWidth) {
                                        break
                                    }

                                    context?.let {
                                        val imageView = AppCompatImageView(it)
                                        // Set as soon as one icon is added; it stays true only
                                        // when the first icon already did not fit, and then the
                                        // whole row is hidden.
                                        queryFailed = false
                                        ImageLoader.loadImageWithPlaceholder(imageView, itemAttribute.visualUrl!!, itemAttribute.attributeDrawable)
                                        binding?.layoutAttributes?.addView(imageView)

                                        imageView.requestLayout()
                                        imageView.layoutParams.height = DimensionUtils.dpToPx(20f, it)
                                        imageView.layoutParams.width = DimensionUtils.dpToPx(20f, it)

                                        // Replaces the params with LinearLayout ones of the same
                                        // 20 dp size so a 12 dp right margin separates the icons.
                                        val params = LinearLayout.LayoutParams(imageView.layoutParams.width, imageView.layoutParams.height)
                                        params.setMargins(0, 0, DimensionUtils.dpToPx(12f, it), 0)
                                        imageView.layoutParams = params
                                    }
                                }

                                if (queryFailed) {
                                    binding?.layoutAttributes?.visibility = View.GONE
                                }
                            }

                        } else {
                            binding?.layoutAttributesContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            })

        }
    }

    /**
     * Sets up the bottom bar for the selected unit: name, price with no quantity, starting text
     * "1", summary row colours and content, and the add button. Does nothing when no unit could be
     * selected.
     */
    private fun prepareInputActionBottomLayout() {
        if (selectedUnitOfMeasure != null) {
            val listPrice = PriceCalculator.getInstance().calculatePrice(item!!, selectedUnitOfMeasure!!, null, null)!!

            binding?.inputActionLayout?.prepareText(selectedUnitOfMeasure!!.presentationName, " " + Utils.getMoney(listPrice.price), "1", null)

            binding?.inputActionLayout?.btnAction?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(), R.drawable.edf_ic_right_arrow_spaceleft), null)
            binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.colorTextSecondary
                )
            )

            // The summary row is shown only when the basket already holds this item in this unit.
            val basketQuantity = BasketManager.getBasketQuantityOfItem(item!!, selectedUnitOfMeasure!!, "", 0, -1.0)
            if (basketQuantity > 0) {
                binding?.inputActionLayout?.singleLineLayout?.visibility = View.VISIBLE
            } else {
                binding?.inputActionLayout?.singleLineLayout?.visibility = View.GONE
            }


            context?.let {
                binding?.inputActionLayout?.singleLineLayout?.setTextColors(
                    ContextCompat.getColor(it, R.color.colorTextDark), ContextCompat.getColor(it, R.color.colorTextDark)
                )

                binding?.inputActionLayout?.singleLineLayout?.setContent(
                    (Utils.getDoubleToShow(basketQuantity) + " x " + Utils.getMoney(listPrice.price)),
                    Utils.getMoney(basketQuantity * listPrice.price), ContextCompat.getDrawable(it, R.drawable.edf_ic_minus_white), ContextCompat.getDrawable(it, R.drawable.edf_ic_plus_white),

                    false
                )
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    binding?.inputActionLayout?.singleLineLayout?.tvTitle?.setTextAppearance(R.style.edf_Caption)
                    binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.setTextAppearance(R.style.edf_Caption)
                } else {
                    binding?.inputActionLayout?.singleLineLayout?.tvTitle?.setTextAppearance(R.style.edf_Caption)
                    binding?.inputActionLayout?.singleLineLayout?.tvSubtitle?.setTextAppearance(R.style.edf_Caption)
                }
            }

            // The tapped value arrives as the field text. A quantity that parses to 0.0 shows a
            // toast and stops; otherwise unit selection is locked and BasketManager.setItem runs
            // with a ProductDetailBasketCallback given this fragment and the quantity.
            binding?.inputActionLayout?.prepareButtonClickListener {
                val basketInputValue = it as String
                val quantity = Utils.checkStringNumber(basketInputValue)

                if (quantity == 0.0) {
                    dialogManager2.showToast(LocalizedStrings.translate("PleaseEnterAmount"), LocalizedStrings.translate("Close"), true, true)
                    return@prepareButtonClickListener
                }

                unitOfMeasureAdapter.setSelectable(false)
                BasketManager.setItem(
                    item!!,
                    quantity,
                    selectedUnitOfMeasure!!,
                    -1.0,
                    "",
                    completion = ProductDetailBasketCallback(this, quantity),
                )

            }
        }

    }

    /**
     * Collects, once each, the campaign headers whose lines for this item use one of the item's
     * units. The base unit is skipped under the same rule as in prepareUnitOfMeasures. Example:
     * base PCS, sales BOX, base-unit sales off: a line in PCS adds nothing, a line in BOX adds its
     * header.
     */
    private fun preparePreorderCampaignHeadersCard() {
        item?.let { item ->
            val preOrderCampaignLine = realm.where(PreOrderCampaignLine::class.java).equalTo("itemId", item.id).findAll()

            val preorderCampaignHeaders = mutableListOf<PreOrderCampaignHeader>()

            for (line in preOrderCampaignLine) {
                for (unitOfMeasure in item.itemUnitOfMeasures!!) {
                    if (line.unitOfMeasureCode.equals(unitOfMeasure.code)) {
                        if (item.objBaseUnitOfMeasure?.code == unitOfMeasure.code
                            && !Utils.getAppSetting()?.baseUnitOfMeasureSalesAllowed!!
                            && item.objSalesunitOfMeasure?.code != item.objBaseUnitOfMeasure?.code
                        ) {
                            continue
                        }

                        val header = realm.where(PreOrderCampaignHeader::class.java).equalTo("no", line.headerNo).findFirst()
                        // contains keeps each header once when several lines or units point to it.
                        if (header != null && !preorderCampaignHeaders.contains(header)) {
                            preorderCampaignHeaders.add(header)
                        }
                    }
                }
            }

            // Only hides the card; the adapter is still created below so basket updates can notify
            // it, and a tapped header opens the unit dialog.
            if (preorderCampaignHeaders.size == 0) {
                binding?.layoutPreOrderCampaigns?.visibility = View.GONE
            }

            campaignLinesAdapter = ProductDetailPreOrderHeaderAdapter(
                preorderCampaignHeaders, item, realm, requireContext()
            ) { headerNo: String, lineNo: Int ->
                showPreOrderUnitOfMeasureDialog(headerNo, lineNo)
            }

            binding?.rvPreOrderCampaignHeaders?.adapter = campaignLinesAdapter
        }
    }

    @SuppressLint("SetTextI18n")
    private fun prepareProductInfo() {
        item?.let {
            if (it.isNew!!) {
                binding?.tvNew?.visibility = View.VISIBLE
            }

            if (!it.shipsFrom.isNullOrEmpty()) {
                binding?.tvShipsFrom?.text = it.shipsFrom
                binding?.tvShipsFrom?.visibility = View.VISIBLE
            } else {
                binding?.tvShipsFrom?.visibility = View.GONE
            }

            // For items sold to the current customer, the icon is tinted by
            // Utils.getTimeHasPassedColor on the date of the newest matching LastPrice row, with
            // null when none exists, and the name gets five leading spaces.
            if (it.soldToCustomer) {
                binding?.imgWasSold?.visibility = View.VISIBLE
                val item = realm.where(LastPrice::class.java)
                    .equalTo(
                        "itemId", item!!.id
                    ).equalTo(
                        "type",
                        "3".toInt()
                    ).equalTo(
                        "customerId",
                        Utils.getCustomerIdFromSP()
                    ).sort("date", Sort.DESCENDING).findFirst()

                DimensionUtils.setTint(
                    binding!!.imgWasSold, ContextCompat.getColor(requireContext(), Utils.getTimeHasPassedColor(item?.date))
                )
                binding?.tvItemName?.text = "     " + it.itemName
            } else {
                binding?.tvItemName?.text = it.itemName
                binding?.imgWasSold?.visibility = View.GONE
            }

            // Brand group of the item
            if (it.brand != null) {
                binding?.layoutBrand?.visibility = View.VISIBLE
                binding?.tvBrandCode?.text = it.brand?.code

                ImageLoader.loadImage(binding?.imgBrand!!, it.brand?.visualUrl!!)
            } else {
                binding?.layoutBrand?.visibility = View.GONE
            }

            binding?.tvProductNo?.text = "- ${LocalizedStrings.translate("ProductNo")}: " + it.id
            if (!it.vatPercentageStr.isNullOrEmpty()) {
                binding?.tvTax?.visibility = View.VISIBLE
                Log.d("test_log", "** ${it.vatPercentageStr}")
                binding?.tvTax?.text =
                    "- ${LocalizedStrings.translate("Tax")}: " + Utils.getNumberWithPercentageSign(it.vatPercentageStr)
            } else {
                binding?.tvTax?.visibility = View.GONE
            }
            moreList.clear()

            if (it.defaultDescription.isNullOrEmpty()) {
                binding?.tvDescription?.visibility = View.GONE
            } else {
                binding?.tvDescription?.visibility = View.VISIBLE
                binding?.tvDescription?.text = "- " + it.defaultDescription
            }

            val crossReferenceForBaseUnitOfMeasure = getBaseUnitOfMeasureBarcode()
            val crossReferenceForSalesUnitOfMeasure = getSalesUnitOfMeasureBarcode()

            if (crossReferenceForBaseUnitOfMeasure == null) {
                binding?.tvBaseBarcode?.visibility = View.GONE
            } else {
                binding?.tvBaseBarcode?.visibility = View.VISIBLE
                binding?.tvBaseBarcode?.text = "- ${LocalizedStrings.translate("Barcode")}(${item?.objBaseUnitOfMeasure?.presentationName}): ${crossReferenceForBaseUnitOfMeasure.barcode}"
            }

            if (crossReferenceForSalesUnitOfMeasure == null) {
                binding?.tvSalesBarcode?.visibility = View.GONE
            } else {
                binding?.tvSalesBarcode?.visibility = View.VISIBLE
                binding?.tvSalesBarcode?.text = "- ${LocalizedStrings.translate("Barcode")}(${item?.objSalesunitOfMeasure?.presentationName}): ${crossReferenceForSalesUnitOfMeasure.barcode}"
            }

            // The app setting picks the stock text: amounts use quantityText, text-with-background
            // uses stockText, any other value gives an empty text, which hides the label below.
            val inventoryStatusDefinition = when (Utils.getAppSetting()?.inventoryStatusType!!) {
                AppSetting.InventoryStatusType.InventoryStatusTypeAmounts.value -> {
                    it.quantityText
                }
                AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value -> {
                    it.stockText
                }
                else -> {
                    ""
                }
            }

            binding?.tvStock?.text = inventoryStatusDefinition
            binding?.tvStock?.background?.mutate()?.setTint(it.getStockBackgroundColor(requireContext()))
            binding?.tvStock?.setTextColor(it.getStockForegroundColor(requireContext()))

            if (binding?.tvStock?.text.isNullOrEmpty()) {
                binding?.tvStock?.visibility = View.GONE
            }

            changeLikeButton(it.isLiked)
            binding?.tvSimilarProducts?.text = DimensionUtils.formatText(binding?.tvSimilarProducts?.text.toString())
        }

        KeyboardUtils.prepareEditText(binding?.inputActionLayout?.edtNumberInput?.editText!!)
    }

    /**
     * Builds the picture pager. On a first view the list is filled from the item's visuals sorted
     * by sortOrder and then stably by isMain, so the main picture comes first and the rest keep
     * their order: A(1), B(2, main), C(3) become B, A, C. Tab indicators are attached only when
     * there is more than one page.
     */
    private fun prepareProductVisualsPager() {
        visualsAdapter = VisualsAdapter(false, visuals, requireContext(), clickListener = {
            val imagePosition = it as Int
            clickImage(imagePosition)
        })

        binding?.viewPagerVisuals?.adapter = visualsAdapter
        binding?.viewPagerVisuals?.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // When the list survived from an earlier view, tabs are attached here; the block below
        // runs only for an empty list.
        if (visuals.size > 1) {
            TabLayoutMediator(binding!!.tabLayoutVisuals, binding!!.viewPagerVisuals) { _, _ ->

            }.attach()
        }

        if (visuals.isEmpty()) {
            item?.let { item ->
                item.itemVisuals?.let { visualList ->
                    val sortedVisuals = visualList.sort("sortOrder").sortedByDescending { visual -> visual.isMain }
                    visuals.addAll(sortedVisuals)
                }
            }

            if (visuals.isEmpty()) {
                // An empty Visual keeps one page in the pager when the item has no pictures.
                visuals.add(Visual())
            }

            if (visuals.size > 1) {
                binding?.tabLayoutVisuals?.visibility = View.VISIBLE
                TabLayoutMediator(binding!!.tabLayoutVisuals, binding!!.viewPagerVisuals) { _, _ ->

                }.attach()
            } else {
                binding?.tabLayoutVisuals?.visibility = View.GONE
            }
        }
    }

    @SuppressLint("UseGetLayoutInflater")
    private fun prepareProfitLayout() {
        binding?.inputActionLayout?.linearLayout?.removeAllViews()
        viewProfit = LayoutInflater.from(context).inflate(R.layout.layout_profit_info, null)
        tvTotalProfit = viewProfit?.findViewById(R.id.tvTotalProfit)
        tvRecommendedPrice = viewProfit?.findViewById(R.id.tvRecommendedPrice)
        tvRecommendedProfit = viewProfit?.findViewById(R.id.tvRecommendedProfit)

        binding?.inputActionLayout?.linearLayout?.addView(viewProfit)
        viewProfit?.visibility = View.GONE
    }

    /**
     * Asks the recommendation service for up to 50 similar product ids for the item and current
     * customer when the app setting enables it, and hides the section otherwise. The reply is
     * dropped when the fragment has no context or the id list is null or empty; any error is first
     * passed to conSessionErrorListener.
     */
    private fun prepareSimilarProducts() {
        if (item != null) {
            if (Utils.getAppSetting()?.recommendationEngineEnabled!!) {
                apiRequest.getSimilarProducts(item?.id!!, Utils.getCustomer()?.id!!, 50) { productIds, _, error ->
                    conSessionErrorListener.handleError(error)
                    if (context == null || productIds.isNullOrEmpty()) {
                        return@getSimilarProducts
                    }

                    reloadSimilarProducts(productIds)

                    // Ids with no local item are left out, so the section can stay hidden even
                    // after a non-empty reply.
                    if (similarItems.isEmpty()) {
                        binding?.layoutSimilarProducts?.visibility = View.GONE
                    } else {
                        binding?.layoutSimilarProducts?.visibility = View.VISIBLE
                    }
                }
            } else {
                binding?.layoutSimilarProducts?.visibility = View.GONE
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun prepareUnitOfMeasures() {
        item?.let { currentItem ->
            context?.let {
                // A tapped unit becomes the selection; when the adapter's code differs from the
                // stored one it is realigned and redrawn, then the row is scrolled into view.
                unitOfMeasureAdapter = UnitOfMeasureAdapter(
                    realm, it, unitOfMeasureCode!!, currentItem, this.unitOfMeasures, null, true
                ) { unitOfMeasure: UnitOfMeasure, _, selectedItemIndex: Int ->
                    changeSelectedUnitOfMeasure(unitOfMeasure)
                    if (unitOfMeasureAdapter.getSelectedCode() != unitOfMeasureCode!!) {
                        unitOfMeasureAdapter.setSelectedCode(unitOfMeasureCode!!)
                        unitOfMeasureAdapter.notifyDataSetChanged()
                    }

                    val layoutManager = binding?.rvUnitOfMeasures?.layoutManager as LinearLayoutManager
                    val view = layoutManager.findViewByPosition(selectedItemIndex)
                    if (view != null) {
                        binding?.scrollView?.smoothScrollTo(0, view.top)

                        // eğer tastatura açıksa tekrar açarken odaklı olduğu birime yönlensin.
                        if (KeyboardUtils.isKeyboardOpen(requireActivity())) {
                            binding?.inputActionLayout?.edtNumberInput?.editText?.moveCursorToEnd()
                        }
                    }
                }
            }
        }

        // Example: units BOX (quantityPer 12), PCS (base, 1) and PALLET (480) are ordered PCS,
        // BOX, PALLET below.
        item?.let { item ->
            item.itemUnitOfMeasures?.let { list ->
                unitOfMeasures.clear()

                // Puts the item's base unit of measure first, then the others by size (quantityPer).
                val sortedList = list.sortedWith(Comparator<UnitOfMeasure> { item1, item2 ->
                    if (item1.code == item.baseUnitOfMeasure) {
                        -1
                    } else if (item2.code == item.baseUnitOfMeasure) {
                        1
                    } else {
                        compareValues(item1.quantityPer, item2.quantityPer)
                    }
                })

                // Example with base PCS, sales BOX and base-unit sales off: of PCS, BOX, PALLET
                // only BOX and PALLET are kept; with the setting on, or with PCS as sales unit,
                // PCS is kept too.
                for (one in sortedList) {
                    if (Utils.getAppSetting()?.baseUnitOfMeasureSalesAllowed!!
                        || one.code != item.objBaseUnitOfMeasure?.code || item.objSalesunitOfMeasure?.code == item.objBaseUnitOfMeasure?.code
                    ) {

                        val listPrice = PriceCalculator.getInstance().calculatePrice(item, one, null, null)!!
                        if (listPrice.price != -99.0) { //birim fiyatı -99 olan (negatif) ürünler gösterilmiyor
                            unitOfMeasures.add(one)
                        }
                    }
                }

                // Checks whether the starting code survived the filter; if not, the adapter is
                // moved to the first kept unit.
                var codeUnitOfMeasureCorrect = false
                if (unitOfMeasures.isNotEmpty()) {
                    for (unitOfMeasure in unitOfMeasures) {
                        if (unitOfMeasure.code == unitOfMeasureCode) {
                            codeUnitOfMeasureCorrect = true
                            break
                        }
                    }
                }

                if (!codeUnitOfMeasureCorrect && unitOfMeasures.isNotEmpty()) {
                    unitOfMeasureAdapter.setSelectedCode(unitOfMeasures[0].code!!)
                    unitOfMeasureAdapter.notifyDataSetChanged()
                }

                binding?.rvUnitOfMeasures?.adapter = unitOfMeasureAdapter
            }
        }

        // Matches the stored code; only when nothing is selected afterwards does the first kept
        // unit become the selection.
        for (unitOfMeasure in unitOfMeasures) {
            if (unitOfMeasureCode == unitOfMeasure.code) {
                selectedUnitOfMeasure = unitOfMeasure
                break
            }
        }
        if (selectedUnitOfMeasure == null) {
            if (unitOfMeasures.size > 0) {
                selectedUnitOfMeasure = unitOfMeasures[0]
            }
        }

        if (unitOfMeasures.size == 0) {
            binding?.layoutUnitOfMeasures?.visibility = View.GONE
            binding?.layoutInputAction?.visibility = View.GONE
        }

        if (selectedUnitOfMeasure != null) {
            // Applies the selection so the input bar label, basket summary and profit follow it
            // before prepareInputActionBottomLayout runs.
            changeSelectedUnitOfMeasure(selectedUnitOfMeasure!!)
        }
    }

    /**
     * Resolves each id with Item.getItemQuery in the local Realm, keeping the reply's order and
     * skipping ids with no row, then shows the items in a small horizontal carousel. Tapping an
     * entry opens another detail screen for that id and unit code.
     */
    private fun reloadSimilarProducts(data: List<String>) {
        similarItems.clear()
        for (productId in data) {
            val item = Item.getItemQuery(realm, productId, false).findFirst()
            if (item != null) {
                similarItems.add(item)
            }
        }
        if (!similarItems.isEmpty()) {
            binding?.layoutSimilarProducts?.visibility = View.VISIBLE
            val itemAdapter = BasketItemAdapter(
                CarouselSize.SMALL,
                requireContext(),
                realm,
                similarItems,
                { id: String, unitOfMeasureCode: String ->
                    presentItemDetailScreenFromItemDetailFragment(id, unitOfMeasureCode)
                },
                { },
            )

            binding?.rvSimilarProducts?.apply {
                layoutManager = LinearLayoutManager(this@ProductDetailFragment.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = itemAdapter
            }
        } else {
            binding?.rvSimilarProducts?.visibility = View.GONE
        }
    }

    /**
     * Toggles or forces open the extra details section. With force false, an open section
     * collapses (label More, arrow at 180) and a closed one expands with animation; force true,
     * used after restoration, shows it at once. moreVisibilityForce follows the result and is what
     * onSaveInstanceState stores.
     */
    private fun setMoreVisibility(force: Boolean) {
        if (binding?.layoutItemDetailMore?.visibility == View.VISIBLE && !force) {
            ExpandAnimations.collapse(binding!!.layoutItemDetailMore)
            binding?.tvMore?.text = LocalizedStrings.translate("More")
            binding?.imgMoreArrow?.rotation = 180F
            moreVisibilityForce = false
        } else {
            // Scrolls to the bottom before expanding and again when the animation ends, bringing
            // the opened section into view.
            binding?.scrollView?.fullScroll(View.FOCUS_DOWN)
            if (!force) {
                ExpandAnimations.expand(binding!!.layoutItemDetailMore) {
                    binding?.scrollView?.fullScroll(View.FOCUS_DOWN)
                }
            } else {
                binding!!.layoutItemDetailMore.visibility = View.VISIBLE
            }

            binding?.tvMore?.text = LocalizedStrings.translate("Less")
            binding?.imgMoreArrow?.rotation = 0F
            moreVisibilityForce = true
        }
    }

    /**
     * Builds tabs from the non-empty texts among detail, ingredient and nutritional values, in
     * that order, and hides the tab area when all three are empty. Fragments and titles are added
     * in step so one position indexes both: with only ingredient and nutrition, position 0 is
     * Ingredients and 1 is NutritionalValues.
     */
    private fun setupViewPager() {
        if (item?.ingredient.isNullOrEmpty() && item?.detail.isNullOrEmpty() && item?.nutritionalValues.isNullOrEmpty()) {
            binding?.layoutDetailTabs?.visibility = View.GONE
        } else {
            val tabElements: MutableList<Fragment> = mutableListOf()
            val tabTitleElements = mutableListOf<String>()

            if (item?.detail.isNullOrEmpty() == false) {
                tabElements.add(ProductDescriptionFragment(item?.detail))
                tabTitleElements.add(
                    LocalizedStrings.translate(
                        "Details"
                    ).uppercase()
                )
            }

            if (item?.ingredient.isNullOrEmpty() == false) {
                tabElements.add(IngredientsFragment(item?.ingredient))
                tabTitleElements.add(
                    LocalizedStrings.translate(
                        "Ingredients"
                    )
                )
            }

            if (!item?.nutritionalValues.isNullOrEmpty()) {
                tabElements.add(NutritionalValuesFragment(item?.nutritionalValues))
                tabTitleElements.add(
                    LocalizedStrings.translate(
                        "NutritionalValues"
                    )
                )
            }

            // Uses childFragmentManager and the view lifecycle, so this runs only while a view
            // exists, as in onCreateView and onResume.
            adapter = ProductDetailPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, tabElements.toList())
            binding?.viewPagerDetails?.adapter = adapter

            if (binding?.viewPagerDetails != null && binding?.tabLayoutDetails != null) {
                TabLayoutMediator(binding!!.tabLayoutDetails, binding!!.viewPagerDetails) { tab: TabLayout.Tab, position: Int ->
                    tab.text = tabTitleElements.toList()[position]
                }.attach()
            }
        }
    }

    /**
     * Shows every attribute in a cancelable dialog as a vertical list of rows with icon and name,
     * sorted by sortOrder. Rows get 16 dp side margins and, except the first, a 24 dp top margin.
     */
    private fun showAttributesDialog() {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.removeAllViews()

        for ((index, one) in item!!.attributes!!.sort("sortOrder").withIndex()) {
            context?.let {
                val singleLine = EdfSingleLineLayout(it)
                singleLine.imgRight.visibility = View.GONE
                singleLine.tvSubtitle.visibility = View.GONE
                singleLine.`switch`.visibility = View.GONE

                singleLine.setTitle(one.name)
                if (singleLine.parent != null) (singleLine.parent as ViewGroup).removeView(singleLine)

                ImageLoader.loadImageWithPlaceholder(singleLine.imgLeft, one.visualUrl!!, one.attributeDrawable)
                layout.addView(singleLine)

                val params = LinearLayout.LayoutParams(singleLine.layoutParams.width, singleLine.layoutParams.height)
                if (index != 0) {
                    params.setMargins(
                        DimensionUtils.dpToPx(16.0f, it),
                        DimensionUtils.dpToPx(24.0f, it),
                        DimensionUtils.dpToPx(16.0f, it),
                        0,
                    )
                } else {
                    params.setMargins(DimensionUtils.dpToPx(16.0f, it), 0, DimensionUtils.dpToPx(16.0f, it), 0)
                }
                singleLine.requestLayout()
                singleLine.layoutParams = params
            }
        }

        dialogManager2.showCancelableViewDialog(
            LocalizedStrings.translate("ItemAttributes"),
            "",
            layout,
            true,
            false,
            true,
            true,
            null,
        )

    }

    /**
     * Opens the full-screen viewer at the tapped page with the item's visual path and id; the page
     * chosen there comes back through imagePositionAr.
     */
    private fun clickImage(imagePosition: Int) {
        item?.let {
            val intent = Intent(requireContext(), ImageViewerActivity::class.java)
            intent.putExtra("itemVisualPath", it.visual)
            intent.putExtra("imagePosition", imagePosition)
            intent.putExtra("itemId", itemId)

            imagePositionAr.launch(intent)
        }
    }

    /**
     * Opens PreOrderUnitOfMeasuresDialogFragment on the activity's fragment manager with the item
     * id and campaign header and line, lineNo defaulting to 0. Called from onViewCreated for
     * campaign arguments and from taps in the campaign card.
     */
    private fun showPreOrderUnitOfMeasureDialog(headerNo: String, lineNo: Int = 0) {
        val fm = activity?.supportFragmentManager
        val preOrderUnitOfMeasuresDialogFragment = PreOrderUnitOfMeasuresDialogFragment()

        val bundle = Bundle()
        bundle.apply {
            putString("itemId", itemId.toString())
            putInt("preOrderCampaignLineNo", lineNo)
            putString("preOrderCampaignHeaderNo", headerNo)
        }

        preOrderUnitOfMeasuresDialogFragment.arguments = bundle

        if (fm != null) {
            preOrderUnitOfMeasuresDialogFragment.show(fm, "")
        }
    }
}
