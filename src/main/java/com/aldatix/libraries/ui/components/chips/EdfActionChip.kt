/*
 * Inflates a chip with add, minus, cart and action-text controls, tints them from theme colours
 * while reading XML attributes, and routes their clicks to a ChipActionListener. Tinting runs only
 * when attrs is present, so a chip built in code gets no tint from here. The cart button and the
 * action text share a pressed/unpressed tint list. The add button gets one flat colour, success or
 * primary, chosen by the successTint attribute. No click reaches a listener until bindHandlers is
 * called.
 */
package com.aldatix.libraries.ui.components.chips

import com.aldatix.R
import kotlin.properties.Delegates
import databinding.ActionChipBinding
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

class EdfActionChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var binding: ActionChipBinding =
        ActionChipBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.EdfActionChip, 0, 0
        ).apply {
            attrs?.let {
                val typedArray = context.theme.obtainStyledAttributes(
                    it,
                    R.styleable.EdfActionChip,
                    0,
                    0
                )
                // Defaults to false, so the add button takes the primary colour unless the
                // attribute asks for success.
                val successTint = typedArray.getBoolean(R.styleable.EdfActionChip_successTint, false)
                successTint.apply {
                    // Create color state list for pressed and unpressed states
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(-android.R.attr.state_pressed)
                    )

                    // Delegates.notNull throws IllegalStateException if read before it is
                    // assigned; each of these colours is assigned from its TypedValue just below.
                    var colorSuccess: Int by Delegates.notNull()
                    val colorSuccessValue = TypedValue()
                    // resolveRefs is true and resourceId is what gets read, so each theme
                    // attribute must point at a colour resource for ContextCompat.getColor to look
                    // up.
                    context.theme.resolveAttribute(
                        R.attr.colorSuccess,
                        colorSuccessValue,
                        true
                    )
                    colorSuccess = colorSuccessValue.resourceId

                    var colorPrimary: Int by Delegates.notNull()
                    val colorPrimaryValue = TypedValue()
                    context.theme.resolveAttribute(
                        R.attr.colorPrimary,
                        colorPrimaryValue,
                        true
                    )
                    colorPrimary = colorPrimaryValue.resourceId

                    var colorPrimaryPressed: Int by Delegates.notNull()
                    val colorPrimaryPressedValue = TypedValue()
                    context.theme.resolveAttribute(
                        R.attr.colorPrimaryPressed,
                        colorPrimaryPressedValue,
                        true
                    )
                    colorPrimaryPressed = colorPrimaryPressedValue.resourceId

                    // The order matches states: index 0 applies while pressed and index 1
                    // otherwise, because ColorStateList uses the first spec that matches.
                    val colors = intArrayOf(
                        ContextCompat.getColor(
                            context,
                            colorPrimaryPressed
                        ),
                        ContextCompat.getColor(context, colorPrimary)
                    )
                    // For example, pressing the cart button shows colorPrimaryPressed, and
                    // releasing it returns to colorPrimary.
                    val tintList = ColorStateList(states, colors)
                    binding.btnShoppingCart.backgroundTintList = tintList
                    binding.tvAction.backgroundTintList = tintList
                    binding.btnShoppingCart.backgroundTintList = tintList
                    binding.tvAction.backgroundTintList = tintList
                    // Unlike the other two views, the add button gets a single tint rather than a
                    // state list, so its colour does not change when pressed.
                    if (successTint) binding.btnAdd.background.setTint(
                        ContextCompat.getColor(
                            context,
                            colorSuccess
                        )
                    )
                    else binding.btnAdd.background.setTint(
                        ContextCompat.getColor(
                            context,
                            colorPrimary
                        )
                    )
                }
                typedArray.recycle()
            }
            recycle()
        }
    }

    /**
     * These accessors read through the binding on each call; btnRemove exposes the layout's minus
     * button.
     */
    val btnAdd: Button get() = binding.btnAdd
    val btnRemove: Button get() = binding.btnMinus
    val btnShoppingCart: AppCompatImageView get() = binding.btnShoppingCart
    val tvAction: AppCompatTextView get() = binding.tvAction

    /**
     * Each click passes the same three views so the listener can update the count text, the minus
     * button and the cart icon; the action text and the cart both call onRefresh.
     */
    fun bindHandlers(handlers: ChipActionListener) {
        btnAdd.setOnClickListener { handleAddClick(handlers, this, it) }
        btnRemove.setOnClickListener { handleRemoveClick(handlers, this, it) }
        tvAction.setOnClickListener { handleActionClick(handlers, this, it) }
        btnShoppingCart.setOnClickListener { handleCartClick(handlers, this, it) }

    }

    private fun handleAddClick(handlers: ChipActionListener, chip: EdfActionChip, view: View) {
        handlers.onIncrease(chip.tvAction, chip.btnRemove, chip.btnShoppingCart)
    }

    private fun handleRemoveClick(handlers: ChipActionListener, chip: EdfActionChip, view: View) {
        handlers.onRemove(chip.tvAction, chip.btnRemove, chip.btnShoppingCart)
    }

    private fun handleActionClick(handlers: ChipActionListener, chip: EdfActionChip, view: View) {
        handlers.onRefresh(chip.tvAction, chip.btnRemove, chip.btnShoppingCart)
    }

    private fun handleCartClick(handlers: ChipActionListener, chip: EdfActionChip, view: View) {
        handlers.onRefresh(chip.tvAction, chip.btnRemove, chip.btnShoppingCart)
    }

}
