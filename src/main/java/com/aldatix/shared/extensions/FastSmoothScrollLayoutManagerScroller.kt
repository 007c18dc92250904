package com.aldatix.shared.extensions

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * The smooth scroller that FastSmoothScrollLayoutManager hands to smoothScrollTo.
 */
class FastSmoothScrollLayoutManagerScroller(context: Context) : LinearSmoothScroller(context)
