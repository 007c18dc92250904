package com.aldatix.managers

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import backend.BackendStandIn
import com.aldatix.models.Customer
import com.aldatix.models.PostedLine
import com.aldatix.models.PriceListLine
import com.aldatix.shared.utils.Utils
import com.aldatix.testing.LocalData
import com.aldatix.testing.LocalData.Companion.LINE
import com.android.volley.Response
import io.realm.Realm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL

/** The basket jobs through BasketManager on the Realm stand-in: item I2 in PCS at 3.00, 7 % VAT, customer C10000. */
@RunWith(RobolectricTestRunner::class)
class BasketManagerTest {
    /**
     * The credit limit of 10.00 with a balance of 0 is what the credit test measures against. The
     * header is invalidated last, after the catalogue and the user exist, so each test starts from
     * a basket built on this data, since BasketManager's state lives outside the test instance.
     */
    private val data = LocalData.catalogue().apply {
        add(PriceListLine::class.java, LINE, """{"systemId": "L1", "assetNo": "I2", "unitPrice": 3.0}""")
        add(Customer::class.java, "{}", """{"id": "C10000", "name": "Bakery", "creditLimitLCY": 10.0, "balance": 0.0, "isEuCustomer": false}""")
        Utils.saveToGlobals("user", """{"id": "U1"}""")
        BasketManager.invalidateCurrentHeader()
    }
    private val item = data.item("I2")
    private val pcs = data.unit(item, "PCS")

    @After fun close() {
        BackendStandIn.stop()
        // BasketManager takes an instance per use and gives back only some: close them all.
        Realm.getDefaultInstance().let { while (!it.isClosed) it.close() }
        data.close()
    }

    /** Success comes as onBasketError(message), failure as onBasketChanged(error). */
    private class Result : BasketListener {
        var done = 0
        var message: String? = null
        var error: String? = null
        override fun onBasketChanged(error: BasketManager.BasketError) { this.error = error.message }
        override fun onBasketError(message: String?) { done++; this.message = message }
    }

    /**
     * Selects C10000 with these sales settings. The defaults leave credit checking off and buying
     * out of stock allowed, so only the tests that pass other values meet those limits.
     */
    private fun settings(creditCheck: Boolean = false, outOfStock: Boolean = true) = data.select("C10000",
        """{"baseUnitOfMeasureSalesAllowed": true, "allowBuyingOutOfStockItems": $outOfStock, "creditLimitCheckonSalesLine": $creditCheck}""")

    /**
     * Returns the listener at once, and the tests assert on it straight away, so increaseItem has
     * reported its local result by the time it returns.
     */
    private fun add(quantity: Double) = Result().also { BasketManager.increaseItem(item, quantity, pcs, completion = it) }

    @Test fun increaseItemAddsALineInTheUnit() {
        settings()
        assertEquals(1, add(2.0).done)
        val line = BasketManager.salesLines.single()
        assertEquals("PCS", line.unitOfMeasure!!.code)
        // The basket's first line is numbered 10000.
        assertEquals(10000, line.lineNo)
        assertEquals(2.0, BasketManager.getBasketQuantityOfItem(item, pcs), 0.0)
    }

    @Test fun increaseDecreaseAndDeleteChangeTheLine() {
        settings()
        // Two increases of the same item in the same unit add to one line (2 + 3 = 5); the later
        // single() shows that no second line was made.
        add(2.0); add(3.0)
        assertEquals(5.0, BasketManager.getBasketQuantityOfItem(item, pcs), 0.0)
        // Decreasing by 1 takes the line from 5 to 4; this listener is not checked.
        BasketManager.decreaseItem(item, 1.0, pcs, completion = Result())
        assertEquals(4.0, BasketManager.salesLines.single().quantity, 0.0)
        val r = Result()
        BasketManager.deleteItem(item, pcs, completion = r)
        assertEquals(1, r.done)
        assertEquals(0, BasketManager.getParentLinesSize())
        assertEquals(0.0, BasketManager.getBasketQuantityOfItem(item, pcs), 0.0)
    }

