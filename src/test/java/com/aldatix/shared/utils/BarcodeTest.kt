/*
 * Exercises the barcode lookup that MainActivity uses. scan() calls Barcode.showItemFromBarcode on
 * the signed-in main screen, and the tests check the returned result, any ModalActivity started,
 * the basket and the pick-list dialog. The auto-add flag and the credit check are switched on in
 * the globals and in Realm before scanning. The last test calls BarcodeParser directly on GS1
 * strings.
 */
package com.aldatix.shared.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.libraries.core.barcode.parser.BarcodeParser
import com.aldatix.main.activity.MainActivity
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.CrossReference
import com.aldatix.models.Customer
import com.aldatix.models.Item
import com.aldatix.shared.ModalActivity
import com.aldatix.testing.leaveMainScreen
import com.aldatix.testing.nav
import com.aldatix.testing.signedInMainScreen
import io.realm.Realm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A barcode finds its item as MainActivity looks it up (4000000010030 is I1002's, in PCS). */
@RunWith(RobolectricTestRunner::class)
class BarcodeTest {
    private val main: MainActivity = signedInMainScreen()

    @After fun leave() = leaveMainScreen()

    private fun scan(code: String) = Barcode.showItemFromBarcode(main, code, false, main.nav(), main.get_dialogManager())

    /**
     * Drains the started activities until the queue gives null. Returns the itemId extra of the
     * first ModalActivity start, or null when no modal was started.
     */
    private fun modalItemId(): String? = generateSequence { shadowOf(main).nextStartedActivity }
        .firstOrNull { it.component!!.className == ModalActivity::class.java.name }?.getStringExtra("itemId")

    @Test fun anUnknownBarcodeIsReported() {
        val result = scan("1234567890128")
        assertTrue(result.error)
        assertFalse(result.itemFound)
        // Both checks together pin this translation to that English text.
        assertEquals(LocalizedStrings.translate("CouldNotFindItemWithBarcode"), result.message)
        assertEquals("No item found with this barcode", result.message)
    }

    @Test fun oneHitOpensTheItemModal() {
        assertTrue(scan("4000000010030").itemFound)
        assertEquals("I1002", modalItemId())
    }

    @Test fun oneHitGoesToTheBasketWhenTheUserAutoAddsWithTheCodesCount() {
        val user = JSONObject(Utils.getFromGlobals("user", "{}")).put("autoAddItemToBasket", true)
        Utils.saveToGlobals("user", user.toString())
        // The parser's short form of this code is 4000000010030, I1002's barcode, and its count
        // puts 3 pieces straight into the basket instead of opening the modal.
        val result = scan("(01)04000000010030(37)3")
        assertEquals("Sparkling water 1 L added to the basket", result.message)
        val item = Realm.getDefaultInstance().where(Item::class.java).equalTo("id", "I1002").findFirst()!!
        assertEquals(3.0, BasketManager.getBasketQuantityOfItem(item, item.objSalesunitOfMeasure!!), 0.0)
        assertNull(modalItemId())
    }

    @Test fun aRefusedAutoAddReportsTheRefusal() {
        Utils.saveToGlobals("user", JSONObject(Utils.getFromGlobals("user", "{}")).put("autoAddItemToBasket", true).toString())
        Utils.saveToGlobals("appSetting", JSONObject(Utils.getFromGlobals("appSetting", "{}")).put("creditLimitCheckonSalesLine", true).toString())
        // A 0.01 limit with no balance makes the add fail the credit check. The result then
        // carries the refusal message, and the basket stays empty.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { it.where(Customer::class.java).equalTo("id", Utils.getCustomerIdFromSP()).findFirst()!!.apply { creditLimitLCY = 0.01; balance = 0.0 } }
        }
        assertEquals(LocalizedStrings.translate("InsufficientBalance"), scan("4000000010030").message)
        assertEquals(0, BasketManager.getParentLinesSize())
    }

    @Test fun severalHitsOfferThePickListOfTheVisibleItems() {
        // Two more items get the same barcode, one of them hidden. Three items match, but only the
        // 2 visible ones reach the pick list.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                val water = it.where(Item::class.java).equalTo("id", "I1001").findFirst()
                it.copyToRealm(CrossReference(water, "PCS", "I1001").apply { barcode = "4000000010030" })
                val hidden = it.where(Item::class.java).equalTo("id", "I1003").findFirst()!!.apply { isHidden = true }
                it.copyToRealm(CrossReference(hidden, "PCS", "I1003").apply { barcode = "4000000010030" })
            }
        }
        assertTrue(scan("4000000010030").itemFound)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recylerViewItems)
        assertEquals(2, list.adapter!!.itemCount)
        // Measuring and laying out the list at 1000 by 1000 makes it bind its rows; without a
        // layout, findViewHolderForAdapterPosition finds none.
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        list.measure(size, size)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("I1001", modalItemId())
    }

    @Test fun theGs1ParserReadsTheItemNumberItsShortFormAndTheCount() {
        // A plain 13-digit code is its own primary barcode, with no short form and no count.
        BarcodeParser.getResultOf("4000000010030")!!.let {
            assertEquals("4000000010030", it.primaryBarcode); assertNull(it.secondaryBarcode); assertNull(it.count)
        }
        // The 14-digit number comes back with its leading zero and, as the short form, without it;
        // the count read is 5.
        BarcodeParser.getResultOf("]C1010400000001003010LOT7\u001D375")!!.let {
            assertEquals("04000000010030", it.primaryBarcode); assertEquals("4000000010030", it.secondaryBarcode); assertEquals(5L, it.count)
        }
        // A number starting with 1 gets no short form. The 3103 field's last digit gives three
        // decimals, so 000750 reads as 0.75.
        BarcodeParser.getResultOf("(02)14000000010027(3103)000750")!!.let {
            assertEquals("14000000010027", it.primaryBarcode); assertNull(it.secondaryBarcode); assertEquals(0.75, it.count)
        }
        // Input that the parser cannot read comes back whole as the primary barcode.
        assertEquals("(00)123", BarcodeParser.getResultOf("(00)123")!!.primaryBarcode)
    }
}
