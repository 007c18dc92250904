/*
 * Detaches a global layout listener from an activity's root view while holding both only through
 * weak references, so keeping the handle does not keep the activity or the listener alive.
 */
package com.aldatix.libraries.ui.managers;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Holds the activity and the listener only through weak references.
 */
public final class WeakKeyboardListenerHandle implements KeyboardListenerHandle {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public WeakKeyboardListenerHandle(Activity activity, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(globalLayoutListener, "globalLayoutListener");
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<>(globalLayoutListener);
    }

    /**
     * Unregister the keyboard listener and clear internal references.
     */
    @Override
    public void unregister() {
        Activity activity = activityRef.get();
        ViewTreeObserver.OnGlobalLayoutListener listener = listenerRef.get();
        // If either referent has already been collected there is nothing left to detach, so only
        // the references are cleared. The root view comes from
        // KeyboardVisibilityEvent.INSTANCE.getActivityRoot.
        if (activity != null && listener != null) {
            KeyboardVisibilityEvent.INSTANCE.getActivityRoot(activity).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(listener);
        }
        // Clearing both references makes any later unregister call a no-op.
        activityRef.clear();
        listenerRef.clear();
    }
}
