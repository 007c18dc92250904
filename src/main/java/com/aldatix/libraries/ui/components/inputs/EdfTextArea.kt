/*
 * A vertical LinearLayout holding one AppCompatEditText that accepts multi-line text and is at
 * least three lines tall, full width and wrapping its height.
 */
package com.aldatix.libraries.ui.components.inputs

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import kotlin.jvm.JvmOverloads

/** A multi-line text input (TextInputFormBinding's description area). */
class EdfTextArea @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val editText: AppCompatEditText = AppCompatEditText(context).apply {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        minLines = 3
    }

    /**
     * Kotlin runs property initialisers and init blocks in source order, so this block must follow
     * editText's declaration to add the created field.
     */
    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
