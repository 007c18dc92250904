package com.aldatix.testing

import com.aldatix.models.Item
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.Utils
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * A fresh default Realm on the stand-in and fresh globals for one test; rows are imported as the
 * sync does, from JSON with the backend's field names.
 */
class LocalData {
    private val config: RealmConfiguration
    val realm: Realm

    init {
        val app = RuntimeEnvironment.getApplication()
        Realm.init(app)
        config = RealmConfiguration.Builder().name("test.realm").allowWritesOnUiThread(true).build()
        Realm.setDefaultConfiguration(config)
        Utils.appContext = app
        app.getSharedPreferences("globals", 0).edit().clear().commit()
        realm = Realm.getDefaultInstance()
    }

    fun close() {
        realm.close()
        Realm.deleteRealm(config)
    }

    /** Imports the rows, each `defaults` overlaid with one JSON object. */
    fun <T : RealmModel> add(type: Class<T>, defaults: String, vararg rows: String) {
        val array = JSONArray()
        for (row in rows) {
            val o = JSONObject(defaults)
            JSONObject(row).let { r -> r.keys().forEach { o.put(it, r.get(it)) } }
            array.put(o)
        }
        realm.executeTransaction { it.createAllFromJson(type, array) }
    }

    fun item(id: String): Item = realm.where(Item::class.java).equalTo("id", id).findFirst()!!

    fun unit(item: Item, code: String): UnitOfMeasure = item.itemUnitOfMeasures!!.first { it.code == code }

    /** Selects the customer and stores the app settings, as sign-in does. */
    fun select(customerId: String, appSetting: String = "{}") {
        Utils.saveToGlobals("customerId", customerId)
        Utils.saveToGlobals("appSetting", appSetting)
    }

    companion object {
        const val DAY = 86_400_000L

        /** Item I1: PCS (base), BOX of 10 (sales unit), TRAY of 40; 7 % VAT. Customers C1 (group HORECA, discount group DG-A), C2 (EU, RETAIL, DG-B). */
        fun catalogue(): LocalData = LocalData().apply {
            add(Item::class.java, """{"vatPercentage": 7.0, "baseUnitOfMeasure": "PCS", "allowInvoiceDiscount": true}""",
                """{"id": "I1", "salesunitOfMeasure": "BOX", "itemUnitOfMeasures": [
                    {"id": "I1-PCS", "code": "PCS", "name": "Piece", "quantityPer": 1.0},
                    {"id": "I1-BOX", "code": "BOX", "name": "Box", "quantityPer": 10.0},
                    {"id": "I1-TRAY", "code": "TRAY", "name": "Tray", "quantityPer": 40.0}]}""",
                """{"id": "I2", "salesunitOfMeasure": "PCS", "itemUnitOfMeasures": [{"id": "I2-PCS", "code": "PCS", "name": "Piece", "quantityPer": 1.0}]}""")
            add(com.aldatix.models.Customer::class.java, "{}",
                """{"id": "C1", "name": "Bakery", "priceGroup": "HORECA", "discountGroup": "DG-A", "isEuCustomer": false}""",
                """{"id": "C2", "name": "Cafe", "priceGroup": "RETAIL", "discountGroup": "DG-B", "isEuCustomer": true}""")
        }

        /** The backend's defaults of a price list line: all customers, item I1 in PCS, a price, active, open dates. */
        const val LINE = """{"priceListCode": "PL-ALL", "sourceType": 10, "sourceNo": "", "assetType": 10, "assetNo": "I1",
            "unitOfMeasureCode": "PCS", "minimumQuantity": 0.0, "unitPrice": 0.0, "lineDiscount": 0.0, "amountType": 17,
            "status": 1, "startingDate": 0, "endingDate": 0}"""
    }
}
