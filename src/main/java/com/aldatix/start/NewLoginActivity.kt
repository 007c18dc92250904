/*
 * Runs sign-in as a chain of screens joined by request codes. login posts the form through
 * ApiRequest.checkUser, and handleSession sends the response body on to verification or a password
 * change when its flags ask. onActivityResult feeds each screen's result back into handleSession
 * or signIn. signIn stores the user, the settings and the customers, then opens the sync screen.
 * The fields userName, password and session carry one attempt across these hops.
 */
package com.aldatix.start

import dialogs.DialogSelection
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.main.activity.SyncActivity
import com.aldatix.main.activity.VerificationActivity
import com.aldatix.managers.ApiRequest
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Customer
import com.aldatix.models.ListData
import com.aldatix.shared.utils.RealmUtils
import com.aldatix.shared.utils.Utils
import io.realm.Realm
import org.json.JSONObject
import java.util.Locale

/**
 * The launcher: signs the user in (user name, password, remember me, language) through
 * Accounts/checkUser, with the code screen when the server asks for a second factor and the
 * password change when it asks for a new password; then keeps the session and goes on.
 */
class NewLoginActivity : BaseActivity() {
    private lateinit var edtUserName: EditText
    private lateinit var edtPassword: EditText
    private lateinit var chkRememberMe: CheckBox
    private lateinit var btnLogin: Button
    private lateinit var tvLanguage: TextView
    private lateinit var tvSignedIn: TextView
    lateinit var selectedLang: ListData
    private val apiRequest = ApiRequest()
    private var userName = ""
    private var password = ""
    /**
     * The last response body that got past two-factor; the password-change result in
     * onActivityResult signs in with it.
     */
    private var session: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        edtUserName = findViewById(R.id.edt_user_name)
        edtPassword = findViewById(R.id.edt_password)
        chkRememberMe = findViewById(R.id.chk_remember_me)
        btnLogin = findViewById(R.id.btn_login)
        tvLanguage = findViewById(R.id.tv_language)
        tvSignedIn = findViewById(R.id.tv_signed_in)

        // Logout and session expiry both clear the stored token and user, so the next sign-in
        // starts without them.
        if (intent.getBooleanExtra("LOGOUT", false) || intent.getBooleanExtra("UNAUTHORIZED", false)) {
            Utils.saveToGlobals("accessToken", null)
            Utils.saveToGlobals("user", null)
        }
        if (intent.hasExtra("openAfterNotification")) {
            Utils.saveToGlobals("openAfterNotification", intent.getIntExtra("openAfterNotification", 0))
            Utils.saveToGlobals("notificationMessage", "" + intent.getStringExtra("notificationMessage"))
        }
        // Remember me is stored as the string "true"; only then are the saved user name and
        // password filled in.
        if (Utils.getFromGlobals("rememberMe", "") == "true") {
            chkRememberMe.isChecked = true
            edtUserName.setText(Utils.getFromGlobals("userName", ""))
            edtPassword.setText(Utils.getFromGlobals("password", ""))
        }

        val languages = Utils.languagesArray
        // Picks the entry matching the current language code, else the first entry; prepareLocale
        // below reads the EdafApplication.selectedLanguage set on the next line.
        selectedLang = languages.firstOrNull { it.code == LocalizedStrings.currentLanguage() } ?: languages[0]
        EdafApplication.selectedLanguage = selectedLang.code
        findViewById<View>(R.id.language_selector).setOnClickListener {
            _dialogManager?.showSelectionRadioDialog(LocalizedStrings.translate("ChangeLanguage"), languages, selectedLang, LanguageSelectionListener(this))
        }
        btnLogin.setOnClickListener { login() }
        prepareLocale()

