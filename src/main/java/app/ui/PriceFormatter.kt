/*
 * Top-level functions that turn price data from list price lines, sales lines and pre-order
 * campaign lines into display text through Utils.getMoney. Each function checks whether the app
 * setting pricePresentation is 1; when the setting is missing, that comparison is false and the
 * other branch applies. The per-unit functions return null when the unit in play is the item's
 * base unit, so callers can leave the extra text out. The PriceFormatter object at the end
 * forwards six of the ten functions under the names its callers use.
 */
package app.ui

import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesLine
import com.aldatix.models.UnitOfMeasure
import com.aldatix.models.struct.ListPrice
import com.aldatix.shared.utils.Utils
import pricing.PriceCalculator

/**
 * With setting 1 the label shows basePrice, otherwise price, each behind a "/ " prefix.
 */
fun formatPriceLabel(priceListLine: ListPrice): String {
    return if (Utils.getAppSetting()?.pricePresentation == 1) {
        "/ ${Utils.getMoney(priceListLine.basePrice)}"
    } else {
        "/ ${Utils.getMoney(priceListLine.price)}"
    }
}

fun formatSalesLinePrice(salesLine: SalesLine): String? {
    // The price is recalculated from item, unit, quantity and campaign number rather than read
    // from the line; a null item, unit or result makes the !! throw.
    val newPrice = PriceCalculator.instance
        .calculatePrice(
            salesLine.item!!,
            salesLine.unitOfMeasure!!,
            salesLine.quantity,
            salesLine.preOrderCampaignNo
        )!!
    // Setting 1 shows the base price per base unit; a line already in its base unit yields null.
    if (Utils.getAppSetting()?.pricePresentation == 1) {
        return if (salesLine.unitOfMeasure!! != salesLine.item?.objBaseUnitOfMeasure!!)
            "${Utils.getMoney(newPrice.basePrice)}/${salesLine.item?.objBaseUnitOfMeasure?.presentationName}"
        else null
    }
    // Otherwise the line's own price is shown per the line's own unit, again null for the base
    // unit.
    return if (salesLine.unitOfMeasure!! != salesLine.item?.objBaseUnitOfMeasure!!)
        "${Utils.getMoney(newPrice.price)}/${salesLine.unitOfMeasure?.presentationName}"
    else null
}

fun formatCampaignPrice(unitOfMeasure: UnitOfMeasure, campaignLine: PreOrderCampaignLine, item: Item): String? {
    return if (Utils.getAppSetting()?.pricePresentation == 1) {
        // Unit codes are compared case-sensitively; under setting 1 the campaign price is divided
        // by quantityPer, so 12.00 for a unit with quantityPer 6 shows 2.00 per base unit, and a
        // null quantityPer throws.
        if (!unitOfMeasure.code.equals(item.objBaseUnitOfMeasure?.code, ignoreCase = false))
            "${Utils.getMoney(campaignLine.price / unitOfMeasure.quantityPer!!)}/${item.objBaseUnitOfMeasure?.presentationName}"
        else null
    } else {
        if (!unitOfMeasure.code.equals(item.objBaseUnitOfMeasure?.code, ignoreCase = false))
            "${Utils.getMoney(campaignLine.price)}/${unitOfMeasure.presentationName}"
        else null
    }
}

fun formatListPriceUnit(priceListLine: ListPrice, item: Item, unitOfMeasure: UnitOfMeasure): String? {
    return if (Utils.getAppSetting()?.pricePresentation == 1) {
        // The test uses the list line's unit code, not the unitOfMeasure argument, which only
        // supplies the name in the second branch.
        if (priceListLine.unitOfMeasureCode != item.objBaseUnitOfMeasure?.code)
            "${Utils.getMoney(priceListLine.basePrice)}/${item.objBaseUnitOfMeasure?.presentationName}"
        else null
    } else {
        if (priceListLine.unitOfMeasureCode != item.objBaseUnitOfMeasure?.code)
            "${Utils.getMoney(priceListLine.price)}/${unitOfMeasure.presentationName}"
        else null
    }
}

