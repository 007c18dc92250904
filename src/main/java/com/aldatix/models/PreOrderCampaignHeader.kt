/*
 * Realm record of a pre-order campaign, keyed by no, that holds its lines in order.
 */
package com.aldatix.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PreOrderCampaignHeader : RealmObject() {
    @PrimaryKey
    var no: String? = null
    var name: String? = null
    var sortOrder: Int = 0
    var preOrderCampaignLines: RealmList<PreOrderCampaignLine> = RealmList()

    /**
     * Reads the size of the live line list each time.
     */
    val preOrderCampaignLineSize: Int
        get() = preOrderCampaignLines.size
}
