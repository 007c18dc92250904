package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One price or discount of a price list. The Int codes are the `value`s of PriceListLineSourceType,
 * PriceListLineAssetType, PriceListLineAmountType and PriceListLineStatus; the dates are epoch
 * milliseconds, 0 for an open end.
 */
open class PriceListLine : RealmObject() {
    @PrimaryKey
    var systemId: String? = null
    var priceListCode: String? = null
    var sourceType: Int = 0
    var sourceNo: String? = null
    var assetType: Int = 0
    var assetNo: String? = null
    var unitOfMeasureCode: String? = null
    var minimumQuantity: Double = 0.0
    var unitPrice: Double = 0.0
    var lineDiscount: Double = 0.0
    var amountType: Int = 0
    var status: Int = 0
    var startingDate: Long = 0
    var endingDate: Long = 0
}
