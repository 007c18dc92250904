package com.aldatix.managers

import android.view.View
import android.widget.TextView
import com.aldatix.EdafApplication
import com.aldatix.models.Translation
import com.aldatix.shared.utils.Utils
import com.google.gson.Gson
import io.realm.Realm

/**
 * The app's texts by key, from the translations that the sync downloads into Realm, in the
 * selected language (the globals' "selectedLanguage": ENG, DEU, I, FRA, TR or NL). Where Realm has
 * no text for a key, the one that ships with the app (assets/translations.json, the texts of the
 * screens before the first sync) stands. A key with no text in that language is shown as the key
 * itself.
 */
class LocalizedStrings private constructor() {
    private var realm: Realm? = null
    private var texts: Map<String, String> = emptyMap()

    /** Reads the texts of the current language. */
    fun load() {
        val language = currentLanguage()
        val own = realm?.takeUnless { it.isClosed }
        val source = own ?: Realm.getDefaultInstance()
        texts = (shippedTranslations() + source.where(Translation::class.java).findAll())
            .mapNotNull { row -> textIn(row, language)?.let { row.keyName!! to it } }.toMap()
        // An instance opened here is given back, so the default Realm isn't held open.
        if (own == null) source.close()
    }

    /** Reads the texts again, after the language or the translations changed. */
    fun reload() = load()

    fun translate(key: String?): String = key?.let { texts[it] } ?: key ?: ""

    operator fun get(key: String?): String = translate(key)

    private fun shippedTranslations(): List<Translation> =
        EdafApplication.appContext()?.assets?.open("translations.json")?.reader()?.use {
            Gson().fromJson(it, Array<Translation>::class.java).toList()
        } ?: emptyList()

    private fun textIn(row: Translation, language: String): String? = when (language) {
        "DEU" -> row.deu
        "I" -> row.i
        "FRA" -> row.fra
        "TR" -> row.tr
        "NL" -> row.nl
        else -> row.eng
    }?.takeIf { it.isNotEmpty() }

    companion object LocalizationCompanion {
        @JvmField
        val instance = LocalizedStrings()

        /** The companion, for Java callers. */
        @JvmField
        val companion = LocalizationCompanion

        fun getInstance(): LocalizedStrings = instance

        fun getDefaultLanguage(): String = "ENG"

        fun currentLanguage(): String =
            Utils.getFromGlobals("selectedLanguage", "").ifEmpty { getDefaultLanguage() }

        /** The Realm the texts are read from (by default, the default Realm); reloads them. */
        fun setRealm(realm: Realm?) {
            instance.realm = realm
            instance.load()
        }

        fun translate(key: String?): String = instance.translate(key)

        fun getString(key: String?): String = instance.translate(key)

        fun get(key: String?): String = instance.translate(key)

        fun localize(key: String?): String = instance.translate(key)

        /** A text view whose text is a key shows that key's text. */
        fun applyLocalization(view: View) {
            if (view is TextView) view.text = translate(view.text.toString())
        }
    }
}
