package state

/** Whether the app's process is in the foreground (started) or not. */
enum class LifecycleState {
    RUNNING,
    PAUSED
}
