package com.aldatix.models

import android.content.Context
import androidx.core.content.ContextCompat
import app.ui.formatDisplayPrice
import app.ui.formatMeasureSuffix
import com.aldatix.R
import com.aldatix.managers.LocalizedStrings
import com.aldatix.shared.utils.Utils
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.annotations.PrimaryKey
import pricing.PriceCalculator
import java.text.NumberFormat
import java.util.Locale

/**
 * An item of the catalogue. `baseUnitOfMeasure` and `salesunitOfMeasure` are unit codes; the sync
 * links the matching units of `itemUnitOfMeasures` into `objBaseUnitOfMeasure` and
 * `objSalesunitOfMeasure`.
 */
open class Item : RealmObject() {
    @PrimaryKey
    var id: String? = null
    var itemId: String? = null
    var itemName: String? = null
    var categoryId: String? = null
    var subCategoryId: String? = null
    var brand: Brand? = null
    var category: Category? = null
    var baseUnitOfMeasure: String? = null
    var salesunitOfMeasure: String? = null
    var objBaseUnitOfMeasure: UnitOfMeasure? = null
    var objSalesunitOfMeasure: UnitOfMeasure? = null
    var itemUnitOfMeasures: RealmList<UnitOfMeasure>? = RealmList()
    var isHidden: Boolean? = false
    var isDeposit: Boolean? = false
    var hasDeposit: Boolean? = false
    var qtyInKgFrom128Ean: Boolean? = false
    var isNew: Boolean? = false
    var isLiked: Boolean = false
    @get:JvmName("isSoldToCustomer")
    var soldToCustomer: Boolean = false
    var hasPromotion: Boolean? = false
    var recentlyPurchased: Boolean = false
    var allowInvoiceDiscount: Boolean? = false
    var inventoryQuantity: Int = 0
    var inventoryStatus: Int = 0
    var vatPercentage: Double = 0.0
    var recommendedPrice: Double = 0.0
    var productListLayoutType: Int = 0
    var sortOrder: Int = 0
    var sortOrderForNewItems: Int = 0
    var shipsFrom: String? = null
    var visual: String? = null
    var mesaurementDescription: String? = null
    var detail: String? = null
    var ingredient: String? = null
    var defaultDescription: String? = null
    var lastPurchaseDate: String? = null
    var search: String? = null
    var searchDescriptionDiacritic: String? = null
    var searchInMultipleLanguageText: String? = null
    var searchInMultipleLanguageDiacriticText: String? = null
    var attributes: RealmList<ItemAttribute>? = RealmList()
    var itemVisuals: RealmList<Visual>? = RealmList()
    var nutritionalValues: RealmList<NutritionalValue>? = RealmList()
    var translations: RealmList<ItemTranslation> = RealmList()

    val salesUnitOfMeasure: UnitOfMeasure?
        get() = objSalesunitOfMeasure

    /** The unit of `itemUnitOfMeasures` whose code is `salesunitOfMeasure`. */
    val salesUnitOfMeasureForUpdate: UnitOfMeasure?
        get() = itemUnitOfMeasures?.firstOrNull { it.code == salesunitOfMeasure }

    /** The unit of `itemUnitOfMeasures` whose code is `baseUnitOfMeasure`. */
    val baseUnitOfMeasureForUpdate: UnitOfMeasure?
        get() = itemUnitOfMeasures?.firstOrNull { it.code == baseUnitOfMeasure }

    /** Orders the units by size, the smallest (the base unit) first. */
    fun sortUnitOfMeasures() {
        val sorted = itemUnitOfMeasures?.sortedBy { it.quantityPer ?: 0.0 } ?: return
        itemUnitOfMeasures!!.clear()
        itemUnitOfMeasures!!.addAll(sorted)
    }

    /** The list price of one unit for this quantity; -99.0 when the unit has no price. */
    fun getActualPrice(unitOfMeasure: UnitOfMeasure, quantity: Double): Double =
        PriceCalculator.getInstance().findListPrice(this, unitOfMeasure, quantity, null)!!.price

    /** The stock status (inventoryStatus 0 out of stock, 1 low, otherwise in stock) as a text. */
    val stockText: String
        get() = LocalizedStrings.translate(when (inventoryStatus) { 0 -> "OutOfStock"; 1 -> "LowStock"; else -> "OnStock" })

