package app.ui.keyboard

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import kotlin.math.roundToInt

object DimensionUtils {
    fun dpToPx(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** A fade between faint and full that repeats back and forth, one way taking durationMs. */
    fun createAnimation(durationMs: Int): Animation = AlphaAnimation(0.2f, 1f).apply {
        duration = durationMs.toLong()
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }
}
