package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * `depositQuantity` of the deposit item go with every `quantity` of the item in the unit of measure.
 */
open class DepositReference : RealmObject() {
    @PrimaryKey
    var id: String? = null
    var itemId: String? = null
    var unitOfMeasureId: String? = null
    var unitOfMeasureCode: String? = null
    var depositItemId: String? = null
    var depositQuantity: Int = 0
    var quantity: Int = 0
    var unitOfMeasure: UnitOfMeasure? = null
    var item: Item? = null
    var deopositItem: Item? = null

    /** Links `item` and `deopositItem` from the stored items with those ids. */
    fun setValues() {
        item = realm.where(Item::class.java).equalTo("id", itemId).findFirst()
        deopositItem = realm.where(Item::class.java).equalTo("id", depositItemId).findFirst()
    }
}
