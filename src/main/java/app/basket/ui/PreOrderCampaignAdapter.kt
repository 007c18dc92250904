/*
 * Shows pre-order campaign lines in a RecyclerView, one inflated row per line, and lets the user
 * change the basket quantity of each line's item. onBindViewHolder looks up the line's Item in
 * Realm by itemId and passes both to ViewHolder.bind. bind fills the texts, stock badge, last
 * price and campaign dates, and wires the row's buttons. The plus button, minus button and
 * quantity dialog call BasketManager with the line's headerNo and lineNo plus a BasketListener,
 * and its onBasketError callback re-reads the stored quantity through refreshQuantity to update
 * the row. Taps on the item, last-price, header and campaign-info areas all go to the
 * onItemClickListener passed in.
 */
package app.basket.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.PriceFormatter
import app.ui.attributes.ItemAttributeBinder
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.AppSetting
import com.aldatix.models.Item
import com.aldatix.models.LastPrice
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.KeyboardUtils
import com.aldatix.shared.utils.Utils
import io.realm.Realm
import io.realm.Sort
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * lines is only read by position here. realm is queried on every bind, so it must be open and
 * usable on the thread that binds rows, as Realm instances are confined to their thread.
 */
class PreOrderCampaignAdapter(
    private val lines: ArrayList<PreOrderCampaignLine>,
    private val realm: Realm,
    private val context: Context,
    private val onItemClickListener: (PreOrderCampaignLine) -> Unit,
) : RecyclerView.Adapter<PreOrderCampaignAdapter.ViewHolder>() {

    /**
     * Used by the plus and minus callbacks to show failure snackbars. The quantity dialog creates
     * its own DialogManager instead.
     */
    private val dialogManager = DialogManager(context)

    /**
     * When true, bind hides the price, the plus and minus buttons, the stock status and the
     * new-item label after setting them up.
     */
    private var pricesHidden = false

    /**
     * Checked by the plus-button callback before it animates and refreshes the row, and set back
     * to true at the end of that callback.
     */
    private var basketReady = true

    //----------------------------------------------------------------------------------------------
    // Colors
    //----------------------------------------------------------------------------------------------

    private val states = arrayOf(
        intArrayOf(android.R.attr.state_pressed), //Pressed
        intArrayOf(-android.R.attr.state_pressed), //Not pressed
    )

    /**
     * Paired by index with states: White for the pressed state and Snow for the not-pressed state.
     */
    private val colors = intArrayOf(
        ContextCompat.getColor(context, R.color.White),

        //Not pressed
        ContextCompat.getColor(context, R.color.Snow),
    )

    /**
     * Set as the background tint of every row's quantity text and add icon, so both switch from
     * Snow to White while pressed.
     */
    val colorStateList = ColorStateList(states, colors)

    //----------------------------------------------------------------------------------------------
    // Item events
    //----------------------------------------------------------------------------------------------

    private fun onItemLineClick(simpleOrderLine: PreOrderCampaignLine, view: View) {
        // Each tap area of a row ends in the same listener call with the row's line, and the
        // tapped view is not used.
        onItemClickListener(simpleOrderLine)
    }

    //----------------------------------------------------------------------------------------------
    // Unit events
    //----------------------------------------------------------------------------------------------

    private fun onUnitLineClick(simpleOrderLine: PreOrderCampaignLine, view: View) {
        onItemClickListener(simpleOrderLine)
    }

    //----------------------------------------------------------------------------------------------
    // Header events
    //----------------------------------------------------------------------------------------------

    private fun onHeaderLineClick(simpleOrderLine: PreOrderCampaignLine, view: View) {
        onItemClickListener(simpleOrderLine)
    }

    //----------------------------------------------------------------------------------------------
    // Campaign info
    //----------------------------------------------------------------------------------------------

    private fun onCampaignInfoClick(simpleOrderLine: PreOrderCampaignLine, view: View) {
        onItemClickListener(simpleOrderLine)
    }

    //----------------------------------------------------------------------------------------------
    // Adapter
    //----------------------------------------------------------------------------------------------

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position and never rebinds it to a different line.
        return position
    }

    override fun getItemCount(): Int {
        return lines.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // Passing false lets RecyclerView attach the row itself, since the adapter must not add it
        // to parent here.
        val view = inflater.inflate(R.layout.item_layout_pre_order_campaign_3, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val simpleOrderLine = lines[position]
        // Runs a Realm query matching the field id on every bind. findFirst returns null when no
        // Item matches.
        val item = realm.where(Item::class.java).equalTo("id", simpleOrderLine.itemId).findFirst()

        // Without a matching Item the row keeps its inflated or earlier content, but the click
        // listeners below are still set.
        if (item != null) {
            holder.bind(item, simpleOrderLine)
        }

        // Listeners are set again on every bind so that they capture the line for this position.
        holder.itemLayout.setOnClickListener {
            onItemLineClick(simpleOrderLine, it)
        }

        holder.lastPriceLayout.setOnClickListener {
            onUnitLineClick(simpleOrderLine, it)
        }

        holder.headerLayout.setOnClickListener {
            onHeaderLineClick(simpleOrderLine, it)
        }

        holder.layoutCampaignInfo.setOnClickListener {
            onCampaignInfoClick(simpleOrderLine, it)
        }
    }

    //----------------------------------------------------------------------------------------------
    // ViewHolder
    //----------------------------------------------------------------------------------------------

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var itemImage: AppCompatImageView = itemView.findViewById(R.id.item_image)
        private var itemNameText: AppCompatTextView = itemView.findViewById(R.id.item_name_text)
        private var itemNumberText: AppCompatTextView = itemView.findViewById(R.id.item_number_text)
        private var measureText: AppCompatTextView = itemView.findViewById(R.id.measure_text)
        private var priceText: AppCompatTextView = itemView.findViewById(R.id.price_text)
        private var stockStatusText: AppCompatTextView = itemView.findViewById(R.id.stock_status_text)
        private var newItemLabel: TextView = itemView.findViewById(R.id.new_icon_text)
        private var newItemLayout: LinearLayout = itemView.findViewById(R.id.new_item_layout)

        /**
         * Public so that onBindViewHolder can attach the item click listener. bind also tags it
         * with the item id.
         */
        var itemLayout: LinearLayout = itemView.findViewById(R.id.item_layout)

        /**
         * The controls block holds the quantity text, add icon, plus and minus buttons, and the
         * last-price, price-change and header areas, so those views are looked up inside it.
         */
        private var controlsView: View = itemView.findViewById(R.id.item_actions_view_layout)
        var quantityText: AppCompatTextView = controlsView.findViewById(R.id.quantity_text_view)
        private var addImage: AppCompatImageView = controlsView.findViewById(R.id.add_image)
        private var addButton: Button = controlsView.findViewById(R.id.increase_quantity_button)
        private var removeButton: Button = controlsView.findViewById(R.id.decrease_quantity_button)

        /**
         * Public for the campaign-info click listener. It also contains the order and delivery
         * date texts.
         */
        var layoutCampaignInfo: LinearLayout = itemView.findViewById(R.id.campaign_info)
        private var deliveryDateText: AppCompatTextView = layoutCampaignInfo.findViewById(R.id.delivery_date_text)
        private var orderDateText: AppCompatTextView = layoutCampaignInfo.findViewById(R.id.order_date_text)

        private var discountText: AppCompatTextView = itemView.findViewById(R.id.discount_text)
        private var salesPriceText: AppCompatTextView = itemView.findViewById(R.id.sales_price_text)

        var lastPriceLayout: LinearLayout = controlsView.findViewById(R.id.last_price_layout)

        private var shipsFromText: AppCompatTextView = itemView.findViewById(R.id.ships_from_text)
        private var shipsFromLayout: LinearLayout = itemView.findViewById(R.id.ships_from_layout)

        private var priceChangeLayout: LinearLayout = controlsView.findViewById(R.id.price_change_layout)

        var headerLayout: LinearLayout = controlsView.findViewById(R.id.header_layout)

        //------------------------------------------------------------------------------------------
        // Actions
        //------------------------------------------------------------------------------------------

        private fun onQuantityTextClick(item: Item, simpleOrderLine: PreOrderCampaignLine, view: View) {
            // Tapping the quantity text and tapping the add icon both open the same quantity
            // dialog.
            showQuantityDialog(item, simpleOrderLine)
        }

        private fun onAddIconClick(item: Item, simpleOrderLine: PreOrderCampaignLine, view: View) {
            showQuantityDialog(item, simpleOrderLine)
        }

        private fun onIncreaseClick(
            measure: UnitOfMeasure?,
            item: Item,
            simpleOrderLine: PreOrderCampaignLine,
            adapter: PreOrderCampaignAdapter,
            holder: ViewHolder,
            view: View
        ) {

            // With no unit of measure for this line nothing can be added, so the tap is ignored.
            measure ?: return
            // headerNo is required, and !! throws if the line has none.
            val headerNo = simpleOrderLine.headerNo!!

            val callback = object : BasketListener {
                // Shows the BasketError message in a snackbar. The row is not refreshed on this
                // path.
                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    dialogManager.showSnackBar(failure.message)
                }
                override fun onBasketError(newHeaderNo: String?) {
                    // This is the handler that refreshes the row.
                    if (basketReady) {
                        (context as? BaseActivity)?.basketAnimation(itemImage, false)
                        // Re-reads the stored quantity rather than adding 1 locally, so the shown
                        // number matches what BasketManager holds.
                        refreshQuantity(removeButton, quantityText, item, simpleOrderLine.headerNo!!, simpleOrderLine.lineNo, simpleOrderLine)
                    }
                    basketReady = true
                }
            }

            // Adds 1.0 in the line's measure to the basket entry keyed by item, measure, headerNo
            // and lineNo. Results arrive only through callback.
            BasketManager.increaseItem(item, 1.0, measure, headerNo, simpleOrderLine.lineNo, callback)
        }

        private fun onDecreaseClick(
            measure: UnitOfMeasure?,
            item: Item,
            simpleOrderLine: PreOrderCampaignLine,
            adapter: PreOrderCampaignAdapter,
            holder: ViewHolder,
            view: View
        ) {
            measure ?: return
            val headerNo = simpleOrderLine.headerNo!!

            val callback = object : BasketListener {
                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    // Same failure handling as the plus button: a snackbar only, with the row
                    // unchanged.
                    dialogManager.showSnackBar(failure.message)
                }
                override fun onBasketError(newHeaderNo: String?) {
                    (context as? BaseActivity)?.basketAnimation(itemImage, true)
                    // Same refresh as the plus path, but with true passed to basketAnimation and
                    // without the basketReady check.
                    refreshQuantity(removeButton, quantityText, item, simpleOrderLine.headerNo!!, simpleOrderLine.lineNo, simpleOrderLine)
                }
            }

            // Removes 1.0 from the same entry. If the stored quantity becomes 0, refreshQuantity
            // then hides the minus button and quantity text and shows the add icon.
            BasketManager.decreaseItem(item, 1.0, measure, headerNo, simpleOrderLine.lineNo, callback)
        }

        //------------------------------------------------------------------------------------------
        // Quantity dialog
        //------------------------------------------------------------------------------------------

        private fun showQuantityDialog(item: Item, simpleOrderLine: PreOrderCampaignLine){

            // Without a unit of measure for the line, no dialog is shown.
            val measure = simpleOrderLine.getUnitOfMeasure(item) ?: return

            val headerNo = simpleOrderLine.headerNo!!
            val quantity = BasketManager.getBasketQuantityOfItem(item, measure, headerNo, simpleOrderLine.lineNo)
            // Prefills the dialog with at most one decimal under DecimalFormat's default half-even
            // rounding. For example, 2.5 shows as 2.5, 3.0 as 3 and 1.25 as 1.2.
            var string = ""+ DecimalFormat("###.#").format(quantity)
            // A zero quantity is always prefilled as 0.
            if (quantity == 0.0){
                string = "0"
            }
            // A new DialogManager rather than the adapter field, so submitQuantity can hide
            // exactly the instance that shows this input dialog.
            val dialogManager = DialogManager(context)
            dialogManager.showInputDialog(LocalizedStrings.translate("Basket"),
                LocalizedStrings.translate("EnterNewQuantity"),
                LocalizedStrings.translate("OK"),
                true,
                true,
                ""+string,
                "",
                KeyboardUtils.getInputType(),
                null) { inputValue ->
                    submitQuantity(item, measure, simpleOrderLine, dialogManager, this, inputValue)
                }
        }

        private fun submitQuantity(item: Item, measure: UnitOfMeasure, simpleOrderLine: PreOrderCampaignLine, dialogManager: DialogManager, holder: ViewHolder, value: String) {

            // Empty input returns at once: the basket is left unchanged and the dialog is not
            // hidden here.
            if (value.isEmpty()){
                return
            }

            // Parsing is left to Utils.checkStringNumber, and the parsed value goes to
            // BasketManager.setItem below.
            val quantity = Utils.checkStringNumber(value)
            val headerNo = simpleOrderLine.headerNo!!

            val callback = object : BasketListener {
                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    // Hides the dialog first, then reports the failure message in a toast with an
                    // OK button.
                    dialogManager.hide()
                    dialogManager.showToast(failure.message, LocalizedStrings.translate("OK"), true, true)
                }
                override fun onBasketError(newHeaderNo: String?) {
                    dialogManager.hide()
                    // On this path the dialog is hidden and the row is refreshed from the stored
                    // basket quantity.
                    refreshQuantity(removeButton, quantityText, item, simpleOrderLine.headerNo!!, simpleOrderLine.lineNo, simpleOrderLine)
                }
            }

            BasketManager.setItem(item, quantity, measure, headerNo, simpleOrderLine.lineNo, callback)
        }

        //------------------------------------------------------------------------------------------
        // Quantity
        //------------------------------------------------------------------------------------------

        private fun refreshQuantity(button: Button, amountView: TextView, item: Item, headerNo: String, lineNo: Int, simpleOrderLine: PreOrderCampaignLine) {

            // Every caller passes the row's removeButton and quantityText. The method returns
            // without touching any view when the line has no unit of measure for the item.
            val measure = simpleOrderLine.getUnitOfMeasure(item) ?: return
            val quantity = BasketManager.getBasketQuantityOfItem(item, measure, headerNo, lineNo)

            // Zero means the item is not in the basket, so only the add icon shows. For example, a
            // stored 2.0 shows the minus button and quantity text and hides the add icon.
            if (quantity == 0.0){
                button.visibility = View.GONE
                addImage.visibility = View.VISIBLE
                amountView.visibility = View.GONE
            }
            else {
                button.visibility = View.VISIBLE
                addImage.visibility = View.GONE
                amountView.visibility = View.VISIBLE
            }

            // The text is updated even while hidden, so it is already current when the row shows
            // it again.
            amountView.text = Utils.getDoubleToShow(quantity)

            if (quantity == 0.0){

            }
            else{
                addImage.visibility = View.GONE
            }
        }

        //------------------------------------------------------------------------------------------
        // Bind
        //------------------------------------------------------------------------------------------

        fun bind(item: Item, simpleOrderLine: PreOrderCampaignLine) {

            val measure = simpleOrderLine.getUnitOfMeasure(item)

            itemNameText.text = item.itemName
            itemNumberText.text = "#" + item.id
            // Left empty when the line has no unit of measure for this item. The button handlers
            // receive the same value and return early when it is null.
            measureText.text = if (measure != null) item.getMeasureTextForUnit(measure) else ""
            // This text is replaced further down in bind by the line's campaign price, so the
            // price the user sees always comes from the line.
            priceText.text = item.priceForUnits

            itemLayout.setTag(item.id)
            ImageLoader.load(itemImage, item.visual)

            //----------------------------------------------------------------------------------
            // Stock
            //----------------------------------------------------------------------------------

            newItemLabel.text = LocalizedStrings.translate("NewItem")

            // The badge shows only for the two listed inventory status types. Amounts shows
            // longQuantityText, TextWithBackground shows stockText, and any other setting hides
            // the badge.
            if (Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value || Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeAmounts.value) {
                stockStatusText.visibility = View.VISIBLE
                if (Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeAmounts.value)
                    stockStatusText.text = item.longQuantityText
                else if (Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value)
                    stockStatusText.text = item.stockText
                stockStatusText.setTextColor(item.getStockForegroundColor(context))
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other views sharing the same background drawable.
                stockStatusText.background.mutate().setTint(item.getStockBackgroundColor(context))
            } else {
                stockStatusText.visibility = View.GONE
            }

            //----------------------------------------------------------------------------------
            // Colors
            //----------------------------------------------------------------------------------

            priceText.setTextColor(ContextCompat.getColorStateList(context, R.color.GunmetalGrey))

            addButton.background.setTint(ContextCompat.getColor(context, R.color.GhostWhite))

            // mutate keeps the tint set below from changing other uses of the ic_plus2 drawable.
            // !! throws if the resource cannot be loaded.
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_plus2)!!.mutate()
            addButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)

            // compoundDrawableTintList exists only from API 23 (M), so older devices keep the
            // icon's own color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                addButton.compoundDrawableTintList = ContextCompat.getColorStateList(context, R.color.PhilippineGray)
            }

            //----------------------------------------------------------------------------------
            // New item
            //----------------------------------------------------------------------------------

            if (item.isNew!!) {
                // isNew is read with !!, so an Item whose flag is null throws before this point.
                newItemLayout.visibility = View.VISIBLE
            }
            else{
                newItemLayout.visibility = View.GONE
            }

            //----------------------------------------------------------------------------------
            // Quantity
            //----------------------------------------------------------------------------------

            quantityText.setOnClickListener {
                onQuantityTextClick(item, simpleOrderLine, it)
            }

            quantityText.backgroundTintList = colorStateList
            addImage.backgroundTintList = colorStateList

            addImage.setOnClickListener {
                onAddIconClick(item, simpleOrderLine, it)
            }

            //----------------------------------------------------------------------------------
            // Last price
            //----------------------------------------------------------------------------------

            lastPriceLayout.visibility = View.GONE

            // Takes the most recent LastPrice by date for this item with type 3, or null if there
            // is none, and hands it to ItemAttributeBinder.
            val lastPrice = realm.where(LastPrice::class.java).equalTo("itemId", item.id).equalTo("type", Integer.valueOf("3")).sort("date", Sort.DESCENDING).findFirst()

            // bindLastPrice fills priceChangeLayout and returns a change value. Only a non-zero
            // result makes the last-price area visible.
            val priceChange = ItemAttributeBinder.bindLastPrice(context, item, lastPrice, priceChangeLayout, 16F)
            if (priceChange == 0){
                lastPriceLayout.visibility = View.GONE
            }
            else{
                lastPriceLayout.visibility = View.VISIBLE
            }

            // Runs before the pricesHidden block, so that block can still hide the minus button
            // after refreshQuantity made it visible.
            refreshQuantity(removeButton, quantityText, item, simpleOrderLine.headerNo!!, simpleOrderLine.lineNo, simpleOrderLine)

            addButton.setOnClickListener {
                // measure is captured as computed at the top of bind. It may be null, which turns
                // the tap into a no-op.
                onIncreaseClick(measure, item, simpleOrderLine, this@PreOrderCampaignAdapter, this, it)
            }

            removeButton.setOnClickListener {
                onDecreaseClick(measure, item, simpleOrderLine, this@PreOrderCampaignAdapter, this, it)
            }

            // Applied after all the setup above, so it overrides the visibility those steps set.
            if (pricesHidden){
                priceText.visibility = View.GONE
                addButton.visibility = View.GONE
                removeButton.visibility = View.GONE
                stockStatusText.visibility = View.GONE
                newItemLabel.visibility = View.GONE
            }

            //----------------------------------------------------------------------------------
            // Campaign info
            //----------------------------------------------------------------------------------

            layoutCampaignInfo.visibility = View.VISIBLE

            val orderDateStart = simpleOrderLine.orderDateStart
            val orderDateEnd = simpleOrderLine.orderDateEnd
            // Each range is shown as start-end, with both ends formatted by
            // PreOrderCampaignLine.getDayAndMonth.
            orderDateText.text = PreOrderCampaignLine.getDayAndMonth(orderDateStart) + "-" + PreOrderCampaignLine.getDayAndMonth(orderDateEnd)

            val deliveryDateStart = simpleOrderLine.deliveryDateStart
            val deliveryDateEnd = simpleOrderLine.deliveryDateEnd
            deliveryDateText.text = PreOrderCampaignLine.getDayAndMonth(deliveryDateStart) + "-" + PreOrderCampaignLine.getDayAndMonth(deliveryDateEnd)

            // This is the fallback text, kept only when no item unit matches the line's
            // unitOfMeasureCode.
            priceText.text = Utils.getMoney(simpleOrderLine.price)

            var unitOfMeasure : UnitOfMeasure? = null
            val itemUnitOfMeasures = item.itemUnitOfMeasures
            // itemUnitOfMeasures must not be null, because !! throws otherwise. Each unit with a
            // matching code overwrites priceText and unitOfMeasure, so with duplicate codes the
            // last one wins, and with no match unitOfMeasure stays null.
            for (i in itemUnitOfMeasures?.indices!!) {
                if (simpleOrderLine.unitOfMeasureCode == itemUnitOfMeasures[i].code) {
                    priceText.text = PriceFormatter.formatPricePerMeasure(simpleOrderLine.price, itemUnitOfMeasures[i])
                    unitOfMeasure = itemUnitOfMeasures[i]
                }
            }

            //----------------------------------------------------------------------------------
            // Percent
            //----------------------------------------------------------------------------------

            if (simpleOrderLine.isDiscountPercentageVisible){
                discountText.visibility = View.VISIBLE
                // Shows calculatedDiscountPercentage with a percent sign, and only when the line
                // marks the discount visible.
                discountText.text = Utils.getNumberWithPercentageSign(simpleOrderLine.calculatedDiscountPercentage)
            }
            else{
                discountText.visibility = View.GONE
            }

            //----------------------------------------------------------------------------------
            // Sales price
            //----------------------------------------------------------------------------------

            if (simpleOrderLine.isSalesPriceVisible){
                salesPriceText.visibility = View.VISIBLE
                // Uses the unit matched in the loop above, which is null if no code matched.
                salesPriceText.text = PriceFormatter.formatPricePerMeasure(simpleOrderLine.salesPrice, unitOfMeasure)
            }
            else{
                salesPriceText.visibility = View.GONE
            }

            //----------------------------------------------------------------------------------
            // Ships from
            //----------------------------------------------------------------------------------

            if (item.shipsFrom.isNullOrEmpty()){
                // A null or empty shipsFrom hides the whole ships-from area.
                shipsFromLayout.visibility = View.GONE
            }
            else {
                shipsFromText.text = item.shipsFrom
                shipsFromLayout.visibility = View.VISIBLE
            }
        }
    }
}
