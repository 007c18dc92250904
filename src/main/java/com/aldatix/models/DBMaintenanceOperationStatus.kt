package com.aldatix.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** The last run of a maintenance operation; dates in epoch seconds. */
open class DBMaintenanceOperationStatus : RealmObject() {
    @PrimaryKey
    var operationId: String? = null
    var startDate: Long = 0
    var endDate: Long = 0
    var totalObjectCount: Int = 0
    var remainingObjectCount: Int = 0
    var message: String? = null
}
