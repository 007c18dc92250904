/*
 * Realm record of one named nutritional value, held as text.
 */
package com.aldatix.models

import io.realm.RealmObject

open class NutritionalValue : RealmObject() {
    var id: Int = 0
    var name: String? = null
    var value: String? = null
}