        if (intent.getBooleanExtra("UNAUTHORIZED", false)) {
            showGeneralErrorMessage(LocalizedStrings.translate("SessionExpired"))
        }
    }

    fun prepareLocale() {
        val locale = Locale(EdafApplication.selectedLanguage!!.lowercase(Locale.getDefault()))
        val conf = resources.configuration
        conf.setLocale(locale)
        // The configuration and the default locale change before the number formats and
        // translations reload, so bindTexts then draws the labels in the new language.
        resources.updateConfiguration(conf, resources.displayMetrics)
        Locale.setDefault(locale)
        Utils.updateNumberFormats()
        LocalizedStrings.getInstance().reload()
        bindTexts()
    }

    private fun bindTexts() {
        findViewById<TextView>(R.id.tv_login_title).text = LocalizedStrings.translate("Login")
        edtUserName.hint = LocalizedStrings.translate("UserName")
        edtPassword.hint = LocalizedStrings.translate("Password")
        chkRememberMe.text = LocalizedStrings.translate("RememberMe")
        btnLogin.text = LocalizedStrings.translate("Login")
        findViewById<TextView>(R.id.tv_language_label).text = LocalizedStrings.translate("Language")
        tvLanguage.text = selectedLang.name
    }

    private fun login() {
        userName = edtUserName.text.toString().trim()
        password = edtPassword.text.toString()
        // The user name is trimmed but the password is not; an empty field stops here with a
        // snackbar and sends no request.
        if (userName.isEmpty() || password.isEmpty()) {
            _dialogManager?.showSnackBar(LocalizedStrings.translate("PleaseEnterUserNameAndPassword"))
            return
        }
        val data = JSONObject()
        data.put("username", userName)
        data.put("password", password)
        data.put("language", EdafApplication.selectedLanguage)
        data.put("appCode", Utils.getAppCode())
        data.put("version", "5.6.11")
        data.put("clientType", "ANDROIDPHONE")
        data.put("clientModel", Utils.getDeviceManufacturerAndModel())
        dialogManager?.showProgress()
        apiRequest.checkUser(data) { response, message ->
            dialogManager?.hide()
            // A null response means the request failed, and message is shown; a non-null one goes
            // on only when newCheckResponse accepts it.
            if (response == null) {
                showGeneralErrorMessage(message)
            } else if (newCheckResponse(response)) {
                handleSession(response.getJSONObject("responseBody"))
            }
        }
    }

    /** A second factor or a new password first, when the server asks for them; then signed in. */
    private fun handleSession(body: JSONObject) {
        // Two-factor is handled before anything is stored; the verification screen returns a new
        // response whose body comes back into this method, so a password change can still follow.
        if (body.optBoolean("twoFactorRequired")) {
            val intent = Intent(this, VerificationActivity::class.java)
            intent.putExtra("2FCResponseBody", body.getJSONObject("twoFactorChallenge").toString())
            intent.putExtra("parseForResetPass", false)
            startActivityForResult(intent, VERIFICATION)
            return
        }
        // session is set before the password check so that the CHANGE_PASSWORD result can call
        // signIn(session!!); rememberMe is saved even when sign-in stops at the password change.
        session = body
        Utils.saveToGlobals("accessToken", body.getString("accessToken"))
        Utils.saveToGlobals("rememberMe", chkRememberMe.isChecked.toString())
        if (body.optBoolean("mustChangePassword")) {
            Utils.saveToGlobals("usernameForChangedPassword", userName)
            startActivityForResult(Intent(this, ChangePasswordActivity::class.java).putExtra("oldPass", password), CHANGE_PASSWORD)
            return
        }
        signIn(body)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled verification matches no branch and leaves the form as it was.
        if (requestCode == VERIFICATION && resultCode == RESULT_OK) {
            handleSession(JSONObject(data!!.getStringExtra("VerificationResponse")!!).getJSONObject("responseBody"))
        } else if (requestCode == CHANGE_PASSWORD && resultCode == RESULT_OK) {
            // Reads the saved password back, keeping the typed one if none is stored, so signIn
            // keeps the value the globals now hold.
            password = Utils.getFromGlobals("password", password)
            signIn(session!!)
        } else if (requestCode == CHANGE_PASSWORD) {
            Utils.saveToGlobals("accessToken", null)
        } else if (requestCode == SYNC && resultCode == RESULT_OK) {
            // Then the main screen, once MainActivity is in the build.
            val main = try { Class.forName("com.aldatix.main.activity.MainActivity") } catch (e: ClassNotFoundException) { null }
            // The main screen class is looked up by name at run time; if it can't be loaded, the
            // stored user's name is shown here instead, and "{}" gives an empty name.
            if (main != null) startActivityForResult(Intent(this, main), MAIN) else showSignedIn(JSONObject(Utils.getFromGlobals("user", "{}")))
        }
    }

    /** Keeps the session where the other screens read it and sets up the user's Realm. */
    private fun signIn(body: JSONObject) {
        // getJSONObject and getJSONArray throw when user or customers is missing, while a missing
        // appSetting just stores null.
        val user = body.getJSONObject("user")
        Utils.saveToGlobals("user", user.toString())
        Utils.saveToGlobals("userName", userName)
        Utils.saveToGlobals("password", if (chkRememberMe.isChecked) password else "")
        Utils.saveToGlobals("appSetting", body.optJSONObject("appSetting")?.toString())
        val customers = body.getJSONArray("customers")
        // The first customer's id becomes the current one; an empty array stores null.
        Utils.saveToGlobals("customerId", customers.optJSONObject(0)?.getString("id"))
        EdafApplication.sharedPrefs.putString("realmUserId", user.getString("id"))
        RealmUtils.setupRealm(user.getString("id"))
        // The default instance opens only after setupRealm has run for this user's id; use closes
        // it, and createOrUpdateAllFromJson inserts or updates each customer by primary key.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { it.createOrUpdateAllFromJson(Customer::class.java, customers) }
        }
        // The next step: the download.
        startActivityForResult(Intent(this, SyncActivity::class.java), SYNC)
    }

    private fun showSignedIn(user: JSONObject) {
        tvSignedIn.text = LocalizedStrings.translate("SignedInAs") + " " + user.optString("name")
        tvSignedIn.visibility = View.VISIBLE
    }

    /**
     * While this screen is up, a notification is not shown; it is only recorded in the globals,
     * just as the launch extras are in onCreate.
     */
    override fun showNotification(notificationMessage: String?) {
        Utils.saveToGlobals("openAfterNotification", 2)
        Utils.saveToGlobals("notificationMessage", "" + notificationMessage)
    }

    class LanguageSelectionListener(private val activity: NewLoginActivity) : DialogManager.SelectionHandlers {
        override fun onItemSelected(selection: DialogSelection?, view: View) {
            super.onItemSelected(selection, view)
            Utils.saveToGlobals("selectedLanguage", selection!!.selectionCode)
            activity.selectedLang = ListData(selection.selectionName, selection.selectionCode)
            activity.prepareLocale()
        }
    }

    companion object {
        /**
         * Separate request codes tell onActivityResult which screen returned; a result for MAIN is
         * not handled.
         */
        private const val VERIFICATION = 1
        private const val CHANGE_PASSWORD = 2
        private const val SYNC = 3
        private const val MAIN = 4
    }
}
