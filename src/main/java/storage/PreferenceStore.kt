/*
 * Reads and writes strings and booleans in one private SharedPreferences file, adding the same
 * prefix to each key on every read and write.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

/** A key-value store in the app's private shared preferences file [name]; keys get [keyPrefix]. */
class PreferenceStore(context: Context, private val keyPrefix: String, name: String) {
    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String?): String? =
        preferences.getString(keyPrefix + key, defaultValue)

    fun putString(key: String, value: String?) {
        // apply updates the in-memory values at once and writes to disk in the background. A null
        // value removes the key, so a later getString returns its default.
        preferences.edit().putString(keyPrefix + key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(keyPrefix + key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(keyPrefix + key, value).apply()
    }
}
