/*
 * Resolves the colour resource through the image view's own context and wraps it in a
 * ColorStateList holding that one colour for every state, which ImageViewCompat applies as the
 * drawable's tint.
 */
package utils

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

object ViewUtils {
    /** Tints the image view's drawable with a colour resource. */
    fun setTint(imageView: ImageView, @ColorRes colorRes: Int) {
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(ContextCompat.getColor(imageView.context, colorRes))
        )
    }
}
