/*
 * Builds EdfInputWithoutLabel and EdfInputOutLabel from Robolectric attribute sets, as layout
 * inflation would, and checks that those attributes reach the views. The password test follows the
 * end icon: it is hidden while the field is empty, shown once text exists, and each tap flips the
 * input type between password and plain text. The labeled test sets text, then sets and clears an
 * error and reads hasError and getError in between.
 */
package com.aldatix.libraries.ui

import android.text.InputType
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.aldatix.R
import com.aldatix.libraries.ui.components.inputs.EdfInputOutLabel
import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The text inputs as a layout would declare them (attributes given). */
@RunWith(RobolectricTestRunner::class)
class EdfInputTest {
    /**
     * Returns a set-up activity whose app theme was applied before setup, so the components'
     * styled attributes resolve.
     */
    private fun activity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    @Test
    fun passwordInputReadsWritesAndTogglesVisibility() {
        // The end button type given here makes the end icon toggle the input type, as the two taps
        // below check.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hint, "Password")
            .addAttribute(R.attr.endIcon, "@drawable/ui_icon_close")
            .addAttribute(R.attr.endButtonType, "1")
            .build()
        val input = EdfInputWithoutLabel(activity(), attrs)
        assertEquals("Password", input.getHint().toString())
        // With no text yet, the end icon stays hidden.
        assertEquals(View.GONE, input.endIcon.visibility)
        input.setText("secret")
        assertEquals("secret", input.text)
        assertEquals(View.VISIBLE, input.endIcon.visibility)
        // The first tap switches to the password variation, and the second switches back to plain
        // text.
        input.endIcon.performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, input.editText.inputType)
        input.endIcon.performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT, input.editText.inputType)
    }

    @Test
    fun labeledInputShowsAndClearsAnError() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.label, "User name").build()
        val input = EdfInputOutLabel(activity(), attrs)
        input.setText("anna")
        assertEquals("anna", input.text)
        input.error("Required")
        assertTrue(input.hasError)
        assertEquals("Required", input.getError())
        input.clearError()
        assertFalse(input.hasError)
    }
}
