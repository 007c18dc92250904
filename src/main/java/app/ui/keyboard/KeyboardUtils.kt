package app.ui.keyboard

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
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
}
