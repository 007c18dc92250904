/*
 * Checks how Utils.controlAndSetItemSoldToCustomerFlag marks catalogue items from the saved last
 * prices of one customer. It sets sold-to-customer, recently-purchased and the last purchase date,
 * and clears them for a customer with no prices.
 */
package com.aldatix.shared.utils

import com.aldatix.models.Item
import com.aldatix.models.LastPrice
import com.aldatix.testing.LocalData
import com.aldatix.testing.LocalData.Companion.DAY
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val data = LocalData.catalogue()

    @After fun close() = data.close()

    @Test fun soldToCustomerFollowsTheCustomersLastPricesAndRecentlyPurchasedTheUsersPeriod() {
        val now = System.currentTimeMillis()
        // I1 was sold to C1 10 days ago and I2 60 days ago; I2's sale today went to C2, so it does
        // not count for C1.
        data.add(LastPrice::class.java, "{}", """{"itemId": "I1", "customerId": "C1", "date": ${now - 10 * DAY}}""",
            """{"itemId": "I2", "customerId": "C1", "date": ${now - 60 * DAY}}""", """{"itemId": "I2", "customerId": "C2", "date": $now}""")
        // The user's filter type 1 sets the recent period, which here takes in 10 days but not 60.
        Utils.saveToGlobals("user", """{"id": "U1", "recentlyPurchasedFilterType": 1}""")
        fun flags(customerId: String) = data.realm.executeTransaction {
            Utils.controlAndSetItemSoldToCustomerFlag(it, it.where(Item::class.java).findAll(), customerId)
        }
        flags("C1")
        val i1 = data.item("I1")
        val i2 = data.item("I2")
        assertTrue(i1.soldToCustomer && i1.recentlyPurchased)
        // The date is kept as yyyy-MM-dd text of the sale 10 days ago.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(now - 10 * DAY)), i1.lastPurchaseDate)
        assertTrue(i2.soldToCustomer)
        assertFalse(i2.recentlyPurchased)
        // A customer with no prices clears the flags and the date set for C1.
        flags("C3")
        assertFalse(i1.soldToCustomer || i2.soldToCustomer || i1.recentlyPurchased)
        assertNull(i1.lastPurchaseDate)
    }
}
