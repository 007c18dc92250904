package com.aldatix.models

import com.aldatix.models.struct.ListPrice
import com.aldatix.shared.utils.gson.DateSerializer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * A basket (status Active), a parked order or a sent one, with its lines. The amounts are kept by
 * calculateAmounts.
 */
open class SalesHeader : RealmObject() {
    @SerializedName("id") @PrimaryKey
    var id: String? = null
    @SerializedName("customerId")
    var customerId: String? = null
    @SerializedName("salesPersonId")
    var salesPersonId: String? = null
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("date")
    var date: Date? = null
    @SerializedName("comment")
    var comment: String? = null
    @SerializedName("dailyPriority")
    var dailyPriority: Int = 0
    @SerializedName("direcShipment")
    var direcShipment: Boolean = false
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("quoteType")
    var quoteType: Int = 0
    @SerializedName("showroomOrder")
    var showroomOrder: Boolean = false
    @SerializedName("multiUserId")
    var multiUserId: String? = null
    @SerializedName("requestedShipmentDate")
    var requestedShipmentDate: Date? = null
    @SerializedName("shipToAddressCode")
    var shipToAddressCode: String? = null
    @SerializedName("discount")
    var discount: Double = 0.0
    @SerializedName("directSalesAmount")
    var directSalesAmount: Double = 0.0
    @SerializedName("amount")
    var amount: Double = 0.0
    @SerializedName("grossAmount")
    var grossAmount: Double = 0.0
    @SerializedName("totalQuantity")
    var totalQuantity: Int = 0
    @SerializedName("lines")
    var lines: RealmList<SalesLine>? = RealmList()

    enum class Status(val value: Int) { Active(0), Parked(1), OrderArchived(2) }

    /** Sums the lines: amount without VAT, gross amount, and the quantity of the top-level lines. */
    fun calculateAmounts() {
        val all = lines ?: return
        amount = all.sumOf { it.lineAmount.toDouble() }
        grossAmount = all.sumOf { it.grossAmount.toDouble() }
        totalQuantity = all.filter { it.parentLineNo == 0 }.sumOf { it.quantity }.toInt()
    }

    /** After a change of `line` (from `originalQuantity` at `originalListPrice`): the sums again. */
    fun calculateAmounts(line: SalesLine?, originalQuantity: Double?, originalListPrice: ListPrice?) = calculateAmounts()

    val itemIdsInSalesHeader: ArrayList<String>
        get() = ArrayList(lines?.mapNotNull { it.item?.id } ?: emptyList())

    /** The lines whose price differs from the one they had when they were put into the basket. */
    val actualPriceChangedLines: List<SalesLine>
        get() = lines?.filter { it.checkActualPriceIsChanged() } ?: emptyList()

    val actualPriceChangedLineCount: Int
        get() = actualPriceChangedLines.size

    /** The order as the server takes it; with `withLines`, each line's json. */
    fun getJson(withLines: Boolean): JsonObject {
        val json = headerJson()
        if (withLines) json.add("lines", JsonArray().apply { lines?.forEach { add(it.json) } })
        return json
    }

    /** The header with each line's jsonForPark, for the parked orders on the server. */
    val jsonForPark: JsonObject
        get() = headerJson().apply { add("lines", JsonArray().apply { lines?.forEach { add(it.jsonForPark) } }) }

    private fun headerJson(): JsonObject {
        val dates = DateSerializer()
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("customerId", customerId)
            addProperty("salesPersonId", salesPersonId)
            date?.let { add("date", dates.serialize(it, Date::class.java, null)) }
            addProperty("comment", comment ?: "")
            addProperty("dailyPriority", dailyPriority)
            addProperty("direcShipment", direcShipment)
            addProperty("type", type)
            addProperty("quoteType", quoteType)
            addProperty("showroomOrder", showroomOrder)
            addProperty("multiUserId", multiUserId)
            requestedShipmentDate?.let { add("requestedShipmentDate", dates.serialize(it, Date::class.java, null)) }
            addProperty("shipToAddressCode", shipToAddressCode)
            addProperty("discount", discount)
            addProperty("directSalesAmount", directSalesAmount)
            addProperty("amount", amount)
            addProperty("grossAmount", grossAmount)
        }
    }
}
