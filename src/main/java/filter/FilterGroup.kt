package filter

import android.os.Parcelable
import filters.FilterOption
import kotlinx.parcelize.Parcelize

/** The options chosen for one filter type; an item must match one of them. */
@Parcelize
data class FilterGroup(
    val type: FilterType,
    val options: MutableList<FilterOption>
) : Parcelable
