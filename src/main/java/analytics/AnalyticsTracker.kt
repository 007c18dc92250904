package analytics

import android.util.Log

/**
 * Screen and button events by page name. No analytics service is configured in the app, so the
 * events go to the log.
 */
object AnalyticsTracker {
    enum class Stage { DidLoad, DidAppear }

    @JvmStatic
    fun track(stage: Stage, pageName: String) = track(stage.name, pageName)

    @JvmStatic
    fun track(event: String, pageName: String) {
        Log.d("Analytics", "$pageName: $event")
    }
}
