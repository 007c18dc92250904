package com.aldatix.libraries.ui.components.symbols

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aldatix.R

/**
 * A section header: an icon, a title and an action text ("see all") at the end. The layout sets
 * the texts with app:title and android:text (the action); callers read and replace them through
 * binding.
 */
class EdfComponentSectionDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** The divider's views. */
    class Binding(val root: View) {
        val ivIcon: ImageView = root.findViewById(R.id.iv_icon)
        val tvTitle: TextView = root.findViewById(R.id.tv_title)
        val tvAction: TextView = root.findViewById(R.id.tv_action)
    }

    val binding: Binding

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_section_divider, this, true)
        binding = Binding(this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EdfComponentSectionDivider, defStyleAttr, 0)
        binding.tvTitle.text = typedArray.getString(R.styleable.EdfComponentSectionDivider_title) ?: ""
        binding.tvAction.text = typedArray.getString(R.styleable.EdfComponentSectionDivider_android_text) ?: ""
        typedArray.recycle()
    }
}
