/*
 * Linear counterpart of the grid manager: smooth scrolls go through its own scroller and the
 * smoothScrollTo helper.
 */
package com.aldatix.shared.extensions

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.smoothScrollTo

class FastSmoothScrollLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        // Passed on as a Long. A lower value speeds the scroll.
        val millisecondsPerInch = 100
        val smoothScroller = FastSmoothScrollLayoutManagerScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        recyclerView.smoothScrollTo(
            smoothScroller,
            position,
            millisecondsPerInch.toLong()
        )
    }
}
