/*
 * Lifecycle observer that waits for one particular activity instance to be destroyed, then
 * unregisters itself from that activity's application and calls the subclass hook
 * onTargetDestroyed. Callers register an instance with the application themselves. Every other
 * lifecycle event only checks its arguments for null and does nothing else.
 */
package com.aldatix.libraries.ui.managers;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base class for callbacks that fire when a specific [targetActivity] is destroyed.
 * Extend this class and implement [onTargetDestroyed] to react to that event.
 */
public abstract class ActivityDestroyCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The activity whose destruction triggers the callback.
     */
    private final Activity targetActivity;

    /**
     * The activity is held strongly, and only the destroy event for this same instance removes the
     * callback from the application.
     */
    public ActivityDestroyCallbacks(Activity targetActivity) {
        Intrinsics.checkNotNullParameter(targetActivity, "targetActivity");
        this.targetActivity = targetActivity;
    }

    protected abstract void onTargetDestroyed();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // This is an identity comparison, so a new instance of the same activity class does not
        // match. Unregistering first means the callback is removed even if onTargetDestroyed
        // throws.
        if (activity == this.targetActivity) {
            this.targetActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            onTargetDestroyed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
