/*
 * Stores customers in Realm under their id. setSearch fills the lower-cased search text, and the
 * companion finds one customer by id or lists the ones not deleted, sorted by name.
 */
package com.aldatix.models

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey
import java.util.Locale

open class Customer : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var name: String? = null
    var name2: String? = null
    var priceGroup: String = ""
    var discountGroup: String = ""
    var creditLimitLCY: Double? = null
    var balance: Double? = null
    var minimumOrderAmount: Double? = null
    var isEuCustomer: Boolean? = false
    var isDeleted: Boolean? = false
    var blockStatus: Int = 0
    var locationCode: String? = null
    var search: String? = null

    /** Number and names in lower case, for the search. */
    fun setSearch() {
        // listOfNotNull drops null names, so id "C1" with name "Shop" gives "c1 shop". Locale.ROOT
        // keeps the lower-casing the same whatever the device language.
        search = listOfNotNull(id, name, name2).joinToString(" ").lowercase(Locale.ROOT)
    }

    companion object {
        @JvmStatic
        fun getCustomer(realm: Realm, id: String?): Customer? = realm.where(Customer::class.java).equalTo("id", id).findFirst()

        /** The customers not deleted, by name. */
        @JvmStatic
        fun getCustomers(realm: Realm): RealmResults<Customer> =
            realm.where(Customer::class.java).notEqualTo("isDeleted", true).sort("name").findAll()
    }
}
