package com.aldatix.models

import io.realm.RealmObject
import java.util.Date

/** A price a customer paid for an item (per base unit), by date. */
open class LastPrice : RealmObject() {
    var itemId: String? = null
    var customerId: String? = null
    var type: Int = 0
    var date: Date? = null
    var price: Double = 0.0
}
