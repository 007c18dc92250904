package com.aldatix.libraries.ui.components.listItems

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.aldatix.R

/** A list row: left image, title (app:title in the layout) over subtitle, a switch and a right arrow. */
class EdfSingleLineLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.ui_single_line, this, true)
    }

    val imgLeft: ImageView = findViewById(R.id.line_left_image)
    val tvTitle: TextView = findViewById(R.id.line_title)
    val tvSubtitle: TextView = findViewById(R.id.line_subtitle)
    val switch: SwitchCompat = findViewById(R.id.line_switch)
    val imgRight: ImageView = findViewById(R.id.line_right_image)

    init {
        // The layout's app:title (the More rows give a translation key there) and app:showSwitch
        // (only rows whose switch the code binds show it).
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.EdfSingleLineLayout)
        tvTitle.text = attributes.getString(R.styleable.EdfSingleLineLayout_title)
        switch.visibility = if (attributes.getBoolean(R.styleable.EdfSingleLineLayout_showSwitch, false)) View.VISIBLE else View.GONE
        attributes.recycle()
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setSubTitle(subTitle: String?) {
        tvSubtitle.text = subTitle
    }

    /** Colours of the title and the subtitle. */
    fun setTextColors(titleColor: Int, subtitleColor: Int) {
        tvTitle.setTextColor(titleColor)
        tvSubtitle.setTextColor(subtitleColor)
    }

    /** Title, subtitle, the left and right images, and whether the switch shows. */
    fun setContent(title: String?, subTitle: String?, leftImage: Drawable?, rightImage: Drawable?, showSwitch: Boolean) {
        tvTitle.text = title
        tvSubtitle.text = subTitle
        imgLeft.setImageDrawable(leftImage)
        imgRight.setImageDrawable(rightImage)
        switch.visibility = if (showSwitch) View.VISIBLE else View.GONE
    }
}
