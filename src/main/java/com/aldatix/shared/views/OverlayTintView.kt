package com.aldatix.shared.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/** The scanner's overlay: holds its child views and the scan frame, a band across the middle. */
class OverlayTintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val frame: View = View(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, (200 * resources.displayMetrics.density).toInt(), Gravity.CENTER))
    }
}
