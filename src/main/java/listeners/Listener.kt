package listeners

import android.content.Context
import android.content.Intent

/** An SmsConsentListener under the names the code screen gives its two outcomes. */
interface Listener : SmsConsentListener {
    fun onConsentReceived(intent: Intent?, context: Context?)
    fun onConsentTimeout()

    override fun onSuccess(intent: Intent?, context: Context?) = onConsentReceived(intent, context)
    override fun onFailure() = onConsentTimeout()
}
