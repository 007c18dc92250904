/*
 * A key/value record stored in Realm, keyed by id; both fields may be null.
 */
package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SyncStatues : RealmObject() {
    @PrimaryKey
    var id : String ?= null
    var value : String ?= null
}
