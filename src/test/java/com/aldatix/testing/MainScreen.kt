package com.aldatix.testing

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.aldatix.R
import com.aldatix.main.activity.MainActivity
import com.aldatix.main.activity.SyncActivity
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ConnectionManager
import com.aldatix.models.Direction
import com.aldatix.start.NewLoginActivity
import io.realm.Realm
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the backend's replies reach the main looper until the condition holds (5 s at most). */
fun waitOnMainLooper(condition: () -> Boolean) {
    repeat(100) {
        if (condition()) return
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    assertTrue("timed out", condition())
}

/** anna signs in on the launcher and her catalogue syncs (the backend stand-in must be running). */
fun signInAndSync() {
    val login = Robolectric.buildActivity(NewLoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.edt_user_name).setText("anna")
    login.findViewById<EditText>(R.id.edt_password).setText("anna123")
    login.findViewById<View>(R.id.btn_login).performClick()
    waitOnMainLooper { shadowOf(login).peekNextStartedActivityForResult() != null }
    val sync = Robolectric.buildActivity(SyncActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent).setup().get()
    waitOnMainLooper { sync.isFinishing }
}

/** anna signed in against the backend stand-in and her catalogue synced, as the start door does; then the main screen. */
fun signedInMainScreen(): MainActivity {
    BackendStandIn.start(0)
    ConnectionManager.baseUrl = BackendStandIn.baseUrl()
    signInAndSync()
    BasketManager.invalidateCurrentHeader()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** Stops the backend and empties the user's Realm for the next test. */
fun leaveMainScreen() {
    stopBackend()
    Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
}

fun MainActivity.nav(): NavController = Navigation.findNavController(this, R.id.nav_host_fragment)

/** The fragment the main nav host shows. */
fun MainActivity.shown(): Fragment {
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
}

/** The Direction the current destination was given under "params". */
fun MainActivity.params(): Direction = nav().currentBackStackEntry!!.arguments!!.getParcelable("params")!!

fun MainActivity.list(id: Int): RecyclerView = shown().requireView().findViewById(id)

/** The row at that position of the shown screen's list, laid out. */
fun MainActivity.row(id: Int, position: Int): View {
    val list = list(id)
    val size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
    list.measure(size, size)
    list.layout(0, 0, 2000, 2000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