/**
 * Setting 1 picks price, otherwise basePrice.
 */
fun formatPrice(basePrice: Double, price: Double): String {
    return if (Utils.getAppSetting()?.pricePresentation == 1)
        Utils.getMoney(price)
    else
        Utils.getMoney(basePrice)
}

fun formatPricePerMeasure(basePrice: Double, measure: UnitOfMeasure? ): String {
    // A null measure, or setting 1, shows basePrice unchanged; otherwise it is divided into a
    // per-base-unit figure, for example 30.0 with quantityPer 10 shows 3.00.
    return measure?.let {
        if (Utils.getAppSetting()?.pricePresentation == 1)
            Utils.getMoney(basePrice)
        else
            Utils.getMoney(basePrice / it.quantityPer!!)
    } ?: Utils.getMoney(basePrice)
}

fun formatOldPrice(item: Item, priceListLine: ListPrice): String {
    // Without setting 1 the old price is divided by the sales unit's quantityPer; a missing sales
    // unit or quantityPer throws.
    return if (Utils.getAppSetting()?.pricePresentation == 1)
        Utils.getMoney(priceListLine.oldPrice)
    else
        Utils.getMoney(priceListLine.oldPrice / item.salesUnitOfMeasure?.quantityPer!!)
}

fun formatDisplayPrice(priceListLine: ListPrice): String {
    // Same choice as formatPrice: price under setting 1, basePrice otherwise.
    return if (Utils.getAppSetting()?.pricePresentation == 1)
        Utils.getMoney(priceListLine.price)
    else
        Utils.getMoney(priceListLine.basePrice)
}

fun formatUnitSuffix(salesLine:SalesLine): String {
    // A null unit name is printed by the string template as "null" inside the parentheses.
    return if (Utils.getAppSetting()?.pricePresentation == 1)
        " (${salesLine.unitOfMeasure?.presentationName})"
    else
        " (${salesLine.item?.objBaseUnitOfMeasure?.presentationName})"
}

fun formatMeasureSuffix(measure: UnitOfMeasure?, item: Item): String {
    // A null measure falls back to the base unit's name even under setting 1.
    return if (Utils.getAppSetting()?.pricePresentation == 1 && measure != null)
        " (${measure.presentationName})"
    else
        " (${item.objBaseUnitOfMeasure?.presentationName})"
}

/**
 * The formatting functions above as one object, as its callers name them
 * (PriceFormatter.formatX in Kotlin, static calls from Java).
 */
object PriceFormatter {
    /**
     * Each member qualifies the call with the package name so it reaches the top-level function
     * rather than calling itself.
     */
    @JvmStatic
    fun formatPriceLabel(priceListLine: ListPrice): String = app.ui.formatPriceLabel(priceListLine)

    @JvmStatic
    fun formatSalesLinePrice(salesLine: SalesLine): String? = app.ui.formatSalesLinePrice(salesLine)

    @JvmStatic
    fun formatCampaignPrice(unitOfMeasure: UnitOfMeasure, campaignLine: PreOrderCampaignLine, item: Item): String? =
        app.ui.formatCampaignPrice(unitOfMeasure, campaignLine, item)

    @JvmStatic
    fun formatListPriceUnit(priceListLine: ListPrice, item: Item, unitOfMeasure: UnitOfMeasure): String? =
        app.ui.formatListPriceUnit(priceListLine, item, unitOfMeasure)

    @JvmStatic
    fun formatPricePerMeasure(basePrice: Double, measure: UnitOfMeasure?): String = app.ui.formatPricePerMeasure(basePrice, measure)

    @JvmStatic
    fun formatDisplayPrice(priceListLine: ListPrice): String = app.ui.formatDisplayPrice(priceListLine)
}
