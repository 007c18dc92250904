package com.aldatix.models

import dialogs.DialogSelection

/** A name and a code to choose from (a language, a branch, a menu entry); `color` tints its name. */
class ListData(var name: String? = null, var code: String? = null, var color: Int = 0) : DialogSelection {
    override val selectionName: String get() = name ?: ""
    override val selectionCode: String get() = code ?: ""
}
