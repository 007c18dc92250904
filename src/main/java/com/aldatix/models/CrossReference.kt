/*
 * A Realm model that links a barcode to an item and unit of measure; the companion finds all
 * references for a scanned code.
 */
package com.aldatix.models

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults

/** A barcode of an item in one unit of measure. */
open class CrossReference() : RealmObject() {
    var barcode: String? = null
    var itemId: String? = null
    var unitOfMeasureCode: String? = null
    var item: Item? = null

    /**
     * This constructor leaves barcode null; the empty primary constructor is the one Realm itself
     * uses.
     */
    constructor(item: Item?, unitOfMeasureCode: String, itemId: String) : this() {
        this.item = item
        this.unitOfMeasureCode = unitOfMeasureCode
        this.itemId = itemId
    }

    companion object {
        /**
         * An exact match that can return several rows, one per unit or item, or an empty result.
         */
        @JvmStatic
        fun getReferencesFromBarcode(realm: Realm, barcode: String): RealmResults<CrossReference> =
            realm.where(CrossReference::class.java).equalTo("barcode", barcode).findAll()
    }
}
