package com.aldatix.managers;

import kotlin.jvm.internal.Intrinsics;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public abstract class EditTextExtensionsKt {

    private static final void applySelectAll(EditText editText) {
        editText.setSelectAllOnFocus(true);
        editText.selectAll();
    }

    /**
     * Posted so the selection is applied after the current touch or focus handling, which would
     * otherwise place the cursor and drop it.
     */
    public static final void postSelectAll(EditText editText) {
        Intrinsics.i(editText, "<this>");
        editText.post(() -> applySelectAll(editText));
    }

    private static final boolean onTouchSelectAll(EditText editText, View view, MotionEvent motionEvent) {
        postSelectAll(editText);
        // Returning false lets the EditText still handle the touch normally.
        return false;
    }

    public static final void enableSelectAllOnTouch(EditText editText) {
        Intrinsics.i(editText, "<this>");
        editText.setOnTouchListener((view, motionEvent) -> onTouchSelectAll(editText, view, motionEvent));
    }
}
