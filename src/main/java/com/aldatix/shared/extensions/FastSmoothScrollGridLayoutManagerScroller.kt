package com.aldatix.shared.extensions

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * The smooth scroller that FastSmoothScrollGridLayoutManager hands to smoothScrollTo.
 */
class FastSmoothScrollGridLayoutManagerScroller(context: Context) : LinearSmoothScroller(context)
