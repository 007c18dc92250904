package com.aldatix.models

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.annotations.PrimaryKey
import pricing.PriceCalculator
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
