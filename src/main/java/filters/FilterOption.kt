package filters

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One chosen filter value (a brand code, a category id or a property key) with the name shown for
 * it. Options are compared by value and name.
 */
@Parcelize
data class FilterOption(
    val value: String,
    val name: String?
) : Parcelable {
    /** The brand code of a brand option. */
    val code: String get() = value

    /** The property key of a property option. */
    val key: String get() = value

    /** The name shown on the option's chip; the value when it has no name. */
    fun label(): String = name ?: value
}
