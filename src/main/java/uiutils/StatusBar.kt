package uiutils

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat

/** Colours the status bar with the colour resource [colorRes]. */
fun Activity.changeStatusBarColor(context: Context, colorRes: Int) {
    window.statusBarColor = ContextCompat.getColor(context, colorRes)
}
