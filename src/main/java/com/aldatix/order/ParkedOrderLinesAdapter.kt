/*
 * Shows the lines of a parked sales order in a RecyclerView, one row per SalesLine.
 * getItemViewType chooses a regular row or a deposit row from parentLineNo, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder passes the line and its type to
 * ViewHolder.bind. bind fills in name, image, prices, VAT, quantity with a unit conversion hint,
 * pre-order campaign data, price-trend hints and notes. On every call it queries the shared Realm
 * for the campaign line and reads user, customer and app settings through Utils. Assigning
 * salesLines redraws the whole list, and taps on a row's item area go to the optional listener.
 */
package com.aldatix.order

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesLine
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.viewHolder.LineViewHolder.LineType
import com.aldatix.shared.views.TranslatableTextView
import formatting.formatMeasureSuffix
import formatting.formatPricePerMeasure
import io.realm.Realm
import kotlin.math.roundToInt
import viewextensions.setIconTint

/**
 * The Realm passed in is queried for PreOrderCampaignLine records during every bind, so it has to
 * stay open for as long as rows are being bound.
 */
class ParkedOrderLinesAdapter(val realm: Realm, parkedSalesLines: List<SalesLine>, val context: Context) :
    RecyclerView.Adapter<ParkedOrderLinesAdapter.ViewHolder>() {

    /**
     * Receives the tapped line's Item and its unit-of-measure code when a row's itemClickArea is
     * clicked.
     */
    interface ItemAreaClickListener {
        fun onClickItemArea(item: Item, unitOfMeasureCode: String)
    }

    /**
     * While this is null, taps on the item area do nothing.
     */
    var listener: ItemAreaClickListener? = null

    /**
     * Starts as the constructor list. Assigning a new list calls notifyDataSetChanged, so every
     * visible row is rebound rather than animated item by item.
     */
    var salesLines: List<SalesLine> = parkedSalesLines
        set(lines) {
            field = lines
            notifyDataSetChanged()
        }

    /**
     * Each view is looked up once per holder. The views typed as nullable are optional:
     * findViewById returns null when the inflated layout, regular or deposit, lacks that id, and
     * every use of them goes through a safe call.
     */
    inner class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val itemNameView: AppCompatTextView = itemView.findViewById(R.id.textView_item_name)
        private val itemPriceView: AppCompatTextView =
            itemView.findViewById(R.id.textView_item_price)
        private val quantityView: AppCompatTextView = itemView.findViewById(R.id.tv_quantity)
        private val grossAmountView: AppCompatTextView = itemView.findViewById(R.id.tv_gross_amount)
        private val vatAmountView: AppCompatTextView = itemView.findViewById(R.id.tv_vat_amount)
        private val vatPercentageView: AppCompatTextView = itemView.findViewById(R.id.tv_vat_percentage)
        private val vatInfoView: TranslatableTextView = itemView.findViewById(R.id.tv_vat_info)
        private val unitOfMeasureView: AppCompatTextView = itemView.findViewById(R.id.tv_unit_of_measure)
        private val layoutCampaignInfo: LinearLayout = itemView.findViewById(R.id.layout_campaign_info)
        private val tvOrderStartEndDate: AppCompatTextView = itemView.findViewById(R.id.tv_order_start_end_date)
        private val tvShipmentStartEndDate: AppCompatTextView = itemView.findViewById(R.id.tv_shipment_start_end_date)
        private val itemClickArea: LinearLayout? = itemView.findViewById(R.id.itemClickArea)
        private val tvOldPrice: AppCompatTextView? = itemView.findViewById(R.id.tv_old_price)
        private val tvDiscount: AppCompatTextView? = itemView.findViewById(R.id.tv_discount)
        private val tvLocation: AppCompatTextView? = itemView.findViewById(R.id.tv_location)
        private val shipsFromLayout: LinearLayout? = itemView.findViewById(R.id.shipsFromLayout)
        private val itemImageView: AppCompatImageView? = itemView.findViewById(R.id.itemImage)
        private val itemIdView: AppCompatTextView? = itemView.findViewById(R.id.itemId)
        private val removeItemButton: AppCompatImageView? = itemView.findViewById(R.id.removeItem)
        private val notesLayout: LinearLayout? = itemView.findViewById(R.id.notesLayout)
        private val notesTextView: AppCompatTextView? = itemView.findViewById(R.id.notes)
        private val imgPriceIcon: AppCompatImageView? = itemView.findViewById(R.id.imgPriceIcon)
        private val textNow: AppCompatTextView? = itemView.findViewById(R.id.text_now)
        private val iconPriceTrendingDown: AppCompatImageView? = itemView.findViewById(R.id.ic_price_trending_down)
        private val iconPriceTrendingUp: AppCompatImageView? = itemView.findViewById(R.id.ic_price_trending_up)

        /**
         * Holders are recycled, so bind first puts visibility and colours back to defaults before
         * the campaign and price-trend branches change them. Without those resets, state set for
         * one line would still show when the holder is reused for another line.
         */
        @SuppressLint("SetTextI18n")
        fun bind(line: SalesLine, viewType: Int) {

            layoutCampaignInfo.visibility = View.GONE

            itemNameView.text = line.item?.itemName
            // Falls back to two lines when there is no app setting or no configured count.
            itemNameView.setLines(Utils.getAppSetting()?.itemCardNameLineCount ?: 2)
            itemImageView?.let {
                ImageLoader.loadImage(it, line.item?.visual ?: "")
            }

            // The percentage is written even when prices are hidden. For EU customers the branch
            // below hides this view.
            vatPercentageView.text = "${Utils.getStringFromDouble(line.item?.vatPercentage ?: 0.0)}%"
            if (Utils.getUser()?.showPrices!!) {
                if (!Utils.getCustomer()?.isEuCustomer!!) {
                    // The item's VAT percentage, the same value shown with "%" above. For
                    // example, 21 with unitPrice 10 and quantity 3 gives 6.3.
                    val vatAmount = ((line.item?.vatPercentage ?: 0.0) / 100) * line.unitPrice * line.quantity
                    vatAmountView.text = Utils.getMoney(vatAmount)
                    grossAmountView.text = Utils.getMoney(line.lineAmount.toDouble())
                } else {
                    vatAmountView.visibility = View.GONE
                    vatInfoView.visibility = View.INVISIBLE
                    vatPercentageView.visibility = View.GONE
                    grossAmountView.text = Utils.getMoney(line.lineAmount.toDouble())
                }
                // The per-measure price uses actualPrice, while the VAT above is based on
                // unitPrice. The campaign branch further down can overwrite this text.
                itemPriceView.text = line.actualPrice.formatPricePerMeasure(line.unitOfMeasure)
            } else {
                itemPriceView.text = "-"
                vatAmountView.text = "-"
                grossAmountView.text = "-"
            }

            // Conversion hint telling how many base or sales units the line's unit holds
            var stringUnitMeasure = ""
            line.item?.let { item ->
                val uomQtyPer = item.itemUnitOfMeasures!!.firstOrNull { it.code == line.unitOfMeasure?.code }
                unitOfMeasureView.text = uomQtyPer.formatMeasureSuffix(item)
                // A line sold in the item's base unit gets no hint.
                if (line.unitOfMeasure?.code != item.baseUnitOfMeasure) {
                    // For the sales unit, quantityPer is already counted in base units. For
                    // example, a quantityPer of 12 yields 12 followed by the base unit's
                    // presentation name, in parentheses.
                    stringUnitMeasure = if (line.unitOfMeasure?.code == item.salesunitOfMeasure) {
                        uomQtyPer?.let {
                            val neededPresentaion = Utils.getDoubleToShow(it.quantityPer!!) + " " + line.item?.objBaseUnitOfMeasure?.presentationName
                            "($neededPresentaion)"
                        } ?: ""
                    } else {
                        // Any other unit is expressed in sales units: its quantityPer divided by
                        // the sales unit's quantityPer. For example, 48 / 12 gives 4 sales units.
                        uomQtyPer?.let {
                            val neededPresentaion = Utils.getDoubleToShow(it.quantityPer!! / line.item?.salesUnitOfMeasure?.quantityPer!!) + " " + line.item?.salesUnitOfMeasure?.presentationName
                            "($neededPresentaion)"
                        } ?: ""
                    }
                }
            }

            // Regular lines show quantity, unit and hint. Deposit rows also append the item name.
            if (viewType == LineType.Line.value) {
                quantityView.text = "${Utils.getDoubleToShow(line.quantity)} ${line.unitOfMeasure?.presentationName} $stringUnitMeasure"
            } else
                quantityView.text =
                    Utils.getDoubleToShow(line.quantity) + " " + line.unitOfMeasure?.presentationName + " " + stringUnitMeasure + " " + line.item?.itemName


            // Matches on both the campaign line number and the campaign header number. findFirst
            // returns null when no record matches, and then the campaign branch below changes
            // nothing.
            val lineCampaign = realm.where(PreOrderCampaignLine::class.java)
                .equalTo("lineNo", line.preOrderCampaignLineNo)
                .and()
                .equalTo("headerNo", line.preOrderCampaignNo)
                .findFirst()
            // These values are shown only inside the campaign branch. There total is replaced by
            // campaign price times quantity, and for EU customers vatAmount keeps this 0.0.
            var total = line.actualPrice * line.quantity
            var vatAmount = if (!Utils.getCustomer()?.isEuCustomer!!) line.item?.vatPercentage!! / 100 * total else 0.0

            // Default look for a line without a campaign. The campaign branch and the price-trend
            // block below override these settings.
            tvOldPrice?.visibility = View.GONE
            tvDiscount?.visibility = View.GONE
            quantityView.setTextColor(ContextCompat.getColor(context, R.color.black_icon))
            itemPriceView.setTextColor(ContextCompat.getColor(context, R.color.black_icon))
            unitOfMeasureView.setTextColor(ContextCompat.getColor(context, R.color.black_icon))
            grossAmountView.setTextColor(ContextCompat.getColor(context, R.color.black600))
            imgPriceIcon?.setIconTint(R.color.blue_secondary_color)

            shipsFromLayout?.visibility = View.GONE
            // The ships-from row appears only when the item has a non-empty shipsFrom value.
            if (!line.item?.shipsFrom.isNullOrEmpty()) {
                shipsFromLayout?.visibility = View.VISIBLE
                tvLocation?.text = line.item?.shipsFrom
            }

            // Campaign styling needs a non-empty campaign number, a positive campaign line number
            // and a record found in Realm. Any other line keeps the defaults set above.
            if (line.preOrderCampaignNo != null && !line.preOrderCampaignNo!!.contentEquals("") && line.preOrderCampaignLineNo > 0) {
                if (lineCampaign != null) {
                    quantityView.setTextColor(ContextCompat.getColor(context, R.color.sales_color))
                    itemPriceView.setTextColor(ContextCompat.getColor(context, R.color.sales_color))
                    unitOfMeasureView.setTextColor(ContextCompat.getColor(context, R.color.sales_color))
                    grossAmountView.setTextColor(ContextCompat.getColor(context, R.color.sales_color))
                    imgPriceIcon?.setIconTint(R.color.sales_color)
                    layoutCampaignInfo.visibility = View.VISIBLE
                    tvOrderStartEndDate.text = "${PreOrderCampaignLine.getDayAndMonth(lineCampaign.orderDateStart!!)}-${PreOrderCampaignLine.getDayAndMonth(lineCampaign.orderDateEnd!!)}"
                    tvShipmentStartEndDate.text =
                        "${PreOrderCampaignLine.getDayAndMonth(lineCampaign.deliveryDateStart!!)}-${PreOrderCampaignLine.getDayAndMonth(lineCampaign.deliveryDateEnd!!)}"
                    // For example, a campaign price of 8 and quantity 3 give a total of 24, and
                    // with 21% VAT a vatAmount of 5.04.
                    total = (lineCampaign.price * line.quantity)
                    if (!Utils.getCustomer()?.isEuCustomer!!) {
                        vatAmount = line.item?.vatPercentage!! / 100 * total
                    }
                    if (Utils.getUser()?.showPrices!!) {
                        itemPriceView.text = lineCampaign.price.formatPricePerMeasure(line.unitOfMeasure)
                        vatAmountView.text = Utils.getMoney(vatAmount)
                        grossAmountView.text = Utils.getMoney(total)
                    }
                    // tvOldPrice shows the campaign's regular salesPrice beside the campaign
                    // price. Its text is set either way, but when prices are hidden the view stays
                    // GONE.
                    if (Utils.getUser()?.showPrices!!) tvOldPrice?.visibility = View.VISIBLE
                    tvOldPrice?.text = lineCampaign.salesPrice.formatPricePerMeasure(line.unitOfMeasure)
                    if (lineCampaign.isDiscountPercentageVisible == true) {
                        // roundToInt rounds to the nearest whole percent, with halves going up;
                        // for example, 12.5 becomes 13.
                        tvDiscount?.text = Utils.getNumberWithPercentageSign(lineCampaign.discountPercentage.roundToInt())
                        tvDiscount?.visibility = View.VISIBLE
                    }
                }
            } else {
                layoutCampaignInfo.visibility = View.GONE
            }

            // The remove button is hidden on every bind, so rows in this list offer no removal.
            removeItemButton?.visibility = View.GONE

            itemIdView?.text = line.item?.itemId
            iconPriceTrendingUp?.visibility = View.GONE
            iconPriceTrendingDown?.visibility = View.GONE
            textNow?.visibility = View.GONE
            // A basket price of 0.0 counts as not recorded
            line.actualPriceWhenAddedBasket.let {
                if(it == 0.0) null else it
            }?.let { actualPriceWhenAddedBasket ->
                if (actualPriceWhenAddedBasket < line.actualPrice) {
                    grossAmountView.setTextColor(ContextCompat.getColor(context, R.color.green))
                    iconPriceTrendingUp?.visibility = View.VISIBLE
                    iconPriceTrendingDown?.visibility = View.GONE
                    textNow?.text = LocalizedStrings.translate("Now")
                    textNow?.visibility = View.VISIBLE
                    if (actualPriceWhenAddedBasket != line.actualPrice) {
                        tvOldPrice?.text = actualPriceWhenAddedBasket.formatPricePerMeasure(line.unitOfMeasure)
                        tvOldPrice?.visibility = View.VISIBLE
                    }
                } else if (actualPriceWhenAddedBasket > line.actualPrice) {
                    grossAmountView.setTextColor(ContextCompat.getColor(context, R.color.red))
                    iconPriceTrendingUp?.visibility = View.GONE
                    iconPriceTrendingDown?.visibility = View.VISIBLE
                    textNow?.text = LocalizedStrings.translate("Now")
                    textNow?.visibility = View.VISIBLE
                    if (actualPriceWhenAddedBasket != line.actualPrice) {
                        tvOldPrice?.text = actualPriceWhenAddedBasket.formatPricePerMeasure(line.unitOfMeasure)
                        tvOldPrice?.visibility = View.VISIBLE
                    }
                } else {
                    // Equal prices fall back to the neutral look and hide tvOldPrice, including
                    // one the campaign branch made visible.
                    grossAmountView.setTextColor(ContextCompat.getColor(context, R.color.black600))
                    iconPriceTrendingUp?.visibility = View.GONE
                    iconPriceTrendingDown?.visibility = View.GONE
                    textNow?.visibility = View.GONE
                    tvOldPrice?.visibility = View.GONE
                }
            }

            notesLayout?.let {
                // A note shows only when it is non-empty and sales line comments are enabled.
                // Otherwise the text is cleared so that a recycled holder shows no earlier note.
                if (line.note?.isNotEmpty() == true &&
                    Utils.getAppSetting()?.salesLineCommentEnabled!!){
                    it.visibility = View.VISIBLE
                    notesTextView?.text = line.note
                }
                else {
                    it.visibility = View.GONE
                    notesTextView?.text = ""
                }
            }

            // listener is read when the click happens, not when the row is bound, so a listener
            // set after binding still receives clicks.
            itemClickArea?.setOnClickListener {
                listener?.onClickItemArea(line.item!!, line.unitOfMeasure?.code!!)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: SalesLine = salesLines[position]
        // The type is worked out again from the position, so bind gets the same value
        // onCreateViewHolder used to pick the layout.
        holder.bind(item, getItemViewType(position))
    }

    override fun getItemCount(): Int {
        return salesLines.size
    }

    override fun getItemViewType(position: Int): Int {
        // Lines with parentLineNo 0 are regular lines. Every other value is treated as a deposit
        // line attached to a parent line.
        return if(salesLines[position].parentLineNo == 0) LineType.Line.value else LineType.Deposit.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Both layouts share one ViewHolder class, which is why views missing from one layout are
        // declared nullable there.
        return if(viewType == LineType.Line.value){
            val book = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_shopping_view, parent, false)
            ViewHolder(book)
        } else {
            val book = LayoutInflater.from(parent.context).inflate(R.layout.layout_deposit_item_shopping_view, parent, false)
            ViewHolder(book)
        }
    }
}