    /** The stock quantity, e.g. "480". */
    val quantityText: String?
        get() = NumberFormat.getNumberInstance().format(inventoryQuantity)

    /** The stock quantity in the base unit, e.g. "480 Bottle". */
    val longQuantityText: String
        get() = listOfNotNull(quantityText, objBaseUnitOfMeasure?.presentationName).joinToString(" ")

    /** The stock status colour: the background of the stock label, and the tint of the stock icon. */
    fun getStockBackgroundColor(context: Context): Int = ContextCompat.getColor(context, when (inventoryStatus) {
        0 -> R.color.stock_out; 1 -> R.color.stock_low; else -> R.color.stock_in })

    /** The colour of the stock label's text on its background. */
    fun getStockForegroundColor(context: Context): Int = ContextCompat.getColor(context, R.color.stock_text)

    /** The VAT rate as a number, e.g. "7". */
    val vatPercentageStr: String?
        get() = NumberFormat.getNumberInstance().format(vatPercentage)

    /** The price of one sales unit as the app setting presents it, e.g. "€12.50 (Box)"; empty when it has none. */
    val priceForUnits: String
        get() {
            val unit = objSalesunitOfMeasure ?: return ""
            val listPrice = PriceCalculator.getInstance().calculatePrice(this, unit, null, null)!!
            return if (listPrice.price == PriceCalculator.UNAVAILABLE) "" else formatDisplayPrice(listPrice) + formatMeasureSuffix(unit, this)
        }

    /** The unit, and for a unit larger than the base unit how many base units it holds, e.g. "Box (10 Piece)". */
    fun getMeasureTextForUnit(unitOfMeasure: UnitOfMeasure): String {
        val base = objBaseUnitOfMeasure
        if (base == null || unitOfMeasure.code == base.code) return unitOfMeasure.presentationName
        return "${unitOfMeasure.presentationName} (${NumberFormat.getNumberInstance().format(unitOfMeasure.quantityPer ?: 1.0)} ${base.presentationName})"
    }

    /**
     * Profit at the recommended retail price (`recommendedPrice`, per base unit) when `quantity`
     * units of `unitOfMeasure` are bought at `price` each: `result(totalProfit, recommendedPrice,
     * recommendedProfit)`, the recommended price and the profit per unit, and the profit of the
     * whole quantity with its margin on the price ("∞" when the price is 0).
     */
    fun calculateRecommendedPriceProfit(price: Double, unitOfMeasure: UnitOfMeasure, quantity: Double,
                                        result: (String?, String?, String?) -> Unit) {
        val unitRecommendedPrice = recommendedPrice * (unitOfMeasure.quantityPer ?: 1.0)
        val unitProfit = unitRecommendedPrice - price
        val margin = NumberFormat.getPercentInstance().format(unitProfit / price)
        result("${Utils.getMoney(unitProfit * quantity)} ($margin)", Utils.getMoney(unitRecommendedPrice), Utils.getMoney(unitProfit))
    }

    /** Number, name, brand and description in lower case, for the search. */
    fun setSearch() {
        search = listOfNotNull(itemId, itemName, brand?.description, defaultDescription)
            .joinToString(" ").lowercase(Locale.ROOT)
    }

    /** The descriptions of every language, in lower case, for the search. */
    fun setSearchInMultipleLanguageText() {
        searchInMultipleLanguageText = translations.mapNotNull { it.description }
            .joinToString(" ").lowercase(Locale.ROOT)
    }

    companion object {
        const val primaryKey = "id"

        /** The items that are shown: hidden ones only with `includeHidden`. */
        @JvmStatic
        fun getItemsQuery(realm: Realm, includeHidden: Boolean): RealmQuery<Item>? {
            val query = realm.where(Item::class.java)
            return if (includeHidden) query else query.notEqualTo("isHidden", true)
        }

        @JvmStatic
        fun getItemQuery(realm: Realm, id: String?, includeHidden: Boolean): RealmQuery<Item> =
            getItemsQuery(realm, includeHidden)!!.equalTo(primaryKey, id)
    }
}
