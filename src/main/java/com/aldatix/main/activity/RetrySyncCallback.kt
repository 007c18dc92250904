package com.aldatix.main.activity

import android.util.Log
import com.aldatix.libraries.ui.managers.DialogManager

/**
 * A sync step failed with this message: OK starts the sync screen over, which checks again and
 * goes on from the steps and pages not yet completed.
 */
class RetrySyncCallback(private val message: String, private val activity: SyncActivity) : DialogManager.DialogHandlers {
    override fun onOk() {
        Log.d("RetrySyncCallback", message)
        activity.recreate()
    }
}
