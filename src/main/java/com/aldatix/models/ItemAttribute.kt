package com.aldatix.models

import androidx.annotation.DrawableRes
import com.aldatix.R
import io.realm.RealmObject

open class ItemAttribute : RealmObject() {
    var name: String? = null
    var visualUrl: String? = null
    var sortOrder: Int = 0

    /** Shown in place of the attribute's image until it has loaded, or when it can't be loaded. */
    @get:DrawableRes
    val attributeDrawable: Int
        get() = R.drawable.ic_attribute
}
