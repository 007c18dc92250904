package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Brand : RealmObject() {
    @PrimaryKey
    var code: String? = null
    var description: String? = null
    var visualUrl: String? = null

    /** How many of these items are of this brand. */
    fun getProductCount(items: List<Item>): Int = items.count { it.brand?.code == code }
}
