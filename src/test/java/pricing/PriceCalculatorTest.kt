/*
 * Checks PriceCalculator's list-price rules against a Realm catalogue built by LocalData. Each
 * test imports price list lines, every one overlaid on the LINE defaults, and selects a customer
 * through the globals. It then reads the price, the old price, the discount or the presentation
 * price that the calculator returns. The catalogue, the item and the unit are made when the test
 * instance is created. close() drops that Realm afterwards, so no lines carry over between tests.
 */
package pricing

import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.PriceListLine
import com.aldatix.shared.priceCalculation.PLLQueryHelper
import com.aldatix.testing.LocalData
import com.aldatix.testing.LocalData.Companion.DAY
import com.aldatix.testing.LocalData.Companion.LINE
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The price rules, over price list lines imported with the backend's field names. */
@RunWith(RobolectricTestRunner::class)
class PriceCalculatorTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own freshly imported
     * catalogue.
     */
    private val data = LocalData.catalogue()
    private val calculator = PriceCalculator.getInstance()
    /**
     * I1 and its PCS unit are read from this test's Realm and serve as the defaults for most price
     * lookups.
     */
    private val item = data.item("I1")
    private val pcs = data.unit(item, "PCS")

    /**
     * Closing also deletes the Realm file, so the next test's catalogue starts empty.
     */
    @After fun close() = data.close()

    /**
     * Any field a row leaves out keeps its LINE default, which is all customers, item I1 in PCS,
     * active with open dates.
     */
    private fun lines(vararg rows: String) = data.add(PriceListLine::class.java, LINE, *rows)

    /**
     * The customer is selected first, because the calculator reads it from the globals. The !!
     * fails the test when no list price is found.
     */
    private fun priceFor(customer: String, quantity: Double = 1.0, campaign: String? = null): Double {
        data.select(customer)
        return calculator.findListPrice(item, pcs, quantity, campaign)!!.price
    }

    @Test fun quantityBreaksTakeTheBestPriceWhoseMinimumIsReached() {
        // With a break of 0.8 from 20 pieces, 19 pieces still get L1's 0.9 and 20 pieces get 0.8,
        // with minQuantity 20. I2 has no lines, so it has no quantity discount.
        lines("""{"systemId": "L1", "unitPrice": 0.9}""", """{"systemId": "L2", "minimumQuantity": 20, "unitPrice": 0.8}""")
        assertEquals(0.9, priceFor("C1", 19.0), 1e-9)
        data.select("C1")
        val price = calculator.calculateListPrice(item, pcs, 20.0, null)!!
        assertEquals(0.8, price.price, 1e-9)
        assertEquals(20.0, price.minQuantity, 1e-9)
        assertTrue(calculator.hasQuantityDiscount(item))
        assertFalse(calculator.hasQuantityDiscount(data.item("I2")))
    }

    @Test fun onlyActiveLinesWithinTheirDatesCount() {
        val now = System.currentTimeMillis()
        // L2 ended a day ago, L3 starts tomorrow and L4's status differs from the default, so only
        // L1, which runs from yesterday to tomorrow, prices the item at 0.9.
        lines("""{"systemId": "L1", "unitPrice": 0.9, "startingDate": ${now - DAY}, "endingDate": ${now + DAY}}""",
            """{"systemId": "L2", "unitPrice": 0.5, "endingDate": ${now - DAY}}""",
            """{"systemId": "L3", "unitPrice": 0.4, "startingDate": ${now + DAY}}""",
            """{"systemId": "L4", "unitPrice": 0.3, "status": 2}""")
        assertEquals(0.9, priceFor("C1"), 1e-9)
    }

    @Test fun priceGroupAndCustomerPricesApplyToTheirCustomersOnly() {
        // L2 is keyed to price group HORECA and L3 to customer C2. C1 is in HORECA and gets 0.7,
        // and C2 gets its own 0.75; neither is a promotion.
        lines("""{"systemId": "L1", "unitPrice": 0.9}""",
            """{"systemId": "L2", "sourceType": 12, "sourceNo": "HORECA", "unitPrice": 0.7}""",
            """{"systemId": "L3", "sourceType": 11, "sourceNo": "C2", "unitPrice": 0.75}""")
        assertEquals(0.7, priceFor("C1"), 1e-9)
        assertEquals(0.75, priceFor("C2"), 1e-9)
        val forC1 = calculator.calculateListPriceForCustomer(item, pcs, 1.0, null, "C1", "HORECA", "DG-A")!!
        assertEquals(0.7, forC1.price, 1e-9)
        assertFalse(forC1.promotion)
    }

    @Test fun discountGroupTakesItsLineDiscountOffThePrice() {
        // L2 is a 10 % discount line for group DG-A. For C1 the price is 0.9 × (1 − 0.10) = 0.81,
        // with old price 0.9. C2 is in DG-B and keeps 0.9.
        lines("""{"systemId": "L1", "unitPrice": 0.9}""",
            """{"systemId": "L2", "sourceType": 13, "sourceNo": "DG-A", "amountType": 20, "lineDiscount": 10.0}""")
        data.select("C1")
        val price = calculator.calculateListPrice(item, pcs, 1.0, null)!!
        assertEquals(0.81, price.price, 1e-9)
        assertEquals(0.9, price.oldPrice, 1e-9)
        assertEquals(10.0, price.discountPercentage, 1e-9)
        assertEquals(0.9, priceFor("C2"), 1e-9)
    }

    @Test fun campaignPricesAndDiscountsArePromotions() {
        // The lines under source "SUMMER" are promotions. I1 drops from 0.9 to 0.6, and I2 gets 10
        // % off its 2.0, which gives 1.8. Both items count as promotion items for C1.
        lines("""{"systemId": "L1", "unitPrice": 0.9}""",
            """{"systemId": "L2", "sourceType": 50, "sourceNo": "SUMMER", "unitPrice": 0.6}""",
            """{"systemId": "L3", "sourceType": 50, "sourceNo": "SUMMER", "assetNo": "I2", "amountType": 20, "lineDiscount": 10.0}""",
            """{"systemId": "L4", "assetNo": "I2", "unitPrice": 2.0}""")
        data.select("C1")
        val price = calculator.calculatePrice(item, pcs, null, null)!!
        assertTrue(price.promotion)
        assertEquals(0.6, price.price, 1e-9)
        assertEquals(0.9, price.oldPrice, 1e-9)
        val other = data.item("I2")
        assertEquals(1.8, calculator.calculatePrice(other, data.unit(other, "PCS"), null, null)!!.price, 1e-9)
        assertEquals(listOf("I1", "I2"), PLLQueryHelper.getPromotionItemIds("C1", "HORECA", "DG-A").sorted())
    }

    @Test fun preOrderCampaignLineSetsThePriceForItsCampaign() {
        // A pre-order campaign line for PO-1 prices I1 at 0.7. The other campaign, PO-2, falls
        // back to the list price of 0.9.
        lines("""{"systemId": "L1", "unitPrice": 0.9}""")
        data.add(PreOrderCampaignLine::class.java, "{}", """{"headerNo": "PO-1", "lineNo": 10000, "itemId": "I1", "unitOfMeasureCode": "PCS", "price": 0.7}""")
        assertEquals(0.7, priceFor("C1", campaign = "PO-1"), 1e-9)
        assertEquals(0.9, priceFor("C1", campaign = "PO-2"), 1e-9)
    }

    @Test fun aUnitWithoutPriceIsUnavailable() {
        // TRAY has no line, so there is no list price. calculatePrice returns UNAVAILABLE and
        // getActualPrice returns −99.
        lines("""{"systemId": "L1", "unitPrice": 0.9}""")
        data.select("C1")
        val tray = data.unit(item, "TRAY")
        assertNull(calculator.calculateListPrice(item, tray, 1.0, null))
        assertEquals(PriceCalculator.UNAVAILABLE, calculator.calculatePrice(item, tray, null, null)!!.price, 0.0)
        assertEquals(-99.0, item.getActualPrice(tray, 1.0), 0.0)
    }

    @Test fun basePriceIsPerBaseUnitAndThePresentationSettingPicksTheShownOne() {
        // 8.0 per BOX of 10 pieces gives a base price of 8.0 ÷ 10 = 0.8 per PCS. pricePresentation
        // 1 shows the box price with the base price as the alternate, and 0 swaps the two.
        lines("""{"systemId": "L1", "unitOfMeasureCode": "BOX", "unitPrice": 8.0}""")
        val box = data.unit(item, "BOX")
        data.select("C1", """{"pricePresentation": 1}""")
        val byUnit = calculator.calculatePrice(item, box, null, null)!!
        assertEquals(0.8, byUnit.basePrice, 1e-9)
        assertEquals(listOf(8.0, 0.8), listOf(byUnit.presentationPrice, byUnit.alternatePrice))
        data.select("C1", """{"pricePresentation": 0}""")
        val byBase = calculator.calculatePrice(item, box, null, null)!!
        assertEquals(listOf(0.8, 8.0), listOf(byBase.presentationPrice, byBase.alternatePrice))
    }
}
