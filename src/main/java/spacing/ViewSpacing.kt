package spacing

import android.view.View
import android.view.ViewGroup

/** Margins in dp on a view inside a layout that has margins. */
object ViewSpacing {
    @JvmStatic
    fun setVerticalMargins(view: View, top: Float, bottom: Float) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val density = view.resources.displayMetrics.density
        params.topMargin = (top * density).toInt()
        params.bottomMargin = (bottom * density).toInt()
        view.layoutParams = params
    }
}
