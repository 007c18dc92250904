/*
 * Inflates a selectable chip with a text label and an optional right icon, and makes the chips in
 * one LinearLayout behave as a single-choice group. Tapping the chip or its icon always requests
 * selection. setChipSelection then tells the delegate whether the state changed. A chip that ends
 * up selected clears isSelected on its sibling chips without notifying their delegates.
 */
package com.aldatix.libraries.ui.components.chips

import com.aldatix.R
import kotlin.properties.Delegates
import databinding.ChipBinding
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import extensions.tintedBy

class EdfChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var binding: ChipBinding =
        ChipBinding.inflate(LayoutInflater.from(context), this, true)

    var delegate: SelectionListener? = null

    private var defaultColorPlaceHolder by Delegates.notNull<Int>()

    init {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.defaultColorPlaceHolder,
            typedValue,
            true
        )
        // Raw data of the theme attribute, used as the icon tint when rightIconTint is absent; it
        // is read first because the attribute parsing below needs it.
        defaultColorPlaceHolder = typedValue.data

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EdfChip,
            0,
            0
        ).apply {
            attrs?.let {
                val typedArray =
                    context.theme.obtainStyledAttributes(it, R.styleable.EdfChip, 0, 0)
                binding.textView.text = typedArray.getString(R.styleable.EdfChip_android_text)
                // The icon is shown only when the attribute supplies a drawable; otherwise it is
                // GONE.
                typedArray.getDrawable(R.styleable.EdfChip_rightIcon)?.let {
                    binding.rightButtonImage.visibility = VISIBLE
                    binding.rightButtonImage.setImageDrawable(it)
                } ?: run {
                    binding.rightButtonImage.visibility = GONE
                }
                val iconTint = typedArray.getColor(
                    R.styleable.EdfChip_rightIconTint,
                    defaultColorPlaceHolder
                )
                iconTint.apply {
                    binding.rightButtonImage.tintedBy(iconTint)
                }
                typedArray.recycle()
            }
            recycle()
        }

        // Both click targets pass true, so a tap never deselects; an already selected chip gets
        // onSelectionUnchanged(true).
        binding.root.setOnClickListener {
            setChipSelection(true)
        }
        binding.rightButtonImage.setOnClickListener {
            setChipSelection(true)}
    }

    private fun checkMultipleSelection() {
        // binding.root's parent is this chip, so its grandparent is the container holding this
        // chip and its siblings; nothing happens unless that container is a LinearLayout.
        if (binding.root.parent.parent is LinearLayout) {
            (binding.root.parent.parent as LinearLayout).children.forEach {
                if (it is EdfChip && it != this) {
                    it.setState(false)
                }
            }
        }
    }

    /**
     * force is null when called from setChipSelection, so the method acts on the current flag;
     * siblings get false, which clears them and skips their own sibling scan.
     */
    private fun setState(force: Boolean? = null) {
        force?.let { isSelected = it }

        if (isSelected) {
            checkMultipleSelection()
        }
    }

    /**
     * Example: in a row A, B, C with A selected, tapping B flips B to true, calls B's
     * onSelectionChanged(true), then clears A and C, whose delegates hear nothing.
     */
    fun setChipSelection(isNewSelection: Boolean) {
        if (isNewSelection != isSelected) {
            isSelected = isNewSelection
            delegate?.onSelectionChanged(isSelected)
            setState()
        }
        else {
            isSelected = isNewSelection
            delegate?.onSelectionUnchanged(isSelected)
            setState()

        }
    }

    interface SelectionListener {
        fun onSelectionChanged(isNewSelection: Boolean)
        fun onSelectionUnchanged(isNewSelection: Boolean)
    }

}
