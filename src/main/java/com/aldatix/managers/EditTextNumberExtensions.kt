package com.aldatix.managers

import android.widget.EditText
import com.aldatix.shared.utils.KeyboardUtils

/** Puts the cursor after the last character. */
fun EditText.moveCursorToEnd() {
    setSelection(text.length)
}

/** A quantity field: numbers with decimals, the whole text selected when it gains focus. */
fun EditText.setupNumberInput() {
    inputType = KeyboardUtils.getInputType()
    setSelectAllOnFocus(true)
}
