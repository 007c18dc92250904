package com.aldatix.managers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.aldatix.EdafApplication;
import com.aldatix.R;

/**
 * Helper that displays a custom toast anchored to the top of the screen.
 * Any previously visible toast is cancelled before the new one is shown.
 */
public abstract class ToastUtils {
    public static final ToastUtilsCompanion companion = new ToastUtilsCompanion(null);
    public static final class ToastUtilsCompanion {
        public ToastUtilsCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Displays a toast with [message] anchored to the top of the screen.
         * The view uses the layout {@code view_edaf_component_toast}.
         */
        public final void showToast(String message) {
            // Does nothing when the application instance or its context is unavailable.
            EdafApplication application = EdafApplication.Companion.getApplication();
            if (application != null) {
                Context applicationContext = application.getApplicationContext();
                if (applicationContext != null) {
                    // Only one custom toast is kept on the application. The previous one is
                    // cancelled, so toasts replace each other rather than queue.
                    if (application.getToast() != null) {
                        Toast toast = application.getToast();
                        Intrinsics.checkNotNull(toast);
                        toast.cancel();
                    }
                    LayoutInflater layoutInflaterFrom = LayoutInflater.from(applicationContext);
                    // Inflated with no parent, since the toast supplies the window.
                    View viewInflate = layoutInflaterFrom.inflate(R.layout.view_edaf_component_toast, (ViewGroup) null, false);
                    AppCompatTextView appCompatTextView = (AppCompatTextView) viewInflate.findViewById(R.id.tv_text);
                    appCompatTextView.setText(message);
                    Toast toast2 = new Toast(applicationContext);
                    toast2.setView(viewInflate);
                    toast2.setMargin(0.0f, 0.0f);
                    // 1 is Toast.LENGTH_LONG.
                    toast2.setDuration(1);
                    // 48 is Gravity.TOP. Zero offsets place it at the top edge.
                    toast2.setGravity(48, 0, 0);
                    // Stored before show so the next call can cancel it.
                    application.setToast(toast2);
                    toast2.show();
                }
            }
        }
        private ToastUtilsCompanion() { }
    }
}
