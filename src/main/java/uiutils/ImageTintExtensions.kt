package uiutils

import android.widget.ImageView
import tint.ImageTint

/**
 * Tints the image with one colour (a colour value, not a resource).
 */
fun ImageView.setImageTint(color: Int) {
    ImageTint.setColor(this, color)
}
