package listeners

import android.content.Context
import android.content.Intent

/** What the SMS consent broadcast brought: the consent intent, or a failure. */
interface SmsConsentListener {
    fun onSuccess(intent: Intent?, context: Context?)
    fun onFailure()
}
