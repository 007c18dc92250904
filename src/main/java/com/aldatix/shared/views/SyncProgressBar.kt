/*
 * Built with the platform's horizontal style attribute; the init block turns off the indeterminate
 * animation so set progress values show, and refresh asks for a redraw without changing the
 * progress.
 */
package com.aldatix.shared.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The sync screen's horizontal progress bar (0-100); refresh() redraws it. */
class SyncProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        isIndeterminate = false
        max = 100
    }

    fun refresh() {
        invalidate()
    }
}
