package com.aldatix.libraries.ui.managers

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Tells an activity when the soft keyboard opens or closes: the visible frame of its window
 * shrinks by more than 15 % of the root height while the keyboard is up. The listener is removed
 * when the activity is destroyed.
 */
object KeyboardVisibilityEvent {
    fun setEventListener(activity: Activity, listener: KeyboardVisibilityCallback) {
        val handle = registerEventListener(activity, listener)
        activity.application.registerActivityLifecycleCallbacks(object : ActivityDestroyCallbacks(activity) {
            override fun onTargetDestroyed() = handle.unregister()
        })
    }

    fun registerEventListener(activity: Activity, listener: KeyboardVisibilityCallback): KeyboardListenerHandle {
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var wasOpened = isKeyboardVisible(activity)

            override fun onGlobalLayout() {
                val isOpen = isKeyboardVisible(activity)
                if (isOpen == wasOpened) return
                wasOpened = isOpen
                listener.onVisibilityChanged(isOpen)
            }
        }
        getActivityRoot(activity).viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return WeakKeyboardListenerHandle(activity, layoutListener)
    }

    fun isKeyboardVisible(activity: Activity): Boolean {
        val root = getActivityRoot(activity)
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val height = root.rootView.height
        return height - visible.height() > height * 0.15
    }

    fun getActivityRoot(activity: Activity): View =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
}
