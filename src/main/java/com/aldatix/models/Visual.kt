package com.aldatix.models

import io.realm.RealmObject

open class Visual : RealmObject() {
    var visualUrl: String? = null
    var isMain: Boolean = false
    var isDefault: Boolean = false
    var sortOrder: Int = 0
}
