/*
 * Translated text stored in Realm and keyed by keyName, with one nullable column per language; a
 * missing translation stays null.
 */
package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Translation : RealmObject() {
    @PrimaryKey
    var keyName: String? = null
    var eng: String? = null
    var deu: String? = null
    var i: String? = null
    var fra: String? = null
    var tr: String? = null
    var nl: String? = null
}
