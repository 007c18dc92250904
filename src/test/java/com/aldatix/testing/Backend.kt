package com.aldatix.testing

import android.os.Looper
import backend.BackendStandIn
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Stops the backend stand-in once the replies still on their way have reached the main looper, so
 * that none is delivered into the next test.
 */
fun stopBackend() {
    repeat(5) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    BackendStandIn.stop()
}
