/*
 * Process-wide setup and access point for the app. onCreate stores the instance, initialises
 * Realm, creates the notification channel that the upload service is configured with, parses the
 * language and branch lists, and loads localized strings. The companion exposes that state to code
 * without a Context: the instance, locale, language, preferences and a Realm accessor that
 * switches to a per-user database. Observing the process lifecycle keeps lifecycleState in step
 * with whether the app is in the foreground.
 */
package com.aldatix

import preferences.PreferenceHolder
import storage.PreferenceStore
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.multidex.MultiDex
import com.android.volley.VolleyLog
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.ListData
import com.aldatix.shared.utils.AppSingleton
import com.aldatix.shared.utils.RealmUtils
import com.aldatix.shared.utils.Utils
import io.realm.Realm
import net.gotev.uploadservice.UploadServiceConfig
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import state.LifecycleState

class EdafApplication : Application(), DefaultLifecycleObserver {
    var toast: Toast? = null
    /**
     * Stays PAUSED until the first onStart from the process lifecycle.
     */
    var lifecycleState: LifecycleState = LifecycleState.PAUSED
        private set

    companion object {
        /**
         * Null until onCreate runs, so the accessors that depend on it fail or return null before
         * then.
         */
        private var instance: EdafApplication? = null

        @Synchronized
        fun getCurrentLocale(): Locale {
            // The language code is lowercased with the device's default locale before building the
            // Locale.
            return Locale(LocalizedStrings.currentLanguage().lowercase(Locale.getDefault()))
        }

        @Synchronized
        fun getApplication(): EdafApplication? {
            return instance
        }

        /** The language the app shows, as the globals keep it. */
        fun currentLanguage(): String? = LocalizedStrings.currentLanguage()

        fun appContext(): Context? = instance?.applicationContext

        /**
         * Kept in the globals store; reads return "" when nothing was saved.
         */
        var selectedLanguage: String?
            get() = Utils.getFromGlobals("selectedLanguage", "")
            set(s) {
                Utils.saveToGlobals("selectedLanguage", s)
            }

        /**
         * A new PreferenceStore is built on each access, and getApplication()!! throws before
         * onCreate.
         */
        val sharedPrefs: PreferenceStore
            get() = PreferenceStore(getApplication()!!, "", "myShared")

        val realm: Realm?
            get() {
                try {
                    var clonedRealm = Realm.getDefaultInstance()
                    // When the default instance still points at "default.realm", that file is
                    // closed and deleted, and the per-user configuration is set up from the
                    // "realmUserId" preference; without a stored user id the getter returns null.
                    if (clonedRealm.configuration.realmFileName != null && clonedRealm.configuration.realmFileName!!.contentEquals("default.realm")) {
                        try {
                            clonedRealm.close()
                            Realm.deleteRealm(clonedRealm.configuration)
                        } catch (e: Exception) {
                        }
                        val userId = sharedPrefs.getString("realmUserId", "")!!
                        if (userId.isEmpty()) return null
                        RealmUtils.setupRealm(userId)
                        clonedRealm = Realm.getDefaultInstance()
                    }
                    return clonedRealm
                } catch (e: Throwable) {
                    val userId = sharedPrefs.getString("realmUserId", "")!!
                    if (userId.isEmpty()) return null
                    RealmUtils.setupRealm(userId)
                    return Realm.getDefaultInstance()
                }
            }
    }

    /**
     * Entries that are not valid JSON or lack "name" or "code" make getString throw JSONException
     * and are skipped, so the result can be shorter than the input array.
     */
    private fun parseListData(array: Array<String>): ArrayList<ListData> {
        val listData = ArrayList<ListData?>()
        for (s in array) {
            val data = ListData()

            try {
                val obj = JSONObject(s)
                data.name = obj.getString("name")
                data.code = obj.getString("code")
                listData += data
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return listData as ArrayList<ListData>
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate and before classes from secondary dex
        // files are loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super<Application>.onCreate()
        // The instance and Utils.appContext are set first so the following initialisers can reach
        // them.
        instance = this
        Utils.appContext = this
        PreferenceHolder.init(this)
        Realm.init(this)
        // The channel is created before the upload service is configured with the same
        // "TestChannel" id.
        createNotificationChannel2()
        UploadServiceConfig.initialize(this, "TestChannel", false)
        AppSingleton.getInstance()
        val languagesArray = resources.getStringArray(R.array.languages_array)
        val branchesArray = resources.getStringArray(R.array.branches_array)
        Utils.languagesArray = parseListData(languagesArray)
        Utils.branchaesArray = parseListData(branchesArray)
        VolleyLog.DEBUG = false
        LocalizedStrings.getInstance().load()
        // Registering here routes the process-wide start and stop events to onStart and onStop
        // below.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        lifecycleState = LifecycleState.RUNNING
    }

    override fun onStop(owner: LifecycleOwner) {
        lifecycleState = LifecycleState.PAUSED
    }

    /**
     * Android calls onTerminate only in emulated processes, so this cleanup does not run on real
     * devices.
     */
    override fun onTerminate() {
        Log.d("Application", "onTerminate: ")
        try {
            Realm.getDefaultInstance().close()
        } catch (throwable: Throwable) {
            Log.d("Application", "onTerminate: ", throwable)
        }
        Realm.getDefaultInstance().close()
        super.onTerminate()
    }

    private fun createNotificationChannel2() {
        // Notification channels exist only from API 26; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "Brightline Notification Channel"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("TestChannel", name, importance)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
