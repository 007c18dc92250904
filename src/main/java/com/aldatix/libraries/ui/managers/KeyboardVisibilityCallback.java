package com.aldatix.libraries.ui.managers;

/**
 * Receives keyboard show and hide changes as a single boolean.
 */
public interface KeyboardVisibilityCallback {

    /**
     * Called when keyboard visibility changes.
     * @param isVisible true if the keyboard is visible
     */
    void onVisibilityChanged(boolean isVisible);
}
