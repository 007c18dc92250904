package com.aldatix.shared.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.aldatix.managers.LocalizedStrings

/** A text view whose text in the layout is a translation key; it shows that key's text. */
class TranslatableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        LocalizedStrings.applyLocalization(this)
    }
}
