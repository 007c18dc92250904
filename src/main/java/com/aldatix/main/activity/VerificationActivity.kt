/*
 * Runs the two-factor verification screen. It reads a challenge from the launching intent, counts
 * down until the code expires, and posts the entered code for checking. A successful reply goes
 * back to the caller as the activity result. A resend request fetches a new challenge, which
 * restarts the countdown and the SMS listener. Incoming SMS go through the user-consent flow: the
 * retriever is started, a receiver hands the consent intent to the result launcher, and the
 * returned message fills the code field. A language picker changes the locale and rebinds the
 * screen's texts.
 */
package com.aldatix.main.activity

import listeners.Listener
import app.ui.keyboard.DimensionUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.main.receivers.SmsBroadcastReceiver
import com.aldatix.managers.ConnectionManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.ListData
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.utils.WHFormatter
import com.google.android.gms.auth.api.phone.SmsRetriever
import databinding.ActivityVerificationBinding
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VerificationActivity : BaseActivity() {
    /**
     * Sent as clientType only in the resend request body.
     */
    private var clientType = "ANDROIDPHONE"

    private lateinit var binding:ActivityVerificationBinding
    private lateinit var countDownTimer:CountDownTimer
    private lateinit var smsBroadcastReceiver: SmsBroadcastReceiver
    private lateinit var languages:ArrayList<ListData>
    private lateinit var supportedLanguages:Array<String>
    internal lateinit var selectedLang:ListData


    /**
     * Read from the launching intent and passed back unchanged in the success result.
     */
    private var parseForResetPass:Boolean = false

    /**
     * Countdown milliseconds kept by hand: onTick subtracts 1000 on each call, and the display and
     * restart logic read this value instead of the timer's own count.
     */
    private var remainingMillis:Long = 0
    /**
     * Set in onCreate from the challenge's expiresAt, in seconds.
     */
    private var expiresAt:Long = 0

    /**
     * Challenge JSON from the launching intent. Its userId is sent in both the verify and resend
     * requests, so those calls rely on onCreate having set it.
     */
    private lateinit var responseBody:JSONObject

    private val requestCode = 100

    /**
     * Success callback of the verify request. Only when newCheckResponse accepts the reply are the
     * JSON string and the reset flag put on this activity's own intent and returned with
     * RESULT_OK. The countdown is cancelled before finishing.
     */
    private fun handleVerificationResponse(response: JSONObject){
        dialogManager?.hide()
        if(newCheckResponse(response)){
            intent.putExtra("VerificationResponse",response.toString())
            intent.putExtra("parseForResetPass",parseForResetPass)
            setResult(Activity.RESULT_OK,intent)
            cancelCountdown()
            finish()
        }
    }

    /**
     * Success callback of the resend request. Only a body containing twoFactorChallenge restarts
     * anything. The consent listener starts again, and the previous receiver is unregistered
     * before a new one is registered so it does not stay registered alongside it. The unregister
     * failure when none is registered is ignored.
     */
    private fun handleTwoFactorChallenge(response: JSONObject){
        dialogManager?.hide()
        if(newCheckResponse(response)) {
            val responseBody = response.getJSONObject("responseBody")
            if (responseBody.has("twoFactorChallenge")) {
                startSmsListener()
                try {
                    unregisterReceiver(smsBroadcastReceiver)
                } catch (_: Exception) {}
                registerSmsReceiver()
                val expiresAt =
                    responseBody.getJSONObject("twoFactorChallenge").getLong("expiresAt")
                // Uses the new challenge's expiresAt, in seconds, just as onCreate does.
                startCountdown(calculateRemainingMillis(expiresAt))
                binding.btnResend.visibility = View.GONE
                binding.tvCountdown.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Receives the result of the consent screen and unregisters the receiver once data arrives.
     * The code is the text after the first ': ' and before any next one. For example, 'Code:
     * 482913' splits into ['Code', '482913'] and fills the field with '482913'. A message without
     * the separator, or with nothing after it, leaves the field unchanged.
     */
    private fun onSmsRetrieved(result: androidx.activity.result.ActivityResult) {
        if(result.data != null) {
            try {
                unregisterReceiver(smsBroadcastReceiver)
            } catch (_: Exception) {}

            val message = result.data?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
            val fields = message?.split(": ")
            if (fields != null && fields.size > 1 && fields[1].isNotEmpty()) {
                binding.inputVerificationCode.editText.setText(fields[1])
            }
        }
    }



    /**
     * AndroidX requires this registration before the activity reaches STARTED, which is why it is
     * done in a property initializer.
     */
    private var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onSmsRetrieved(result) }

    /**
     * Used by the consent listener to launch the consent intent.
     */
    fun getActivityResultLauncher(): ActivityResultLauncher<Intent> {
        return resultLauncher
    }

    /**
     * Needs selectedLang to be initialized, so onCreate calls it only after choosing a language.
     * prepareLocale calls it again after a locale change.
     */
    private fun bindTexts(){
        binding.tvTitle.text = LocalizedStrings.translate("VerifyYourAccount")
        binding.btnVerify.text = LocalizedStrings.translate("Verify")
        LocalizedStrings.applyLocalization(binding.btnResend)
        binding.tvLanguage.text = selectedLang.name
        binding.inputVerificationCode.editText.hint  = LocalizedStrings.translate("VerificationCode")
    }

    /**
     * Creates a fresh receiver each time and replaces the field, so callers unregister the
     * previous one first. It is registered as exported but limited to senders holding the SMS
     * retriever SEND permission.
     */
    private fun registerSmsReceiver(){
        smsBroadcastReceiver = SmsBroadcastReceiver()

        smsBroadcastReceiver.setListener(object : Listener {
            @Override
            override fun onConsentReceived(intent: Intent?, context: Context?) {
                // Ensure sms consent is valid
                if (intent != null && intent.flags == 0) {
                    // An explicit component outside this app's package, or a class name not
                    // starting with it, makes the listener return without launching anything.
                    if (intent.component?.packageName != null &&
                        intent.component?.packageName != context?.packageName) {
                        return
                    }
                    if (intent.component?.className != null &&
                        (context == null || !intent.component?.className!!.startsWith(context.packageName))) {
                        return
                    }
                    // The consent screen is launched only when this activity was started for a
                    // result by the fixed package compared here. Otherwise the SMS is not read.
                    if(callingActivity?.packageName == "com.aldatix.customer.Berlin"){
                        getActivityResultLauncher().launch(intent)
                    }
                }
            }

            override fun onConsentTimeout() {
            }
        })

        val intentFiler = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        ContextCompat.registerReceiver(this,smsBroadcastReceiver,intentFiler,"com.google.android.gms.auth.api.phone.permission.SEND",null,ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Progress is shown first, so every exit hides it: the catch below when userId is missing, or
     * the response handling afterwards.
     */
    private fun requestNewAuthCode(){
        dialogManager?.showProgress()
        val requestBody = JSONObject()
        try{
            requestBody.put("userId",responseBody.getString("userId"))
            requestBody.put("language",EdafApplication.selectedLanguage)
            requestBody.put("appCode", Utils.getAppCode())
            requestBody.put("version", "5.6.11")
            requestBody.put("clientType", clientType)
            requestBody.put("clientModel",Utils.getDeviceManufacturerAndModel())
        }catch (_:JSONException){
            dialogManager?.hide()
            _dialogManager?.showToast(LocalizedStrings.translate("GeneralError"),LocalizedStrings.translate("OK"))
            return
        }
        // A successful reply goes to handleTwoFactorChallenge. Errors go to
        // conSessionErrorListener.
        ConnectionManager.post("Accounts/generateNewAuthCode",requestBody,{ handleTwoFactorChallenge(it)},conSessionErrorListener)
    }

    /**
     * Reads the saved code with the fallback 'DE' and lowercases it, so 'DE' becomes 'de'. It sets
     * that locale on the resources configuration and as the JVM default. Number formats and
     * strings are reloaded before bindTexts so the rebound texts come out in the new language.
     */
    internal fun prepareLocale(){
        val lang =  Utils.getFromGlobals("selectedLanguage","DE")
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        val locale = Locale(lang!!.lowercase(Locale.getDefault()))
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
        Locale.setDefault(locale)
        Utils.updateNumberFormats()
        LocalizedStrings.getInstance().reload()
        bindTexts()
    }

    /**
     * Starts the user-consent SMS flow with no sender filter. The success and failure callbacks
     * only log.
     */
    private fun startSmsListener(){
        SmsRetriever.getClient(this).startSmsUserConsent(null).addOnSuccessListener(this::onListeningSuccess).addOnFailureListener(this::onListeningFailure)
    }

    private fun onListeningSuccess(aVoid: Void?){
        Log.d("test_log", "LISTENING_SUCCESS")
    }

    private fun onListeningFailure(e: Exception){
            Log.d("test_log", "LISTENING_FAILURE")
    }

    /**
     * Shows the countdown in place of the resend button and runs a timer with 1-second ticks. When
     * the timer finishes but the hand-kept remainingMillis has not reached zero, onFinish restarts
     * it with what is left. So remainingMillis, not the timer's own clock, decides when resend
     * reappears.
     */
    private fun startCountdown(millis: Long) {
        binding.btnResend.visibility = View.GONE
        binding.tvCountdown.visibility = View.VISIBLE
        remainingMillis = millis
        countDownTimer = object : CountDownTimer(remainingMillis, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                if (remainingMillis != 0L) {
                    countDownTimer.cancel()
                    startCountdown(remainingMillis)
                } else {
                    binding.tvCountdown.visibility = View.GONE
                    binding.btnResend.visibility = View.VISIBLE
                    cancelCountdown()
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // For example, starting at 65000, the first tick leaves 64000 and the display
                // shows 1:04.
                remainingMillis -= 1000
                updateCountdownDisplay()
                if (remainingMillis == 0L) {
                    binding.tvCountdown.visibility = View.GONE
                    binding.btnResend.visibility = View.VISIBLE
                    cancelCountdown()
                }
            }
        }
        countDownTimer.start()
    }

    /**
     * Needs startCountdown to have run first, since countDownTimer is lateinit. onCreate starts it
     * before any response can arrive.
     */
    private fun cancelCountdown() {
        countDownTimer.cancel()
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountdownDisplay() {
        // Format the remaining time as m:ss
        val minutes = (remainingMillis / (1000 * 60))
        // Minutes are not capped at 59. For example, 65000 gives 1 minute and 5 seconds, shown as
        // 1:05 with the zero padding below.
        val seconds = (remainingMillis % (1000 * 60)) / 1000
        var countdownString = "$minutes:"
        if(seconds < 10)
            countdownString += "0"
        countdownString += seconds.toString()
        binding.tvCountdown.text = countdownString
    }

    /**
     * Input made only of whitespace shows a snackbar and sends nothing. Otherwise the untrimmed
     * text is posted with the userId, and a successful reply goes to handleVerificationResponse.
     */
    private fun verifyCode(){
        val code = binding.inputVerificationCode.text
        if(code.trim().isEmpty()){
            _dialogManager?.showSnackBar(LocalizedStrings.translate("PleaseEnterVerificationCode"))
        }else{
            dialogManager?.showProgress()
            val requestBody = JSONObject()
            try{
                requestBody.put("authenticationCode",code)
                requestBody.put("userId",responseBody.getString("userId"))
                requestBody.put("language",EdafApplication.selectedLanguage)
                requestBody.put("appCode", Utils.getAppCode())
            }catch (_: JSONException){
                dialogManager?.hide()
                _dialogManager?.showToast(LocalizedStrings.translate("GeneralError"),LocalizedStrings.translate("OK"))
                return
            }
            ConnectionManager.post("Accounts/verifyTwoFactorAuthToken",requestBody,{handleVerificationResponse(it)},conSessionErrorListener)
        }
    }

    /**
     * Expiry arrives in epoch seconds and is scaled to milliseconds. Both the expiry and now are
     * formatted as HH:mm:ss time of day, and the result of WHFormatter.timeDiff is split on ':'
     * into hours, minutes and seconds. A negative hours part returns the fixed 185000. Otherwise
     * hours are unused and 5000 is added to minutes plus seconds. For example, 00:02:30 yields
     * 120000 + 30000 + 5000 = 155000.
     */
    fun calculateRemainingMillis(expiresAt: Long): Long {
        val convertExpireTo = expiresAt * 1000
        val formatter = SimpleDateFormat("HH:mm:ss")
        val endTime1 = formatter.format(Date(convertExpireTo).time)
        val currentTime = formatter.format(Date())
        val timeDiff = WHFormatter.timeDiff(endTime1, currentTime)
        val timeParts = timeDiff.split(":")

        val hours = timeParts[0].toInt()
        val minutes = timeParts[1].toInt() * 60 * 1000  // Convert minutes to milliseconds
        val seconds = timeParts[2].toInt() * 1000      // Convert seconds to milliseconds
        if(hours < 0) {
            return 185000
        }

        var remainingMillis = minutes + seconds
        remainingMillis += 5000  // Add 5 seconds

        return remainingMillis.toLong()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DimensionUtils.setupWindow(window)

        // Without the challenge extra the activity closes at once. Everything after this point
        // relies on responseBody being set.
        if(intent.hasExtra("2FCResponseBody")) {
            responseBody = JSONObject(intent.getStringExtra("2FCResponseBody")!!)
        }else {
            finish()
            return
        }
        parseForResetPass = intent.getBooleanExtra("parseForResetPass",false)

        binding.tvMessage.text = responseBody.getString("message")



        // Seconds since the epoch, as calculateRemainingMillis expects.
        expiresAt = responseBody.getLong("expiresAt")
        startCountdown(calculateRemainingMillis(expiresAt))

        binding.btnVerify.setOnClickListener { verifyCode() }
        binding.btnResend.setOnClickListener { requestNewAuthCode() }

        // The consent listener and receiver are set up right away, so a code SMS arriving before
        // any resend can still be caught.
        startSmsListener()
        registerSmsReceiver()

        supportedLanguages = resources.getStringArray(R.array.supportedLanguages)
        languages = Utils.convertStringArrayToListArray(supportedLanguages)

        // An empty saved language falls back to the default. The list is then searched for an
        // exact code match, and the first entry is used when none matches, which needs the
        // supportedLanguages array to be non-empty.
        var langIso = EdafApplication.selectedLanguage
        if(langIso == ""){
            langIso = LocalizedStrings.getDefaultLanguage()
            EdafApplication.selectedLanguage = LocalizedStrings.getDefaultLanguage()
        }
        for(lang in languages){
            if(lang.code!!.contentEquals(langIso)){
                selectedLang = lang
                EdafApplication.selectedLanguage = selectedLang.code
                break
            }
        }
        if(!::selectedLang.isInitialized) {
            selectedLang = languages[0]
            EdafApplication.selectedLanguage = languages[0].code
        }
        // The listener writes the choice back into selectedLang and calls prepareLocale.
        binding.languageSelector.setOnClickListener {
            _dialogManager?.showSelectionRadioDialog(LocalizedStrings.translate("ChangeLanguage"),languages,selectedLang,LanguageSelectionListener(this))
        }

        bindTexts()

        binding.inputVerificationCode.requestFocus()

        binding.btnBack.setOnClickListener { finish() }

        // The verify button is enabled only while the field holds non-whitespace text.
        binding.inputVerificationCode.editText.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    binding.btnVerify.isEnabled = p0.trim().isNotEmpty()
                }
            }
        })

    }

    /**
     * The timer may not exist if onCreate returned early. Unregistering fails when the receiver
     * was never registered or was already removed in onSmsRetrieved, and that exception is only
     * logged.
     */
    override fun onDestroy() {
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        try{
            unregisterReceiver(smsBroadcastReceiver)
        }catch (e:Exception){
            Log.d("test_log","" + e.message)
        }
        super.onDestroy()
    }

    /**
     * Shows nothing and instead stores a flag and the message text in globals. A null message is
     * saved as the text 'null' because of the string concatenation.
     */
    override fun showNotification(notificationMessage: String?) {
        Utils.saveToGlobals("openAfterNotification",2)
        Utils.saveToGlobals("notificationMessage","" + notificationMessage)
    }


}
