package sorting

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/** A sort choice of the item list: its label, the field, the direction and its arrow icon. */
@Parcelize
data class SortAndFilterOption(
    val label: String,
    val sortField: SortField,
    val isAscending: Boolean,
    @DrawableRes val iconRes: Int?,
    var isSelected: Boolean
) : Parcelable {
    /** The field this option sorts by. */
    val forType: SortField get() = sortField

    fun text(): String = label

    fun icon(): Int? = iconRes

    fun isBestMatch(): Boolean = sortField == SortField.BestMatch
}
