package utils

import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * The view tree's lifecycle owner, or else the activity (or other owner) its context wraps; the
 * second also works before the view is attached.
 */
fun findLifecycleOwner(view: View): LifecycleOwner? {
    view.findViewTreeLifecycleOwner()?.let { return it }
    var context = view.context
    while (context is ContextWrapper) {
        if (context is LifecycleOwner) return context
        context = context.baseContext
    }
    return null
}
