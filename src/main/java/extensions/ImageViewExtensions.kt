package extensions

import android.content.res.ColorStateList
import android.widget.ImageView

/** Tints the image with a colour int (not a resource id). */
fun ImageView.tintedBy(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}
