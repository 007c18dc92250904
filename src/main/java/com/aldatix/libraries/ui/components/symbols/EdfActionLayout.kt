package com.aldatix.libraries.ui.components.symbols

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.aldatix.R

/**
 * A footer bar: a title and a description on the left and on the right, and up to three
 * buttons (primary, primary action, primary variant). A text or button given as null or empty
 * is hidden. Button presses go to the ActionLayoutListener.
 */
class EdfActionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface ActionLayoutListener {
        fun primaryButtonHandler() {}
        fun primaryActionButtonHandler() {}
        fun primaryVariantButtonHandler() {}
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_action_layout, this, true)
    }

    private val tvLeftTitle: TextView = findViewById(R.id.action_left_title)
    private val tvRightTitle: TextView = findViewById(R.id.action_right_title)
    private val tvLeftDescription: TextView = findViewById(R.id.action_left_description)
    private val tvRightDescription: TextView = findViewById(R.id.action_right_description)
    private val btnPrimary: Button = findViewById(R.id.action_primary_button)
    private val btnPrimaryAction: Button = findViewById(R.id.action_primary_action_button)
    private val btnPrimaryVariant: Button = findViewById(R.id.action_primary_variant_button)

    private var listener: ActionLayoutListener? = null

    var leftDescription: String?
        get() = tvLeftDescription.text?.toString()
        set(value) = show(tvLeftDescription, value)

    fun setup(
        leftTitle: String?, rightTitle: String?, leftDescription: String?, rightDescription: String?,
        primaryButton: String?, primaryActionButton: String?, primaryVariantButton: String?
    ) {
        show(tvLeftTitle, leftTitle)
        show(tvRightTitle, rightTitle)
        show(tvLeftDescription, leftDescription)
        show(tvRightDescription, rightDescription)
        show(btnPrimary, primaryButton)
        show(btnPrimaryAction, primaryActionButton)
        show(btnPrimaryVariant, primaryVariantButton)
    }

    fun setActionListener(listener: ActionLayoutListener?) {
        this.listener = listener
        btnPrimary.setOnClickListener { this.listener?.primaryButtonHandler() }
        btnPrimaryAction.setOnClickListener { this.listener?.primaryActionButtonHandler() }
        btnPrimaryVariant.setOnClickListener { this.listener?.primaryVariantButtonHandler() }
    }

    private fun show(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
