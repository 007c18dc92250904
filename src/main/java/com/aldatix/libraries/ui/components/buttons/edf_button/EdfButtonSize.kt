/*
 * Holds the layout metrics and the loading drawable for each button size, picked by id from XML;
 * every metric grows from Small to Large, and find throws for an unknown id.
 */
package com.aldatix.libraries.ui.components.buttons.edf_button

import com.aldatix.R

enum class EdfButtonSize(
    val id: Int,
    val textPadding: Int,
    val iconSpacing: Int,
    val iconSize: Int,
    val inSet: Int,
    val cornerRadius: Float,
    val iconRes: Int
) {
    Small(0, 4, 8, 16, 16, 4f, R.drawable.ui_loading_small),
    Medium(1, 8, 12, 20, 20, 8f, R.drawable.ui_loading_medium),
    Large(2, 12, 16, 24, 24, 12f, R.drawable.ui_loading_large);

    companion object {
        fun find(id: Int) = values().first { it.id == id }
    }

}
