/*
 * A sync run record stored in Realm, keyed by syncId, with Long start and completion values, a
 * page counter and a language.
 */
package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class SyncStatus
    (
    @PrimaryKey
    var syncId: String? = "",
    var completedDate: Long = 0,
    var startDate: Long = 0,
    var page: Int = 0,
    var language: String? = ""
) : RealmObject()
