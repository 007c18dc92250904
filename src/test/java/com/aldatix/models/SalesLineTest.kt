/*
 * Checks how SalesLine resolves its prices and amounts, and how SalesHeader sums its lines and
 * writes them as JSON. Two price list lines for I1 are used: 2.00 with no minimum (L1) and 1.50
 * from a quantity of 10 (L2). line() builds a PCS line numbered 10000 with −1.0 as its unit price
 * unless one is given. Amounts are read after data.select() picks the customer, and the VAT test
 * shows they follow a change of customer without rebuilding the line.
 */
package com.aldatix.models

import com.aldatix.testing.LocalData
import com.aldatix.testing.LocalData.Companion.LINE
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A basket line's amounts, from the list price or its own unit price, and the header's sums. */
@RunWith(RobolectricTestRunner::class)
class SalesLineTest {
    private val data = LocalData.catalogue().apply {
        add(PriceListLine::class.java, LINE, """{"systemId": "L1", "unitPrice": 2.0}""", """{"systemId": "L2", "minimumQuantity": 10, "unitPrice": 1.5}""")
    }
    private val item = data.item("I1")

    @After fun close() = data.close()

    private fun line(quantity: Double, unitPrice: Double = -1.0) =
        SalesLine.initWithItem(item, data.unit(item, "PCS"), 10000, quantity).also { it.unitPrice = unitPrice }

    @Test fun aNewLineTakesTheListPriceForItsQuantity() {
        data.select("C1")
        val line = line(4.0)
        // −1.0 stays on the line, so actualPrice looks up the list price, 2.00 for 4 pieces, and
        // the amount is 4 × 2.00 = 8.00. At 10 pieces the cheaper L2 applies.
        assertEquals(-1.0, line.unitPrice, 0.0)
        assertEquals(2.0, line.actualPrice, 1e-9)
        assertEquals(8.0, line.lineAmount.toDouble(), 1e-9)
        assertEquals(1.5, line(10.0).actualPrice, 1e-9)
    }

    @Test fun vatAndGrossAmountFollowTheItemsVatExceptForEuCustomers() {
        data.select("C1")
        val line = line(4.0)
        // 7 % of 8.00 is 0.56, so the gross is 8.56. After switching to C2, the same line has no
        // VAT and its gross equals the net.
        assertEquals(0.56, line.vatAmount.toDouble(), 1e-9)
        assertEquals(8.56, line.grossAmount.toDouble(), 1e-9)
        data.select("C2")
        assertEquals(0.0, line.vatAmount.toDouble(), 0.0)
        assertEquals(8.0, line.grossAmount.toDouble(), 1e-9)
    }

    @Test fun aFixedUnitPriceReplacesTheListPriceAndIsMeasuredAgainstIt() {
        data.select("C1")
        val line = line(4.0, 1.6)
        // A fixed 1.60 replaces the list price: 4 × 1.60 = 6.40.
        assertEquals(6.4, line.lineAmount.toDouble(), 1e-9)
        // The list price of 2.00 comes back as oldPrice, and pp is (2.00 − 1.60) / 2.00 × 100 =
        // 20.
        val price = line.getActualPriceLine("C1", "HORECA", "DG-A")!!
        assertEquals(1.6, price.price, 0.0)
        assertEquals(2.0, price.oldPrice, 1e-9)
        assertEquals(20.0, price.pp, 1e-9)
    }

    @Test fun thePriceWhenAddedIsKeptAndAChangeIsSeen() {
        data.select("C1")
        val line = line(4.0)
        // The price is recorded once. Raising L1 to 2.20 afterwards makes the check see a
        // difference from the recorded 2.00.
        line.checkAndCreateActualPriceWhenAddedBasket()
        assertEquals(2.0, line.actualPriceWhenAddedBasket!!, 1e-9)
        assertFalse(line.checkActualPriceIsChanged())
        data.realm.executeTransaction { data.realm.where(PriceListLine::class.java).equalTo("systemId", "L1").findFirst()!!.unitPrice = 2.2 }
        assertTrue(line.checkActualPriceIsChanged())
    }

    @Test fun theCampaignLineMatchesBothLineNumberAndCampaign() {
        // Each decoy shares only one of the header number and the line number with the line's PO-1
        // and 10000, so only the 3.00 line matches both.
        data.add(PreOrderCampaignLine::class.java, "{}", """{"headerNo": "PO-1", "lineNo": 20000, "price": 1.0}""",
            """{"headerNo": "PO-2", "lineNo": 10000, "price": 2.0}""", """{"headerNo": "PO-1", "lineNo": 10000, "price": 3.0}""")
        val line = SalesLine.initWithItem(item, data.unit(item, "PCS"), 10000, 1.0, "PO-1", 10000)
        assertEquals(3.0, line.getPreOrderCampaignLine(data.realm)!!.price, 0.0)
    }

    @Test fun theHeaderSumsItsLines() {
        data.select("C1")
        // The second line gets the number 20000 so the two lines stay apart. That gives 4 × 2.00 +
        // 2 × 3.00 = 14.00 net, 14.00 × 1.07 = 14.98 gross and 6 pieces; the item ids are listed
        // once per line, duplicates included.
        val header = SalesHeader().apply { lines!!.addAll(listOf(line(4.0), line(2.0, 3.0).also { it.lineNo = 20000 })) }
        header.calculateAmounts()
        assertEquals(14.0, header.amount, 1e-9)
        assertEquals(14.98, header.grossAmount, 1e-9)
        assertEquals(6, header.totalQuantity)
        assertEquals(arrayListOf("I1", "I1"), header.itemIdsInSalesHeader)
    }

    @Test fun theOrderSendsResolvedPricesWhileTheParkedOrderKeepsMinusOne() {
        data.select("C1")
        val header = SalesHeader().apply { id = "H1"; customerId = "C1"; lines!!.add(line(4.0)) }
        // The order JSON resolves −1 to the list price and sends the plain unit code.
        val sent = header.getJson(true).getAsJsonArray("lines")[0].asJsonObject
        assertEquals(2.0, sent["unitPrice"].asDouble, 1e-9)
        assertEquals("PCS", sent["unitOfMeasureCode"].asString)
        // The parked JSON keeps −1 and writes the unit as the item id and the code joined by a
        // hyphen, along with the header's id.
        val parked = header.jsonForPark.getAsJsonArray("lines")[0].asJsonObject
        assertEquals(-1.0, parked["unitPrice"].asDouble, 0.0)
        assertEquals("I1-PCS", parked["unitOfMeasureCode"].asString)
        assertEquals("H1", header.jsonForPark["id"].asString)
    }
}
