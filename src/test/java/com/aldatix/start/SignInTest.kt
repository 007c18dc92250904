package com.aldatix.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.lifecycle.ProcessLifecycleOwner
import app.binding.FormCardBinding
import backend.BackendStandIn
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.main.activity.SyncActivity
import com.aldatix.main.activity.VerificationActivity
import com.aldatix.managers.ConnectionManager
import com.aldatix.pushnotification.FirebaseNotificationService
import com.google.firebase.messaging.RemoteMessage
import android.app.NotificationManager
import android.content.Context
import com.aldatix.shared.utils.Utils
import com.aldatix.libraries.ui.components.inputs.EdfInputWithoutLabel
import io.realm.Realm
import org.json.JSONObject
import com.aldatix.testing.stopBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import state.LifecycleState
import java.time.Duration

/** The sign-in jobs, from the launcher through the code screen and the password change, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun startBackend() {
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
    }

    @After
    fun stop() = stopBackend()

    /** Lets Volley's replies reach the main looper until the condition holds (5 s at most). */
    private fun waitFor(condition: () -> Boolean) {
        // The sleep gives the network threads real time to answer, and idleFor advances the paused
        // main looper so that posted replies run. After the loop, the assertion checks the
        // condition one last time.
        repeat(50) {
            if (condition()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue("timed out", condition())
    }

    /**
     * setup() takes the activity through create, start and resume. With no intent given, it starts
     * as the launcher would.
     */
    private fun login(intent: Intent? = null) = Robolectric.buildActivity(NewLoginActivity::class.java, intent).setup().get()

    private fun signIn(activity: Activity, user: String, password: String) {
        activity.findViewById<EditText>(R.id.edt_user_name).setText(user)
        activity.findViewById<EditText>(R.id.edt_password).setText(password)
        activity.findViewById<View>(R.id.btn_login).performClick()
    }

    /** Signed in: the download (SyncActivity) started for result. */
    private fun signedIn(activity: Activity) =
        shadowOf(activity).peekNextStartedActivityForResult()?.intent?.component?.className == SyncActivity::class.java.name

    /**
     * Only a dialog that is still showing counts, so a dismissed dialog gives null, and so does a
     * dialog without a dialog_message view.
     */
    private fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.dialog_message)?.text?.toString()

    /**
     * Reads the text of the snack_message view found inside the first child of the view group with
     * that id. This runs synchronously, because the snack is shown without a network round trip.
     */
    private fun snack(activity: Activity) = activity.findViewById<ViewGroup>(199191).getChildAt(0)
        .findViewById<TextView>(R.id.snack_message).text.toString()

    /** The activity the screen started for result, built from its intent. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<T, Intent> {
        // nextStartedActivityForResult consumes the recorded start, so a later call sees the next
        // one. The assertion fails at once if the screen started some other activity.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        return Robolectric.buildActivity(type, started.intent).setup().get() to started.intent
    }

    /**
     * Delivers the finished screen's result code and data to the launching screen as the answer to
     * that request intent, as onActivityResult would receive it.
     */
    private fun handBack(from: Activity, to: Activity, intent: Intent) =
        shadowOf(to).receiveResult(intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    @Test
    fun signInScreenShows() {
        val activity = login()
        assertEquals("Log in", activity.findViewById<Button>(R.id.btn_login).text.toString())
        assertEquals("User name", activity.findViewById<EditText>(R.id.edt_user_name).hint.toString())
        assertEquals("English", activity.findViewById<TextView>(R.id.tv_language).text.toString())
    }

    /**
     * After a plain sign-in, the token, the user, the customer and the app settings are stored,
     * and the Realm file is bound to the user id "U1".
     */
    @Test
    fun plainUserSignsInAndTheSessionIsKept() {
        val activity = login()
        signIn(activity, "anna", "anna123")
        waitFor { signedIn(activity) }
        assertTrue(Utils.getFromGlobals("accessToken", "").isNotEmpty())
        assertEquals("U1", Utils.getUser()!!.id)
        assertEquals("C10000", Utils.getCustomerIdFromSP())
        assertEquals("EUR", Utils.getAppSetting()!!.applicationCurrency)
        // The user id is kept in the "myShared" preferences as well as in the Realm file name
        // checked next.
        assertEquals("U1", activity.getSharedPreferences("myShared", 0).getString("realmUserId", null))
        assertTrue(Realm.getDefaultConfiguration()!!.realmFileName.contains("U1"))
        assertEquals("Corner Bakery", Utils.getCustomer()!!.name)
    }

    /**
     * The dialog shows the text the server sent back, and no SyncActivity is started.
     */
    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val activity = login()
        signIn(activity, "anna", "wrong")
        waitFor { dialogMessage() != null }
        assertEquals("The user name or password is incorrect.", dialogMessage())
        assertTrue(!signedIn(activity))
    }

    /**
     * An empty password is refused on the device: the snack appears at once and no dialog opens.
     * ben's code screen likewise refuses an empty code.
     */
    @Test
    fun emptyFieldsAreRefused() {
        val activity = login()
        signIn(activity, "anna", "")
        assertEquals("Please enter your user name and password", snack(activity))
        assertNull(dialogMessage())
        signIn(activity, "ben", "ben123")
        val (code, _) = waitForNext(activity, VerificationActivity::class.java)
        code.findViewById<View>(R.id.btn_verify).performClick()
        assertEquals("Please enter the verification code", snack(code))
    }

    /**
     * Peeking does not consume the recorded start, so next() can still take it once it is there.
     */
    private fun <T : Activity> waitForNext(from: Activity, type: Class<T>): Pair<T, Intent> {
        waitFor { shadowOf(from).peekNextStartedActivityForResult() != null }
        return next(from, type)
    }

    /**
     * ben needs a second factor. A wrong code gives the server's dialog, a resend replaces the
     * pending code, and the current code finishes the screen with RESULT_OK.
     */
    @Test
    fun secondFactorUserGetsTheCodeScreen() {
        val activity = login()
        signIn(activity, "ben", "ben123")
        val (code, intent) = waitForNext(activity, VerificationActivity::class.java)
        val challenge = JSONObject(intent.getStringExtra("2FCResponseBody")!!)
        assertTrue(code.findViewById<TextView>(R.id.tv_message).text.startsWith("We sent a verification code"))
        val input = code.findViewById<EdfInputWithoutLabel>(R.id.input_verification_code).editText

        input.setText("wrong")
        code.findViewById<View>(R.id.btn_verify).performClick()
        waitFor { dialogMessage() != null }
        assertEquals("The verification code is not correct.", dialogMessage())
        // Dismissed so that the next dialogMessage() call cannot see this old message.
        ShadowDialog.getLatestDialog().dismiss()

        val first = BackendStandIn.pendingCode(challenge.getString("userId"))
        code.findViewById<View>(R.id.btn_resend).performClick()
        // Waiting until the pending code differs from the first one shows that the resend reached
        // the backend.
        waitFor { BackendStandIn.pendingCode(challenge.getString("userId")) != first }

        input.setText(BackendStandIn.pendingCode(challenge.getString("userId")))
        code.findViewById<View>(R.id.btn_verify).performClick()
        waitFor { code.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(code).resultCode)
        // The login screen only starts the sync once it gets this result back.
        handBack(code, activity, intent)
        assertTrue(signedIn(activity))
        assertEquals("U2", Utils.getUser()!!.id)
    }

    /**
     * clara must change her password. A mismatch is refused with a dialog, a match finishes the
     * screen with RESULT_OK, and the new password then signs her straight in.
     */
    @Test
    fun userWhoMustChangePasswordDoesSo() {
        val activity = login()
        signIn(activity, "clara", "clara123")
        val (change, intent) = waitForNext(activity, ChangePasswordActivity::class.java)
        // The old password goes to the change screen in the intent.
        assertEquals("clara123", intent.getStringExtra("oldPass"))
        // The form is the first child of the content root, so the binding is made over that view.
        val form = FormCardBinding.bind(change.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        form.formInput.editText.setText("clara456")
        form.formInput2.editText.setText("clara457")
        // In this form, clicking cancelButton submits the change; with "clara456" and "clara457"
        // it is refused.
        form.cancelButton.performClick()
        // Every shown dialog is searched, because the latest one may not carry the message view.
        assertEquals("The new passwords do not match", ShadowDialog.getShownDialogs().map {
            it.findViewById<TextView>(R.id.dialog_message)?.text?.toString()
        }.first { it != null })

        form.formInput2.editText.setText("clara456")
        form.cancelButton.performClick()
        waitFor { change.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        handBack(change, activity, intent)
        assertTrue(signedIn(activity))

        // A second sign-in with the new password leads directly to SyncActivity, with no change
        // screen this time.
        val again = login()
        signIn(again, "clara", "clara456")
        waitFor { signedIn(again) }
        assertEquals(SyncActivity::class.java.name, shadowOf(again).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun languageChoiceChangesTheTextsBeforeTheFirstSync() {
        val activity = login()
        assertEquals("Log in", activity.findViewById<Button>(R.id.btn_login).text.toString())
        activity.findViewById<View>(R.id.language_selector).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Choosing the second radio entry and confirming switches the screen texts to German at
        // once and stores "DEU" in the globals.
        dialog.findViewById<RadioGroup>(R.id.selection_radio_view).getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.positive_button).performClick()
        assertEquals("Anmelden", activity.findViewById<Button>(R.id.btn_login).text.toString())
        assertEquals("Benutzername", activity.findViewById<EditText>(R.id.edt_user_name).hint.toString())
        assertEquals("Deutsch", activity.findViewById<TextView>(R.id.tv_language).text.toString())
        assertEquals("DEU", Utils.getFromGlobals("selectedLanguage", ""))
    }

    @Test
    fun applicationStateFollowsTheProcess() {
        // Running the androidx startup provider under this authority lets the app's initializers
        // hook into the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.aldatix.customer.Berlin.androidx-startup")
        val controller = Robolectric.buildActivity(NewLoginActivity::class.java).setup()
        assertEquals(LifecycleState.RUNNING, EdafApplication.getApplication()!!.lifecycleState)
        controller.pause().stop()
        // ProcessLifecycleOwner reports the stop only after a short delay, so the looper is
        // advanced by a whole second before PAUSED is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LifecycleState.PAUSED, EdafApplication.getApplication()!!.lifecycleState)
    }

    /** A push message goes to the screen in front (through a broadcast kept inside the app) while the app runs (the sign-in screen keeps it for after sign-in), and to the tray once the app is in the background. */
    @Test
    fun aPushMessageShowsOnTheScreenInFrontOrInTheTray() {
        // The process clock (ProcessLifecycleOwner) keeps earlier tests' screens; its start and stop are given to the app directly.
        val app = EdafApplication.getApplication()!!
        // The login screen is put in front before the app is told that the process has started.
        val controller = Robolectric.buildActivity(NewLoginActivity::class.java).setup()
        app.onStart(ProcessLifecycleOwner.get())
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        // Each push builds a RemoteMessage whose data marks it as a notification with the given
        // body, and hands it straight to the service.
        fun push(body: String) = service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.body", body).build())
        push("Your order is on its way")
        // Idling delivers the broadcast, so the screen in front can store the message in the
        // globals.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Your order is on its way", Utils.getFromGlobals("notificationMessage", ""))
        // Only this app receives the message.
        assertEquals(app.packageName, shadowOf(app).broadcastIntents.last { it.action == "NotificationReceived" }.`package`)
        val tray = shadowOf(controller.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // While the app is in front, nothing reaches the notification tray.
        assertEquals(0, tray.size())

        // The screen stops and the app is told that the process went to the background, so the
        // next push goes to the tray.
        controller.pause().stop()
        app.onStop(ProcessLifecycleOwner.get())
        push("New prices from Monday")
        assertEquals(listOf("New prices from Monday"), tray.allNotifications.map { shadowOf(it).contentText.toString() })
        // The background push leaves the message stored by the first push unchanged.
        assertEquals("Your order is on its way", Utils.getFromGlobals("notificationMessage", ""))
    }
}
