/*
 * Maps XML icon-position codes to placements; find throws NoSuchElementException for unknown
 * codes.
 */
package com.aldatix.libraries.ui.components.buttons.edf_button

enum class EdfButtonIconPosition(val code: Int) {
    None(0),
    Left(1),
    Right(2),
    IconOnly(3),
    FarRight(4);

    companion object {
        fun find(code: Int) = values().first { it.code == code }
    }

}
