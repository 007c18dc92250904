package com.aldatix.models

import io.realm.RealmObject

/**
 * An item offered by a pre-order campaign at `price` in its unit of measure, orderable between the
 * order dates ("yyyy-MM-ddTHH:mm:ss").
 */
open class PreOrderCampaignLine : RealmObject() {
    var headerNo: String? = null
    var lineNo: Int = 0
    var itemId: String? = null
    var unitOfMeasureCode: String? = null
    var price: Double = 0.0
    var salesPrice: Double = 0.0
    var discountPercentage: Double = 0.0
    var calculatedDiscountPercentage: Double = 0.0
    var isDiscountPercentageVisible: Boolean = false
    var isSalesPriceVisible: Boolean = false
    var orderDateStart: String? = null
    var orderDateEnd: String? = null
    var deliveryDateStart: String? = null
    var deliveryDateEnd: String? = null
    var sortOrder: Int = 0

    /** The item's unit of measure that this line offers. */
    fun getUnitOfMeasure(item: Item): UnitOfMeasure? = item.itemUnitOfMeasures?.firstOrNull { it.code == unitOfMeasureCode }

    companion object {
        /** "dd.MM" of a "yyyy-MM-dd..." date; "" without one. */
        @JvmStatic
        fun getDayAndMonth(date: String?): String {
            val day = date?.substringBefore('T')?.split('-') ?: return ""
            return if (day.size == 3) "${day[2]}.${day[1]}" else ""
        }
    }
}
