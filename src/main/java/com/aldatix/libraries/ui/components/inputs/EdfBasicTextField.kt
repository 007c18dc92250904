/*
 * A LinearLayout holding one AppCompatEditText, created and added while the property initialises,
 * as wide as the parent and as tall as its text; callers reach the field through editText.
 */
package com.aldatix.libraries.ui.components.inputs

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import kotlin.jvm.JvmOverloads

/**
 * A plain text field: one edit text filling the view.
 */
class EdfBasicTextField @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val editText: AppCompatEditText = AppCompatEditText(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
