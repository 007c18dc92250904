package themes

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

object ThemeColorResolver {
    /** The colour int that the theme attribute resolves to. */
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
