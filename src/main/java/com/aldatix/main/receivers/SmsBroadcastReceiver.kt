/*
 * Receives SMS Retriever broadcasts and passes each result on to the listener set through
 * setListener. With no listener set, results are dropped. On success, the consent intent is pulled
 * from the extras and handed over together with the context. Network error, timeout and
 * API-not-connected each call onFailure and log a line. Any other status code is ignored.
 */
package com.aldatix.main.receivers

import listeners.SmsConsentListener
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsBroadcastReceiver : BroadcastReceiver() {

    private var listener: SmsConsentListener? = null

    fun setListener(listener: SmsConsentListener?) {
        this.listener = listener
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent.extras
            // The cast throws if the extras or the status entry are missing.
            val smsRetrieverStatus =
                extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (smsRetrieverStatus.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val intent =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            extras.getParcelable(
                                SmsRetriever.EXTRA_CONSENT_INTENT,
                                Intent::class.java

                            )
                        } else {
                            extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        }
                    listener?.onSuccess(intent, context)
                }
                CommonStatusCodes.NETWORK_ERROR -> {
                    listener?.onFailure()
                    Log.d("test_log", "network error")
                }
                CommonStatusCodes.TIMEOUT -> {
                    listener?.onFailure()
                    Log.d("test_log", "time out")
                }
                CommonStatusCodes.API_NOT_CONNECTED -> {
                    listener?.onFailure()
                    Log.d("test_log", "api nt connected")
                }
            }
        }

    }

}
