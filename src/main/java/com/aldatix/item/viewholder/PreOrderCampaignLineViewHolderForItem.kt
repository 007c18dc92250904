/*
 * Binds one pre-order campaign line for an item into a list row. It first scans the item's units
 * of measure for the one whose code matches the line, and builds the price-per-measure and unit
 * labels from it. Discount and sales-price labels are shown or hidden by the line's flags, and the
 * order and delivery ranges are formatted as day-and-month pairs. The campaign number and name
 * come from the matching PreOrderCampaignHeader read from Realm. The add button and count input
 * are public fields looked up once per holder, while the other views are looked up on every bind.
 */
package com.aldatix.item.viewholder

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.Utils
import com.google.android.material.button.MaterialButton
import io.realm.Realm
import app.ui.PriceFormatter

class PreOrderCampaignLineViewHolderForItem(val view: View) : RecyclerView.ViewHolder(view) {
    val btnAdd: MaterialButton = view.findViewById(R.id.btnAdd)
    val edtCountForCampaign: EdfInputWithoutLabel = view.findViewById(R.id.edt_count_for_campaign)

    @SuppressLint("SetTextI18n")
    fun bind(
            preOrderCampaignLine: PreOrderCampaignLine, realm: Realm, item: Item,
    ) {
        val presentationText: AppCompatTextView = view.findViewById(R.id.presentation_text)
        val campaignNoText: AppCompatTextView = view.findViewById(R.id.campaignNoText)
        val campaignNameText: AppCompatTextView = view.findViewById(R.id.campaignNameText)
        val orderDatesText: AppCompatTextView = view.findViewById(R.id.orderDatesText)
        val deliveryDatesText: AppCompatTextView = view.findViewById(R.id.deliveryDatesText)
        val campaignPriceText: AppCompatTextView = view.findViewById(R.id.campaignPriceText)
        val pricePerMeasureText: AppCompatTextView = view.findViewById(R.id.pricePerMeasure)
        val discountText: AppCompatTextView = view.findViewById(R.id.discountText)
        val salesPriceText: AppCompatTextView = view.findViewById(R.id.salesPriceText)
        btnAdd.text = LocalizedStrings.translate("Add")
        // Each bind resets the count to 1, so a reused row never shows a count typed for an
        // earlier line.
        edtCountForCampaign.editText.setText("1")
        // Despite its name, this holds whichever unit's code equals the line's unitOfMeasureCode,
        // and stays null if no unit matches.
        var baseUnitOfMeasure: UnitOfMeasure? = null
        // Requires item.itemUnitOfMeasures to be non-null, because !! throws otherwise.
        for (unitOfMeasure in item.itemUnitOfMeasures!!) {
                if (preOrderCampaignLine.unitOfMeasureCode == unitOfMeasure.code) {
                    pricePerMeasureText.text = PriceFormatter.formatPricePerMeasure(preOrderCampaignLine.price,unitOfMeasure)
                    // The base unit shows its name alone, and the sales unit shows its size in
                    // base units. Any other unit is shown in sales units when its quantityPer
                    // divides evenly, else in base units. For example, a Pallet with quantityPer
                    // 120 and a Box sales unit of 12 gives 120 % 12 == 0.0, so the text is Pallet(
                    // + getDoubleToShow(10.0) + Box).
                    presentationText.text = if (unitOfMeasure.code == item.objBaseUnitOfMeasure?.code){
                            unitOfMeasure.presentationName!!
                    } else if(unitOfMeasure.code==item.objSalesunitOfMeasure?.code) {
                            unitOfMeasure.presentationName + "("+ Utils.getDoubleToShow(unitOfMeasure.quantityPer!!) + " "+ item.objBaseUnitOfMeasure?.presentationName+")"
                    }else {
                             // Needs the item's sales unit and its quantityPer to be non-null
                             // here. A sales quantityPer of 0.0 makes the remainder NaN, which
                             // never equals 0.0, so the base-unit form is used.
                             if(unitOfMeasure.quantityPer!! % item.objSalesunitOfMeasure?.quantityPer!! ==0.0){
                                    unitOfMeasure.presentationName + "("+ Utils.getDoubleToShow(unitOfMeasure.quantityPer!! / item.objSalesunitOfMeasure?.quantityPer!!) + " "+ item.objSalesunitOfMeasure?.presentationName+")"
                             }else{
                                    unitOfMeasure.presentationName + "("+ Utils.getDoubleToShow(unitOfMeasure.quantityPer!!) + " "+ item.objBaseUnitOfMeasure?.presentationName+")"
                            }
                    }
                    baseUnitOfMeasure = unitOfMeasure
                }
                // This runs for every unit, not only the match. The price is hidden while the
                // matched unit's code equals the item's base unit; otherwise the text comes from
                // the matched unit once it is found (the loop unit before that).
                campaignPriceText.apply {
                    if (item.baseUnitOfMeasure == baseUnitOfMeasure?.code) visibility =
                            View.GONE else {
                        visibility = View.VISIBLE
                        text = PriceFormatter.formatCampaignPrice(baseUnitOfMeasure ?: unitOfMeasure, preOrderCampaignLine, item)
                    }
                }
        }
        // The discount and sales-price labels depend only on the line's visibility flags, not on
        // the unit matching above.
        discountText.apply {
            if (preOrderCampaignLine.isDiscountPercentageVisible) {
                visibility = View.VISIBLE
                text = Utils.getNumberWithPercentageSign(preOrderCampaignLine.calculatedDiscountPercentage)
            } else visibility = View.GONE
        }
        salesPriceText.apply {
            if (preOrderCampaignLine.isSalesPriceVisible) {
                visibility = View.VISIBLE
                if (baseUnitOfMeasure != null)
                {
                    // With a matched unit, the sales price is formatted per that measure;
                    // otherwise it is shown as a plain money amount.
                    this.text = PriceFormatter.formatPricePerMeasure(preOrderCampaignLine.salesPrice,baseUnitOfMeasure)
                }else {
                    this.text = Utils.getMoney(preOrderCampaignLine.salesPrice)
                }
            } else visibility = View.GONE
        }
        orderDatesText.apply {
            text = PreOrderCampaignLine.getDayAndMonth(preOrderCampaignLine.orderDateStart) +
                            " - " + PreOrderCampaignLine.getDayAndMonth(preOrderCampaignLine.orderDateEnd)
        }
        deliveryDatesText.apply {
            text = PreOrderCampaignLine.getDayAndMonth(preOrderCampaignLine.deliveryDateStart) +
                            " - " + PreOrderCampaignLine.getDayAndMonth(preOrderCampaignLine.deliveryDateEnd)
        }
        val salesPrice = preOrderCampaignLine.price
        Utils.getMoney(salesPrice)
        // The header lookup runs inside a write transaction on the given Realm. It needs a header
        // whose no equals the line's headerNo, because findFirst()!! throws when none exists.
        realm.executeTransaction {
            val preOrderCampaignHeader: PreOrderCampaignHeader = it.where(
                    PreOrderCampaignHeader::class.java
            ).equalTo("no", preOrderCampaignLine.headerNo).findFirst()!!
            campaignNoText.text = preOrderCampaignHeader.no
            campaignNameText.text = preOrderCampaignHeader.name
        }
        edtCountForCampaign.editText.clearFocus()
    }
}
