/*
 * Tests the model rules that the basket, the sync and the screens lean on. Each test works against
 * the Realm catalogue from LocalData, where item I1 has the units PCS, BOX and TRAY. Changes to
 * managed objects happen inside executeTransaction, and data.select() switches the current
 * customer and its settings between assertions, so the same item can be read under different
 * rules. Other tests cover the user settings kept in the globals and the HTML order document,
 * which needs an Activity.
 */
package com.aldatix.models

import android.app.Activity
import androidx.core.content.ContextCompat
import com.aldatix.R
import com.aldatix.shared.extensions.getAvailableUnitOfMeasures
import com.aldatix.shared.utils.Utils
import com.aldatix.testing.LocalData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The rules of the models that the basket, the sync and the screens rest on. */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {
    private val data = LocalData.catalogue()
    private val item = data.item("I1")

    @After fun close() = data.close()

    private fun codes(units: List<UnitOfMeasure>?) = units!!.map { it.code }

    @Test fun theBaseUnitIsOfferedOnlyWhenBaseUnitSalesAreAllowedOrItIsTheSalesUnit() {
        // The base and sales unit links are set from their ForUpdate fields inside a transaction,
        // which makes BOX the sales unit and PCS the base unit.
        data.realm.executeTransaction { item.objBaseUnitOfMeasure = item.baseUnitOfMeasureForUpdate; item.objSalesunitOfMeasure = item.salesUnitOfMeasureForUpdate }
        assertEquals("BOX", item.salesUnitOfMeasure!!.code)
        data.select("C1", """{"baseUnitOfMeasureSalesAllowed": false}""")
        // With base-unit sales off, PCS is dropped because it is the base unit and not the sales
        // unit; with them on, it leads the list.
        assertEquals(listOf("BOX", "TRAY"), codes(item.getAvailableUnitOfMeasures()))
        data.select("C1", """{"baseUnitOfMeasureSalesAllowed": true}""")
        assertEquals(listOf("PCS", "BOX", "TRAY"), codes(item.getAvailableUnitOfMeasures()))
    }

    @Test fun unitsSortBySize() {
        // Reversing the list first hands sortUnitOfMeasures an out-of-order list. The result runs
        // from the smallest unit to the largest.
        data.realm.executeTransaction { item.itemUnitOfMeasures!!.reverse(); item.sortUnitOfMeasures() }
        assertEquals(listOf("PCS", "BOX", "TRAY"), codes(item.itemUnitOfMeasures))
    }

    @Test fun hiddenItemsAreLeftOutUnlessAskedFor() {
        data.realm.executeTransaction { item.isHidden = true }
        // A hidden item is found only when the query is asked to include hidden items. The count
        // of 1 is the catalogue's visible items once I1 is hidden.
        assertNull(Item.getItemQuery(data.realm, "I1", false).findFirst())
        assertSame(item, Item.getItemQuery(data.realm, "I1", true).findFirst())
        assertEquals(1L, Item.getItemsQuery(data.realm, false)!!.count())
    }

    @Test fun categoryCountsTakeTheSubcategoriesItemsAndSkipHiddenOnes() {
        data.add(Category::class.java, "{}", """{"id": "MAIN", "name": "Drinks", "isMain": true, "subCategories": [
            {"id": "WATER", "name": "Water"}, {"id": "JUICE", "name": "Juice"}]}""")
        data.realm.executeTransaction {
            // I1 is visible under WATER and I2 is hidden under JUICE, so every count below leaves
            // I2 out: one product under MAIN, one subcategory with items, one item in WATER and
            // none for JUICE.
            item.categoryId = "MAIN"; item.subCategoryId = "WATER"
            data.item("I2").apply { categoryId = "MAIN"; subCategoryId = "JUICE"; isHidden = true }
        }
        val main = data.realm.where(Category::class.java).equalTo("id", "MAIN").findFirst()!!
        val water = main.subCategories!!.first()
        assertEquals("1", main.getProductCountText(data.realm))
        assertEquals(1, main.getSubCategorySize(data.realm))
        assertEquals(1L, water.getItemsCount(data.realm))
        assertEquals(0, main.getSubCategorySizeFor(data.realm, listOf("JUICE")))
        assertEquals("Drinks > Water", water.getParentPath(water, water.name))
    }

    @Test fun theRecentlyPurchasedFilterKeepsItemsBoughtWithinItsDays() {
        data.add(Category::class.java, "{}", """{"id": "MAIN", "name": "Drinks"}""")
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        // The last purchase is dated 40 days back, in the yyyy-MM-dd form the model stores.
        data.realm.executeTransaction { item.categoryId = "MAIN"; item.lastPurchaseDate = day.format(Date(System.currentTimeMillis() - 40 * LocalData.DAY)) }
        val main = data.realm.where(Category::class.java).findFirst()!!
        // With filtering off, the item counts whatever the period. 40 days falls inside threeMonth
        // but outside oneMonth, and once the customer's daysSinceLastPurchaseFilter is 90,
        // appSettingDefault keeps it too.
        assertTrue(main.hasItem(data.realm, 0, false))
        assertTrue(main.hasItem(data.realm, AppSetting.RecentlyPurchasedFilterType.threeMonth.value, true))
        assertFalse(main.hasItem(data.realm, AppSetting.RecentlyPurchasedFilterType.oneMonth.value, true))
        data.select("C1", """{"daysSinceLastPurchaseFilter": 90}""")
        assertTrue(main.hasItem(data.realm, AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value, true))
    }

    @Test fun depositsAndBarcodesFindTheirItems() {
        data.add(DepositReference::class.java, "{}", """{"id": "D1", "itemId": "I1", "depositItemId": "I2", "depositQuantity": 1, "quantity": 1}""")
        data.add(CrossReference::class.java, "{}", """{"barcode": "4000", "itemId": "I1", "unitOfMeasureCode": "BOX"}""")
        val deposit = data.realm.where(DepositReference::class.java).findFirst()!!
        // setValues() writes the linked deposit item onto the managed reference, so it has to run
        // in a transaction; deopositItem is then the very I2 object.
        data.realm.executeTransaction { deposit.setValues() }
        assertSame(data.item("I2"), deposit.deopositItem)
        assertEquals("BOX", CrossReference.getReferencesFromBarcode(data.realm, "4000").single().unitOfMeasureCode)
    }

    @Test fun deletedCustomersAreLeftOutAndTheRestSortByName() {
        // C3 would sort first by name but is deleted, so its absence shows the deleted filter;
        // Zeta coming after the catalogue's customers shows the name order.
        data.add(Customer::class.java, "{}", """{"id": "C3", "name": "Astoria", "isDeleted": true}""", """{"id": "C4", "name": "Zeta"}""")
        assertEquals(listOf("C1", "C2", "C4"), Customer.getCustomers(data.realm).map { it.id })
        assertEquals("Cafe", Customer.getCustomer(data.realm, "C2")!!.name)
    }

    @Test fun stockTextAndColoursFollowTheInventoryStatus() {
        val context = RuntimeEnvironment.getApplication()
        data.realm.executeTransaction { item.objBaseUnitOfMeasure = item.baseUnitOfMeasureForUpdate; item.inventoryQuantity = 1200 }
        // With PCS linked as the base unit, 1200 is shown grouped and followed by the base unit's
        // name.
        assertEquals("1,200 Piece", item.longQuantityText)
        // Each inventory status (0, 1 and 2) maps to its stock text key and to a background colour
        // taken from the matching colour resource.
        for ((status, text, colour) in listOf(Triple(0, "OutOfStock", R.color.stock_out), Triple(1, "LowStock", R.color.stock_low), Triple(2, "OnStock", R.color.stock_in))) {
            data.realm.executeTransaction { item.inventoryStatus = status }
            assertEquals(text, item.stockText)
            assertEquals(ContextCompat.getColor(context, colour), item.getStockBackgroundColor(context))
        }
    }

    @Test fun theRecommendedPriceProfitIsPerUnitAndForTheQuantity() {
        data.realm.executeTransaction { item.recommendedPrice = 1.0; item.objBaseUnitOfMeasure = item.baseUnitOfMeasureForUpdate }
        val box = data.unit(item, "BOX")
        // A box holds 10 pieces, so at a recommended 1.00 per piece the box's recommended price is
        // 10.00.
        assertEquals("Box (10 Piece)", item.getMeasureTextForUnit(box))
        var texts: List<String?> = emptyList()
        // Selling a box at 8.00 leaves 10.00 − 8.00 = 2.00 profit per box, 2.00 × 3 = 6.00 for the
        // quantity, and 2.00 / 8.00 = 25 % measured against the selling price. The callback gives
        // the total with its percentage, the recommended price and the profit per unit.
        item.calculateRecommendedPriceProfit(8.0, box, 3.0) { total, price, profit -> texts = listOf(total, price, profit) }
        assertEquals(listOf(Utils.getMoney(6.0) + " (" + NumberFormat.getPercentInstance().format(0.25) + ")", Utils.getMoney(10.0), Utils.getMoney(2.0)), texts)
        // At a selling price of 0 the percentage has no finite value, and the total text shows ∞.
        item.calculateRecommendedPriceProfit(0.0, box, 1.0) { total, _, _ -> assertTrue(total!!.contains("∞")) }
    }

    @Test fun theUsersSettingsAreKeptWhenSet() {
        Utils.saveToGlobals("user", """{"id": "U1", "isPriceAllowed": true}""")
        // Each setter is called on a newly fetched user and read back from yet another fetch, so
        // the settings have to reach the globals and not only one object.
        Utils.getUser()!!.setShowPrice(true)
        Utils.getUser()!!.setRecentlyPurchasedFilterType(3)
        Utils.getUser()!!.recentlyPurchasedFilterIsActive = true
        val user = Utils.getUser()!!
        assertTrue(user.showPrices && user.recentlyPurchasedFilterIsActive)
        assertEquals(3, user.recentlyPurchasedFilterType)
    }

    @Test fun theOrderDocumentListsTheLinesAndShowsPricesOnlyWhenAsked() {
        data.select("C1")
        // The header is a plain SalesHeader that is never written to Realm. Its one line is 2
        // boxes at 12.50, 25.00 in all, and C1 is selected so the customer's name appears.
        val header = SalesHeader().apply { customerId = "C1"; lines!!.add(SalesLine.initWithItem(item, data.unit(item, "BOX"), 10000, 2.0).also { it.unitPrice = 12.5 }) }
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val withPrice = header.generateHtmlForPreOrderDocument(activity, true)!!
        assertTrue(withPrice.contains("Bakery") && withPrice.contains("Box") && withPrice.contains(Utils.getMoney(25.0)))
        // Without prices the amount must not appear, and a header with no lines yields no document
        // at all.
        assertFalse(header.generateHtmlForPreOrderDocument(activity, false)!!.contains(Utils.getMoney(25.0)))
        assertNull(SalesHeader().generateHtmlForPreOrderDocument(activity, true))
    }
}
