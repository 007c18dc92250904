package com.aldatix.models

import com.aldatix.models.enum_.ItemLayoutType

/** A row of an item list: an item, or a category title (`isMain` for the selected category's own). */
class ListItem(
    var i: Int = 0,
    var item: Item? = null,
    var category: Category? = null,
    var type: ItemLayoutType = ItemLayoutType.Normal,
    var isMain: Boolean = false
) {
    var subCategoryName: String? = null
}
