package com.aldatix.debug

import android.os.Bundle
import android.widget.TextView
import com.aldatix.base.BaseActivity
import com.aldatix.managers.LocalizedStrings

/** The debug panel opened from More when the app setting enables it: its title; back returns to More. */
class DebugActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = LocalizedStrings.translate("DebugPanel") })
    }
}
