package com.aldatix.main.activity

import android.os.Bundle
import android.widget.TextView
import com.aldatix.base.BaseActivity
import com.aldatix.managers.LocalizedStrings

/** The contact screen opened from More: its title; back returns to More. */
class ContactActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = LocalizedStrings.translate("Contact") })
    }
}
