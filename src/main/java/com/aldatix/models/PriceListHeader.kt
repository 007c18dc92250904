package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A price list; its lines carry their own source, status and dates.
 */
open class PriceListHeader : RealmObject() {
    @PrimaryKey
    var code: String? = null
    var description: String? = null
    var sourceType: Int = 0
    var sourceNo: String? = null
    var status: Int = 0
    var currencyCode: String? = null
    var startingDate: Long = 0
    var endingDate: Long = 0
}
