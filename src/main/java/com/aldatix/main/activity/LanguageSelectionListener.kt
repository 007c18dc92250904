/*
 * Handles a language choice from a selection dialog: it stores the chosen code in globals, makes
 * it the verification activity's current language, and then has that activity reapply its locale,
 * which reads the code just saved.
 */
package com.aldatix.main.activity

import dialogs.DialogSelection
import android.view.View
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.models.ListData
import com.aldatix.shared.utils.Utils

class LanguageSelectionListener(private val activity: VerificationActivity):DialogManager.SelectionHandlers {
    override fun onItemSelected(selection: DialogSelection?, view: View) {
        super.onItemSelected(selection, view)
        Utils.saveToGlobals("selectedLanguage", selection!!.selectionCode)
        activity.selectedLang = ListData(selection.selectionName, selection.selectionCode)
        activity.prepareLocale()
    }
}
