/*
 * An image view made clickable and focusable at construction, so it takes taps and keyboard focus
 * like a button with no extra setup.
 */
package com.aldatix.libraries.ui.components.buttons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A tappable icon. */
class EdfIconButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        isClickable = true
        isFocusable = true
    }
}
