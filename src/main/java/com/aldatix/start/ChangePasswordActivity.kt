/*
 * Lets the user set a new password and switch the UI language from one form card. onCreate
 * inflates the binding, then calls prepareDeclarations, prepareLocale and prepareListeners in that
 * order; prepareLocale must come after prepareDeclarations because prepareUI reads selectedLang.
 * The change button is enabled only while both password fields are non-empty. Tapping it compares
 * the two values and posts the new one to Accounts/changepassword. On success the activity saves
 * credentials to globals and finishes. Picking a language stores its code in globals and reruns
 * prepareLocale to relabel the screen.
 */
package com.aldatix.start

import dialogs.DialogSelection
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.binding.FormCardBinding
import app.ui.keyboard.DimensionUtils
import com.android.volley.Response
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.ListData
import com.aldatix.shared.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class ChangePasswordActivity : BaseActivity() {
	private lateinit var binding: FormCardBinding
	private lateinit var languages: ArrayList<ListData>
	private lateinit var supportedLanguages: Array<String>
	lateinit var selectedLang: ListData
	/**
	 * Kept in sync by the text watchers, so the enable check can see both fields at once.
	 */
	private var newPassword = ""
	private var confirmNewPassword = ""
	/**
	 * Read from the "oldPass" intent extra; the request omits it when the extra is absent.
	 */
	private var oldPassword: String? = null
		private set
	private fun changePassword() {
		newPassword = edtNewPassword.text
		confirmNewPassword = edtConfirmNewPassword.text

		// On a mismatch the user gets both a dialog and a toast, and no request is sent.
		if (confirmNewPassword != newPassword) {
			_dialogManager?.showMessageDialog(
				LocalizedStrings.getString("Error"),
				LocalizedStrings.getString("NewPasswordsDoesNotMatch"),
				null,
				true,
				null,
				null,
				false,
				null,
				false
			)

			_dialogManager?.showToast(
				LocalizedStrings.getString("NewPasswordsDoesNotMatch"),
				LocalizedStrings.getString("Close"),
				false,
				true
			)
			return
		}
		val data = JSONObject()
		try {
			if (oldPassword != null) {
				data.put("oldPassword", oldPassword)
			}
			data.put("newPassword", newPassword)
		} catch (e: JSONException) {
			showGeneralErrorMessage(null)
			return
		}
		val listener = Response.Listener { response: JSONObject ->
			if (dialogManager != null) dialogManager!!.hide()
			// Only a response that newCheckResponse accepts closes the screen and updates the
			// stored credentials; otherwise the activity stays open.
			if (newCheckResponse(response!!)) {
				// finish only schedules closing, so the global updates below still run in this
				// callback.
				setResult(RESULT_OK, intent)
				finish()

				val rememberMeValue = Utils.getFromGlobals("rememberMe", "true")
				val nameOfTheChangedUser = Utils.getFromGlobals("usernameForChangedPassword", "")
				// The rememberMe global defaults to "true" when unset, so the new password is
				// saved unless it was explicitly turned off.
				if (rememberMeValue == "true") {
					Utils.saveToGlobals("password", newPassword)
				}
				if (!nameOfTheChangedUser.isNullOrEmpty()) {
					Utils.saveToGlobals("userName", nameOfTheChangedUser)
				}
				// Clearing the pending name keeps a later change from reusing it.
				Utils.saveToGlobals("usernameForChangedPassword", "")
			}
		}
		ConnectionManager.post(
			"Accounts/changepassword",
			data,
			listener,
			conSessionErrorListener
		)
	}

	private fun prepareDeclarations() {
		oldPassword = intent.getStringExtra("oldPass")

		supportedLanguages = resources.getStringArray(R.array.supportedLanguages)
		languages = Utils.convertStringArrayToListArray(supportedLanguages)

		var selectedCode = EdafApplication.selectedLanguage
		// An empty stored code falls back to the default language, both locally and in
		// EdafApplication.
		if (selectedCode == "") {
			selectedCode = LocalizedStrings.getDefaultLanguage()
			EdafApplication.selectedLanguage = LocalizedStrings.getDefaultLanguage()
		}

		for (lang in languages) {
			if (lang.code!!.contentEquals(selectedCode)) {
				selectedLang = lang
				EdafApplication.selectedLanguage = lang.code
				break
			}
		}
		// If no supported language matches, for example a stored code missing from the array, the
		// first entry is used; this needs a non-empty supportedLanguages array.
		if (!::selectedLang.isInitialized) {
			selectedLang = languages[0]
			EdafApplication.selectedLanguage = languages[0].code
		}
	}

	private fun prepareListeners() {
		val btnChange = btnChange

		btnChange.setOnClickListener { changePassword() }
		// Tapping the divider closes the screen without setting a result.
		binding.cardLayoutDivider.setOnClickListener { finish() }
		btnChangeLanguage.setOnClickListener {
			_dialogManager?.showSelectionRadioDialog(LocalizedStrings.getString("ChangeLanguage"), languages, selectedLang, LanguageSelectionListener(this))
		}
		edtNewPassword.editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				newPassword = edtNewPassword.text

				// Only emptiness is checked here; the two values are compared when the button is
				// tapped.
				btnChange.isEnabled = newPassword != "" && confirmNewPassword != ""
			}
		})
		edtConfirmNewPassword.editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				confirmNewPassword = edtConfirmNewPassword.text

				btnChange.isEnabled = newPassword != "" && confirmNewPassword != ""
			}
		})
	}

	fun prepareLocale() {
		// The code comes from globals (default "DE") and is lowercased for Locale, so "DE" becomes
		// "de". Configuration, default locale, number formats and strings are all refreshed before
		// prepareUI relabels.
		val code = Utils.getFromGlobals("selectedLanguage", "DE")

		val dm = resources.displayMetrics
		val conf = resources.configuration

		val locale = Locale(code?.lowercase(Locale.getDefault())!!)
		conf.setLocale(locale)
		resources.updateConfiguration(conf, dm)
		Locale.setDefault(locale)

		Utils.updateNumberFormats()

		LocalizedStrings.getInstance().reload()

		prepareUI()
	}

	private fun prepareUI() {
		binding.formInput.editText.id = 3
		binding.formInput2.editText.id = 4
		// Shows the selected language's name on the language picker row.
		binding.label.text = selectedLang.name
		edtNewPassword.editText.hint = LocalizedStrings.getString("PasswordNew")
		edtConfirmNewPassword.editText.hint = LocalizedStrings.getString("PasswordAgain")

		btnChange.text = LocalizedStrings.getString("Apply")

		binding.title.text = LocalizedStrings.getString("ChangePassword")
		binding.subtitle.text = LocalizedStrings.getString("ChangePasswordInfo")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = FormCardBinding.inflate(layoutInflater)
		setContentView(binding.root)
		DimensionUtils.setupWindow(window)

		prepareDeclarations()
		prepareLocale()
		prepareListeners()
	}

	override fun showNotification(notificationMessage: String?) {
		// The message is not shown here; it is stored in globals together with a flag.
		Utils.saveToGlobals("openAfterNotification", 2)
		Utils.saveToGlobals("notificationMessage", "" + notificationMessage)
	}

	/**
	 * Saves the chosen code first, because prepareLocale reads the language from globals rather
	 * than from selectedLang.
	 */
	class LanguageSelectionListener(private val activity: ChangePasswordActivity) : DialogManager.SelectionHandlers {
		override fun onItemSelected(selection: DialogSelection?, view: View) {
			super.onItemSelected(selection, view)
			Utils.saveToGlobals("selectedLanguage", selection!!.selectionCode)
			activity.selectedLang = ListData(selection.selectionName, selection.selectionCode)
			activity.prepareLocale()
		}
	}

	/**
	 * These getters map the generic form-card views to their roles here: cancelButton serves as
	 * the submit button and cardLayout as the language picker.
	 */
	private val btnChange: Button
		get() = binding.cancelButton

	private val btnChangeLanguage: LinearLayout
		get() = binding.cardLayout

	private val edtNewPassword: EdfInputWithoutLabel
		get() = binding.formInput

	private val edtConfirmNewPassword: EdfInputWithoutLabel
		get() = binding.formInput2
}
