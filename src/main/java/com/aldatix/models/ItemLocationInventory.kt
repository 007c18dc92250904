/*
 * Realm record of one item's stock at one location, keyed by systemId, with a deleted flag.
 */
package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ItemLocationInventory : RealmObject() {
    @PrimaryKey
    var systemId: String? = null
    var itemId: String? = null
    var locationCode: String? = null
    var inventoryQuantity: Double = 0.0
    var inventoryStatus: Double = 0.0
    var deleted: Boolean = false
}
