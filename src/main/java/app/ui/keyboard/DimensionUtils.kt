package app.ui.keyboard

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import kotlin.math.roundToInt

object DimensionUtils {
    fun dpToPx(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** Tints the image with one colour. */
    @JvmStatic
    fun setTint(imageView: ImageView, color: Int) {
        imageView.imageTintList = ColorStateList.valueOf(color)
    }

    /** A label with its first letter in upper case. */
    fun formatText(text: String): String = text.replaceFirstChar { it.titlecase() }

    /** A form screen's window: it shrinks above the soft keyboard, so the fields stay in view. */
    fun setupWindow(window: Window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /** A fade between faint and full that repeats back and forth, one way taking durationMs. */
    fun createAnimation(durationMs: Int): Animation = AlphaAnimation(0.2f, 1f).apply {
        duration = durationMs.toLong()
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }
}
