package app.text.hex

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter that keeps only the typed characters isAllowed accepts, each passed through
 * normalize.
 */
abstract class CharFilter : InputFilter {

    abstract fun isAllowed(c: Char): Boolean

    open fun normalize(c: Char): Char = c

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (isAllowed(c)) result.append(normalize(c))
        }
        // null keeps the source unchanged.
        return if (result.length == end - start && result.contentEquals(source.subSequence(start, end))) null else result
    }
}
