package com.aldatix.models

import com.aldatix.shared.extensions.getAvailableUnitOfMeasures
import com.aldatix.testing.LocalData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        data.realm.executeTransaction { item.objBaseUnitOfMeasure = item.baseUnitOfMeasureForUpdate; item.objSalesunitOfMeasure = item.salesUnitOfMeasureForUpdate }
        assertEquals("BOX", item.salesUnitOfMeasure!!.code)
        data.select("C1", """{"baseUnitOfMeasureSalesAllowed": false}""")
        assertEquals(listOf("BOX", "TRAY"), codes(item.getAvailableUnitOfMeasures()))
        data.select("C1", """{"baseUnitOfMeasureSalesAllowed": true}""")
        assertEquals(listOf("PCS", "BOX", "TRAY"), codes(item.getAvailableUnitOfMeasures()))
    }

    @Test fun unitsSortBySize() {
        data.realm.executeTransaction { item.itemUnitOfMeasures!!.reverse(); item.sortUnitOfMeasures() }
        assertEquals(listOf("PCS", "BOX", "TRAY"), codes(item.itemUnitOfMeasures))
    }

    @Test fun hiddenItemsAreLeftOutUnlessAskedFor() {
        data.realm.executeTransaction { item.isHidden = true }
        assertNull(Item.getItemQuery(data.realm, "I1", false).findFirst())
        assertSame(item, Item.getItemQuery(data.realm, "I1", true).findFirst())
        assertEquals(1L, Item.getItemsQuery(data.realm, false)!!.count())
    }

    @Test fun categoryCountsTakeTheSubcategoriesItemsAndSkipHiddenOnes() {
        data.add(Category::class.java, "{}", """{"id": "MAIN", "name": "Drinks", "isMain": true, "subCategories": [
            {"id": "WATER", "name": "Water"}, {"id": "JUICE", "name": "Juice"}]}""")
        data.realm.executeTransaction {
            item.categoryId = "MAIN"; item.subCategoryId = "WATER"
            data.item("I2").apply { categoryId = "MAIN"; subCategoryId = "JUICE"; isHidden = true }
            it.where(Category::class.java).equalTo("id", "WATER").findFirst()!!.parentCategories!!.add(it.where(Category::class.java).equalTo("id", "MAIN").findFirst()!!)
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
        data.realm.executeTransaction { item.categoryId = "MAIN"; item.lastPurchaseDate = day.format(Date(System.currentTimeMillis() - 40 * LocalData.DAY)) }
        val main = data.realm.where(Category::class.java).findFirst()!!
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
        data.realm.executeTransaction { deposit.setValues() }
        assertSame(data.item("I2"), deposit.deopositItem)
        assertEquals("BOX", CrossReference.getReferencesFromBarcode(data.realm, "4000").single().unitOfMeasureCode)
    }

    @Test fun deletedCustomersAreLeftOutAndTheRestSortByName() {
        data.add(Customer::class.java, "{}", """{"id": "C3", "name": "Astoria", "isDeleted": true}""", """{"id": "C4", "name": "Zeta"}""")
        assertEquals(listOf("C1", "C2", "C4"), Customer.getCustomers(data.realm).map { it.id })
        assertEquals("Cafe", Customer.getCustomer(data.realm, "C2")!!.name)
    }
}
