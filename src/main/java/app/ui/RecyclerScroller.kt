/*
 * Adds a smooth scroll to a position for a RecyclerView driven by a LinearLayoutManager, with an
 * optional callback. smoothScrollTo picks where to start, startScrollAndNotify starts the given
 * SmoothScroller, and postCallback runs the callback after the requested delay.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.log
import kotlin.math.max
import kotlin.math.pow

fun RecyclerView.smoothScrollTo(
    smoothScroller: RecyclerView.SmoothScroller,
    position: Int,
    delayDurationInMillis: Long = 0,
    callback: (() -> Unit)? = null
) {
    smoothScroller.targetPosition = position
    // Any other layout manager makes this cast throw ClassCastException.
    val layoutManager = (this.layoutManager as LinearLayoutManager)
    val currentPosition = (layoutManager).findFirstVisibleItemPosition()
    val distance = abs(position - currentPosition).toFloat()
    if (distance > 20f) {
        // Far targets: jump closer first so the smooth scroll only covers a short stretch
        val aiming = 20f
        // With aiming 20, distanceFactor is 50 and speedFactor is 50^(1/18), about 1.2428;
        // firstOffset is about 13.78 minus 20, so -6.22.
        val distanceFactor = 1000 / aiming
        val speedFactor: Float =
            (distanceFactor).pow(1.0f / (38 - aiming))
        val firstOffset = log(aiming, speedFactor) - aiming
        // speed is how many items the smooth scroll still covers: about 20 at distance 21, 27 at
        // distance 100 and 38 at distance 1000, so it grows only logarithmically.
        val speed = (log(distance, speedFactor) - firstOffset).toInt()
        // The jump lands speed items short of the target on the side the list is coming from, so
        // the smooth scroll keeps its direction.
        val temporaryScrollPosition = if (position < currentPosition) {
            position + speed
        } else {
            position - speed
        }
        layoutManager.scrollToPositionWithOffset(temporaryScrollPosition, 0)
        startScrollAndNotify(layoutManager, smoothScroller, callback, this, delayDurationInMillis)
    } else {
        startScrollAndNotify(layoutManager, smoothScroller, callback, this, delayDurationInMillis)
    }
}

private fun startScrollAndNotify(
    layoutManager: LinearLayoutManager,
    scroller: RecyclerView.SmoothScroller,
    callback: (() -> Unit)?,
    view: RecyclerView,
    delayDurationInMillis: Long
) {
    // The callback is not tied to the end of the scroll; it runs after the next posted frame plus
    // the delay.
    layoutManager.startSmoothScroll(scroller)
    if (callback != null) {
        view.post {
            postCallback(view, delayDurationInMillis, callback)
        }
    }
}

private fun postCallback(view: RecyclerView, delayDurationInMillis: Long, callback: () -> Unit) {
    // Negative delays are clamped to zero.
    view.postDelayed(
        { callback.invoke() },
        max(0, delayDurationInMillis)
    )
}
