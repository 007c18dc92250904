package uiutils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import tint.ImageTint

/**
 * Colours the status bar with the colour resource colorRes.
 */
fun Activity.changeStatusBarColor(context: Context, colorRes: Int) {
    window.statusBarColor = ContextCompat.getColor(context, colorRes)
}

/**
 * Tints the image with one colour (a colour value, not a resource).
 */
fun ImageView.setImageTint(color: Int) {
    ImageTint.setColor(this, color)
}
