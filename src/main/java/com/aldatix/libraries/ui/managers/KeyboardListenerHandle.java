package com.aldatix.libraries.ui.managers;

/**
 * Returned to callers so they can later detach a keyboard listener.
 */
public interface KeyboardListenerHandle {

    /**
     * Unregister the keyboard listener and clear internal references.
     */
    void unregister();
}
