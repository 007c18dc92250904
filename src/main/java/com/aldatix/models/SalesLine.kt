/*
 * Models one sales line that is stored in Realm and serialised with Gson, and works out its money
 * figures from item, unit of measure and quantity. When unitPrice holds -1.0, actualPrice asks
 * PriceCalculator for the current list price; otherwise the fixed unitPrice is used. The amount,
 * VAT and JSON getters build on actualPrice. getActualPriceLine gives the customer-specific price,
 * which is stored once in actualPriceWhenAddedBasket and compared against later.
 */
package com.aldatix.models

import com.aldatix.models.struct.ListPrice
import com.aldatix.shared.utils.Utils
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort
import io.realm.annotations.PrimaryKey

import pricing.PriceCalculator

import java.math.BigDecimal
import java.util.UUID

open class SalesLine : RealmObject {


    constructor() : super() {
        // -1.0: no fixed unit price, the price is calculated from the price lists
        unitPrice = -1.0
        // Both start empty rather than null, but the JSON getters still guard against null because
        // the fields stay settable.
        note = ""
        preOrderCampaignNo = ""
    }


    @SerializedName("lineNo")
    var lineNo: Int = 0

    @SerializedName("itemId")
    var itemId: String? = null

    @SerializedName("quantity")
    var quantity: Double = 0.0
    @SerializedName("unitOfMeasureCode")
    var unitOfMeasureCode: String? = null
    @SerializedName("unitPrice")
    var unitPrice: Double = 0.0

    // Tutar, Vergi Dahil Tutar
    val grossAmount: BigDecimal
        get() = lineAmount.add(vatAmount)

    val actualPrice: Double
        get() = if (unitPrice == -1.0) {
            val calculatedListPrice = PriceCalculator.instance.calculateListPrice(item!!, unitOfMeasure!!, quantity, preOrderCampaignNo)
            if (calculatedListPrice != null) {
                calculatedListPrice.price
            } else {
                0.0
            }
        } else {
            unitPrice
        }

    /**
     * Returns null when item is unset or when the calculator finds no price. With the -1.0
     * sentinel, the calculator's ListPrice is returned unchanged; with a fixed unitPrice, a new
     * ListPrice is built around it.
     */
    fun getActualPriceLine(customerId : String , priceGroup : String ,discountGroup : String): ListPrice? {
        if (item != null) {
            val data: ListPrice = PriceCalculator.instance.calculateListPriceForCustomer(item!!, unitOfMeasure!!,
                    quantity, preOrderCampaignNo, customerId, priceGroup, discountGroup) ?: return null
            if (unitPrice >= 0) {
                // The reference price is data.oldPrice when that is nonzero, otherwise data.price.
                var oldPrice: Double = data.price
                if (data.oldPrice != 0.0)
                    oldPrice = data.oldPrice
                val profit: Double = oldPrice - unitPrice
                var pp: Double = 0.0
                // Example: a reference of 50 and a unitPrice of 40 give a profit of 10 and a pp of
                // 20. A unitPrice of 60 gives a profit of -10, pp stays 0, and the reference is
                // reset to 0.
                if (profit > 0) pp = profit * 100 / oldPrice
                else oldPrice = 0.0


                // Keeps the calculator's quantityPer, unit code, minimum quantity and promotion,
                // puts the fixed unitPrice in place of the calculated price, and adds the basket
                // snapshot.
                return ListPrice(oldPrice, unitPrice, profit, pp, data.quantityPer, data.unitOfMeasureCode, data.minQuantity,
                        null, data.promotion, item?.allowInvoiceDiscount == true, 0.0, 0.0, 0.0, 0.0, actualPriceWhenAddedBasket)
            }

            return data


        }
        return null;
    }

    // Tutar, Vergi Hariç Tutar
    val lineAmount: BigDecimal
        get() = BigDecimal.valueOf(quantity).multiply(BigDecimal.valueOf(actualPrice))


    // Vergi Tutar
    val vatAmount: BigDecimal
        get() {

                // VAT applies only to customers not flagged as EU, and it is computed in Double
                // before wrapping. For example, 18% on 2 × 10.0 gives 3.6, up to Double rounding.
                // If there is no current customer, the !! throws.
                return if (!Utils.getCustomer()?.isEuCustomer!!)
                    BigDecimal.valueOf(item!!.vatPercentage / 100 * quantity * actualPrice)
                else BigDecimal.ZERO



        }

    val json: JsonObject
        get() {
            val json = JsonObject()

            // actualPrice is read once, so unitPrice and amount agree and the calculator runs only
            // once.
            var actualPrice = actualPrice

            val measure = unitOfMeasure
            json.addProperty("unitOfMeasureCode", measure!!.code)
            // The sent price is the resolved price, never the sentinel. The amount is price ×
            // quantity in BigDecimal, for example 12.5 × 3 = 37.5.
            json.addProperty("unitPrice", actualPrice)
            json.addProperty("quantity", quantity)
            json.addProperty("itemId", item!!.id)
            json.addProperty("amount", BigDecimal.valueOf(actualPrice).multiply(BigDecimal.valueOf(quantity)))
            json.addProperty("vatPercentage", item!!.vatPercentage)
            json.addProperty("lineNo", lineNo)
            json.addProperty("parentLineNo", parentLineNo)
            json.addProperty("note", if (note != null) note else "")

            return json
        }

