/*
 * Pairs each numeric button style code with its background and text colour resources, and find
 * turns a stored code back into its style.
 */
package viewstate

import androidx.annotation.ColorRes
import com.aldatix.R

/** The button's colours: background and text. */
enum class EdfButtonStyle(val code: Int, @ColorRes val background: Int, @ColorRes val textColor: Int) {
    Primary(0, R.color.edf_button_primary, R.color.edf_button_on_primary),
    Secondary(1, R.color.edf_button_secondary, R.color.edf_button_primary);

    companion object {
        /**
         * first throws NoSuchElementException when no style has the code; for example, find(2)
         * throws.
         */
        fun find(code: Int) = values().first { it.code == code }
    }
}