    /**
     * 4 × 3.00 = 12.00 net; 7 % VAT adds 0.84, so the gross is 12.84. The total quantity comes
     * back as a whole count.
     */
    @Test fun theBasketsAmountsSumItsLines() {
        settings()
        add(4.0)
        assertEquals(12.0, BasketManager.salesHeader.amount, 1e-9)
        assertEquals(12.84, BasketManager.salesHeader.grossAmount, 1e-9)
        assertEquals(4, BasketManager.getTotalQuantityOfBasket())
    }

    /**
     * With a limit of 10.00 and a balance of 0, the first add of 2 makes 6.42 gross (6.00 + 0.42)
     * and passes. The second would make 4 pieces at 12.84, above the limit, so it is refused
     * through onBasketChanged, done stays 0, and both the line and the header keep their earlier
     * values.
     */
    @Test fun aChangeBeyondTheCreditLimitIsCancelledAndTheBasketStaysAsItWas() {
        settings(creditCheck = true)
        add(2.0)
        val r = add(2.0)
        assertEquals(LocalizedStrings.get("InsufficientBalance"), r.error)
        assertEquals(0, r.done)
        assertEquals(2.0, BasketManager.salesLines.single().quantity, 0.0)
        assertEquals(6.42, BasketManager.salesHeader.grossAmount, 1e-9)
    }

    /**
     * Stock is 5 and buying out of stock is off. With 3 already in the basket, importing 4 would
     * make 7, so the line stays at 3; importing 2 makes exactly 5 and is taken. Both imports still
     * report success on the shared listener, so done is 2.
     */
    @Test fun anImportAddsToTheBasketsLineOnlyWhatTheStockStillAllows() {
        settings(outOfStock = false)
        // The item is a managed Realm object, so the write has to happen inside a transaction.
        data.realm.executeTransaction { item.inventoryQuantity = 5 }
        add(3.0)
        val r = Result()
        BasketManager.importProducts(listOf(PostedLine(itemId = "I2", unitOfMeasureCode = "PCS", quantity = BigDecimal(4))), r)
        assertEquals(3.0, BasketManager.getBasketQuantityOfItem(item, pcs), 0.0)
        BasketManager.importProducts(listOf(PostedLine(itemId = "I2", unitOfMeasureCode = "PCS", quantity = BigDecimal(2))), r)
        assertEquals(2, r.done)
        assertEquals(5.0, BasketManager.getBasketQuantityOfItem(item, pcs), 0.0)
    }

    private fun signIn() {
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
        val c = URL(BackendStandIn.baseUrl() + "Accounts/checkUser").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"userName": "anna", "password": "anna123"}""".toByteArray()) }
        val token = JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("responseBody").getString("accessToken")
        Utils.saveToGlobals("accessToken", token)
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so
     * callbacks posted there run. On a timeout it returns quietly, and the assertions that follow
     * report the failure.
     */
    private fun waitFor(r: Result) {
        repeat(100) { if (r.done > 0 || r.error != null) return; Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun sendingTheBasketPostsTheOrderAndMarksTheHeaderSent() {
        settings(); signIn()
        add(2.0)
        val header = BasketManager.salesHeader
        val r = Result()
        // The process-wide lifecycle owner is passed as the owner. The error listener does
        // nothing, so a failure that reaches it shows up only when the message assertion fails.
        BasketManager.sendSalesHeaderToServer(header, ProcessLifecycleOwner.get(), null, r, Response.ErrorListener { })
        waitFor(r)
        assertTrue(r.message, r.message!!.startsWith("Your order SO-"))
        assertEquals(2, header.status)
    }

    @Test fun parkingTheBasketSendsItAndStartsAnEmptyOne() {
        settings(); signIn()
        add(2.0)
        // The old header id is kept so the test can show that parking replaced the header with a
        // new, empty one.
        val id = BasketManager.salesHeader.id
        val r = Result()
        BasketManager.sendParkedHeaderToServer(BasketManager.salesHeader, r)
        waitFor(r)
        assertEquals(1, r.done)
        assertNotEquals(id, BasketManager.salesHeader.id)
        assertEquals(0, BasketManager.getParentLinesSize())
    }
}
