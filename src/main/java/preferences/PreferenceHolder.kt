package preferences

import android.content.Context
import storage.PreferenceStore

/** The app-wide preference store, set up once by the application. */
object PreferenceHolder {
    var preferenceStore: PreferenceStore? = null
        private set

    fun init(context: Context) {
        preferenceStore = PreferenceStore(context, "", "myShared")
    }

    fun store(): PreferenceStore? = preferenceStore
}
