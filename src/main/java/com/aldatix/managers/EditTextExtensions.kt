package com.aldatix.managers

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

// Kotlin extensions (the file's class is EditTextExtensionsKt, as the Java form of it was named).

private fun EditText.applySelectAll() {
    setSelectAllOnFocus(true)
    selectAll()
}

/**
 * Posted so the selection is applied after the current touch or focus handling, which would
 * otherwise place the cursor and drop it.
 */
fun EditText.postSelectAll() {
    post { applySelectAll() }
}

private fun EditText.onTouchSelectAll(view: View, motionEvent: MotionEvent): Boolean {
    postSelectAll()
    // Returning false lets the EditText still handle the touch normally.
    return false
}

fun EditText.enableSelectAllOnTouch() {
    setOnTouchListener { view, motionEvent -> onTouchSelectAll(view, motionEvent) }
}