    val jsonForPark: JsonObject
        get() {
            val json = JsonObject()

            // -1.0 is kept so the price is calculated again when the parked line is restored
            val price = if (unitPrice != -1.0) actualPrice else -1.0

            val measure = unitOfMeasure
            // The parked form stores the unit's id, while json sends its code.
            json.addProperty("unitOfMeasureCode", measure!!.id)
            json.addProperty("unitPrice", price)
            json.addProperty("quantity", quantity)
            json.addProperty("itemId", item!!.id)
            json.addProperty("amount", BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(quantity)))
            json.addProperty("vatPercentage", item!!.vatPercentage)
            json.addProperty("lineNo", lineNo)
            json.addProperty("parentLineNo", parentLineNo)
            json.addProperty("preOrderCampaignNo", if (preOrderCampaignNo != null) preOrderCampaignNo else "")
            // The campaign line number is written only with a non-null campaign number; otherwise
            // it is written as 0.
            json.addProperty("preOrderCampaignLineNo", if (preOrderCampaignNo != null) preOrderCampaignLineNo else 0)
            json.addProperty("note", if (note != null) note else "")
            // A null snapshot is written as JSON null.
            json.addProperty("actualPriceWhenAddedBasket", actualPriceWhenAddedBasket)

            return json
        }

    private val returnPrice: Double
        get() {
            if (quantity > 0 && unitPrice == -1.0) {
                val prices = realm.where(LastPrice::class.java).equalTo("itemId", item!!.id)
                        .equalTo("customerId", Utils.getCustomerIdFromSP())
                        .sort("date", Sort.DESCENDING)
                        .findAll()
                if (prices != null) {
                    if (prices.size > 0) {
                        val price = prices.first()
                        if (price != null && price.price > 0) {
                            return price.price * unitOfMeasure!!.quantityPer!!
                        }
                    }
                }

            }
            return actualPrice
        }


    /**
     * Looks up the campaign line whose lineNo and headerNo match this line's campaign fields in
     * the given Realm; returns null when nothing matches.
     */
    fun getPreOrderCampaignLine(realm: Realm): PreOrderCampaignLine? {
        return realm.where(PreOrderCampaignLine::class.java)
                .equalTo("lineNo", preOrderCampaignLineNo)
                .and()
                .equalTo("headerNo", preOrderCampaignNo)
                .findFirst()
    }

    @SerializedName("note")
    var note: String? = null

    /**
     * Both initWithItem overloads set this to 0, and both JSON forms include it.
     */
    @SerializedName("parentLineNo")
    var parentLineNo: Int = 0

    /**
     * Stays null until checkAndCreateActualPriceWhenAddedBasket fills it;
     * checkActualPriceIsChanged compares against it.
     */
    @SerializedName("actualPriceWhenAddedBasket")
    var actualPriceWhenAddedBasket: Double? = null

    @SerializedName("id")
    @PrimaryKey
    var id: String? = null

    var unitOfMeasure: UnitOfMeasure? = null

    var item: Item? = null

    @SerializedName("preOrderCampaignNo")
    var preOrderCampaignNo: String? = null

    @SerializedName("preOrderCampaignLineNo")
    var preOrderCampaignLineNo: Int = 0

    fun checkActualPriceIsChanged(): Boolean {
        // A null or 0.0 snapshot counts as unchanged, and so does having no current customer.
        if (actualPriceWhenAddedBasket != null && actualPriceWhenAddedBasket != 0.0) {
            Utils.getCustomer()?.let {
                var price = this.actualPriceWhenAddedBasket
                var actualPriceNow = getActualPriceLine(it.id, it.priceGroup, it.discountGroup)?.price
                // The comparison is exact: a snapshot of 12.5 against a current 13.0 gives true. A
                // null current price also counts as a change.
                if (price != actualPriceNow)
                    return true
                else
                    return false

            }


        }
        return false
    }

    fun checkAndCreateActualPriceWhenAddedBasket() {
        // The snapshot is taken only once. It stays null when there is no customer or no price, so
        // a later call tries again.
        if (actualPriceWhenAddedBasket == null) {
            Utils.getCustomer()?.let {
                var price = getActualPriceLine(it.id, it.priceGroup, it.discountGroup)?.price

                this.actualPriceWhenAddedBasket = price

            }

        }

    }

    companion object {

        /**
         * The new line gets a random UUID id and parentLineNo 0. unitPrice keeps the constructor's
         * -1.0, so its price is calculated.
         */
        fun initWithItem(item: Item?, unitOfMeasure: UnitOfMeasure?, lineNo: Int, quantity: Double): SalesLine {

            val salesLine = SalesLine()
            salesLine.id = UUID.randomUUID().toString()
            salesLine.parentLineNo = 0
            salesLine.item = item
            salesLine.unitOfMeasure = unitOfMeasure
            salesLine.lineNo = lineNo
            salesLine.quantity = quantity


            return salesLine
        }

        /**
         * Works like the overload above, but also sets the campaign number and line number used in
         * pricing and getPreOrderCampaignLine.
         */
        fun initWithItem(item: Item?, unitOfMeasure: UnitOfMeasure?, lineNo: Int, quantity: Double, preOrderCampaignNo: String?, preOrderCampaignLineNo: Int): SalesLine {

            val salesLine = SalesLine()
            salesLine.id = UUID.randomUUID().toString()
            salesLine.parentLineNo = 0
            salesLine.item = item
            salesLine.unitOfMeasure = unitOfMeasure
            salesLine.lineNo = lineNo
            salesLine.quantity = quantity
            salesLine.preOrderCampaignLineNo = preOrderCampaignLineNo
            salesLine.preOrderCampaignNo = preOrderCampaignNo

            return salesLine

        }


    }

}
