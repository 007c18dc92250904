/*
 * A price entry stored in Realm, keyed by code, with an optional minimum quantity.
 */
package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import kotlin.jvm.JvmName

open class Prices : RealmObject {

    constructor() : super()

    @PrimaryKey
    var code: String? = null
    var minimumQuantity: Double? = null
    var price: Double = 0.0

    /**
     * A non-null view of code that gives an empty string when code is null.
     */
    @get:JvmName("getCode1")
    val code1: String
        get() = code ?: ""
}
