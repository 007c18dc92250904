/*
 * Realm record pairing a language code with an item description.
 */
package com.aldatix.models

import io.realm.RealmObject

open class ItemTranslation : RealmObject() {
    var languageCode: String? = null
    var description: String? = null
}
