package com.aldatix.shared.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.text.DecimalFormatSymbols
import kotlin.math.roundToInt

object KeyboardUtils {
fun dpToPx(dp: Int, context: Context): Int {
    val density = context.resources.displayMetrics.density
    // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, giving 8 px.
    return (dp * density).roundToInt()
}
/**
 * If both sides are null the result is false, not true.
 */
fun contentEqualsSafe(a: String?, b: String?): Boolean {
    return b != null && a?.contentEquals(b) ?: false
}

fun showKeyboard(view: View) {
    val context = view.context ?: return
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Nimmt den Fokus weg und fokussiert nach 200 ms erneut mit Tastatur
 */
fun refocusWithDelay(editText: AppCompatEditText) {
    editText.clearFocus()
    // Handler() binds to the calling thread's Looper, so call this on a thread that has one.
    Handler().postDelayed({
        focusAndShowKeyboard(editText)
    }, 200)
}

private fun focusAndShowKeyboard(editText: AppCompatEditText) {
    editText.requestFocus()
    showKeyboard(editText)
}

/** Shows the keyboard for the view after delayMs milliseconds (on the main thread). */
fun showKeyboard(context: Context, view: View, delayMs: Long) {
    Handler(Looper.getMainLooper()).postDelayed({
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }, delayMs)
}

/** Shows the keyboard for the view at once. */
fun showKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/** Hides the keyboard that the view's window shows. */
fun hideKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Hides the keyboard of the activity's focused view (or its window when nothing has focus). */
fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    hideKeyboard(activity, view)
}

/** Whether the soft keyboard is showing over the activity's window. */
fun isKeyboardOpen(activity: Activity): Boolean {
    val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return false
    return insets.isVisible(WindowInsetsCompat.Type.ime())
}

/** The input type of quantity fields: a number with decimals. */
fun getInputType(): Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

/**
 * Makes the field a quantity field: numbers with decimals, digits and the locale's decimal
 * separator only (Utils.checkStringNumber reads "," and ".").
 */
fun prepareEditText(editText: EditText) {
    editText.inputType = getInputType()
    editText.keyListener = DigitsKeyListener.getInstance("0123456789" + DecimalFormatSymbols.getInstance().decimalSeparator)
}
}
