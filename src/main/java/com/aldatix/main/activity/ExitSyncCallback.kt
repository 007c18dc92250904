package com.aldatix.main.activity

import com.aldatix.libraries.ui.managers.DialogManager

/** The sync cannot go on (no network): OK leaves the sync screen without a result. */
class ExitSyncCallback(private val activity: SyncActivity) : DialogManager.DialogHandlers {
    override fun onOk() {
        activity.finish()
    }
}
