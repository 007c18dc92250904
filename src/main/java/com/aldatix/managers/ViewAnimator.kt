package com.aldatix.managers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/** Opens and closes a side panel by animating its width. */
object ViewAnimator {
    private const val DURATION = 250L

    /** Shrinks the view's width to 0, then hides it. */
    @JvmStatic
    fun collapse(view: View) {
        animateWidth(view, view.width, 0) { view.visibility = View.GONE }
    }

    /** Shows the view and widens it from 0 to `width` pixels; then calls `onEnd`. */
    @JvmStatic
    fun expand(width: Int, view: View, onEnd: () -> Boolean) {
        view.layoutParams.width = 0
        view.visibility = View.VISIBLE
        animateWidth(view, 0, width) { onEnd() }
    }

    private fun animateWidth(view: View, from: Int, to: Int, end: () -> Unit) {
        ValueAnimator.ofInt(from, to).apply {
            duration = DURATION
            addUpdateListener {
                view.layoutParams.width = it.animatedValue as Int
                view.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
        }.start()
    }
}
