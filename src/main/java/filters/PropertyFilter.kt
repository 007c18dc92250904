package filters

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * A property the item list can be filtered by (new, on stock, purchased before...): its key, its
 * title, its icon and the icon's tint, and a subtitle with the number of items that have it.
 */
class PropertyFilter(
    val key: String,
    val title: String,
    @DrawableRes val iconRes: Int,
    @ColorRes val tintRes: Int?,
    var subtitle: String
)
