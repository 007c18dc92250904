package com.aldatix.models

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * What a navigation helper hands the next screen under "params". `fragments` (the pages of a pager)
 * is not parcelled.
 */
@Parcelize
class Direction(
    var title: String? = null,
    var forWhat: ScreenType? = null,
    var headerNo: String? = null,
    var selectedItemId: String? = null,
    var unitOfMeasureCode: String? = null,
    var lineNo: Int = 0,
    var selectedCategoryId: String? = null,
    var brandCode: String? = null,
    var fromCamera: Boolean? = null,
    var count: String? = null,
    var postedHeader: PostedHeader? = null,
    var limitedFunctionality: Boolean? = null,
    var salesHeaderId: String? = null,
    var forHaveYouSeenThese: Boolean = false
) : Parcelable {
    @IgnoredOnParcel
    var fragments: List<Any?>? = null
}
