package com.aldatix.models

import io.realm.RealmObject

open class ItemAttribute : RealmObject() {
    var name: String? = null
    var visualUrl: String? = null
    var sortOrder: Int = 0
}
