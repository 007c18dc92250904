/*
 * Plain DialogSelection value carrying a display name, a code, an optional color and two extra
 * texts.
 */
package com.aldatix.libraries.ui.components.dialogs

import dialogs.DialogSelection

class SelectionItem(
    override val selectionName: String,
    override val selectionCode: String,
    private val overline: String?,
    private val supportingText: String?,
    override val contentColor: Int? = null
) : DialogSelection
