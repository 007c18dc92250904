package com.aldatix.libraries.ui.components.chips

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

/** EdfActionChip's taps: add, remove, and the action text or the cart. */
interface ChipActionListener {
    fun onIncrease(actionTextView: TextView, removeButton: Button, btnShoppingCart: AppCompatImageView)
    fun onRemove(actionTextView: TextView, removeButton: Button, btnShoppingCart: AppCompatImageView)
    fun onRefresh(actionTextView: TextView, removeButton: Button, btnShoppingCart: AppCompatImageView)
}
