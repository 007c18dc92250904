package com.aldatix.libraries.ui.components.symbols

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.jvm.JvmOverloads

/** A divider between the sections of a screen (TabbedPagerBinding's section dividers). */
class EdfComponentSectionDivider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
