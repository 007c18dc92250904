/*
 * Holds an order and its lines in Realm and turns it into the forms other code needs: stored
 * totals, an HTML page for printing, and JSON bodies for sending or parking. amount, grossAmount
 * and totalQuantity are stored fields, so calculateAmounts must run after the lines change. Both
 * JSON exports read these fields rather than the lines. The SerializedName keys let Gson read a
 * server order into this class, and headerJson writes the same keys by hand.
 */
package com.aldatix.models

import android.app.Activity
import android.text.TextUtils
import com.aldatix.R
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.struct.ListPrice
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.utils.gson.DateSerializer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.text.DateFormat
import java.text.NumberFormat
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
    /**
     * Holds a Status value: 0 for the active basket, 1 for parked, 2 for archived.
     */
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("date")
    var date: Date? = null
    @SerializedName("comment")
    var comment: String? = null
    @SerializedName("dailyPriority")
    var dailyPriority: Int = 0
    /**
     * The key is spelled direcShipment both when read and when written in headerJson, so the two
     * must stay alike.
     */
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
    /**
     * Net total of the lines' lineAmount, set only by calculateAmounts.
     */
    @SerializedName("amount")
    var amount: Double = 0.0
    @SerializedName("grossAmount")
    var grossAmount: Double = 0.0
    /**
     * Counts only lines whose parentLineNo is 0, so child lines add to the amounts but not to this
     * count.
     */
    @SerializedName("totalQuantity")
    var totalQuantity: Int = 0
    /**
     * Nullable, so every reader here handles null. Realm stores the lines with this header.
     */
    @SerializedName("lines")
    var lines: RealmList<SalesLine>? = RealmList()

    /**
     * value is the number kept in status.
     */
    enum class Status(val value: Int) { Active(0), Parked(1), OrderArchived(2) }

    /** Sums the lines: amount without VAT, gross amount, and the quantity of the top-level lines. */
    fun calculateAmounts() {
        // A null list returns early and keeps the old totals instead of zeroing them.
        val all = lines ?: return
        amount = all.sumOf { it.lineAmount.toDouble() }
        grossAmount = all.sumOf { it.grossAmount.toDouble() }
        // toInt drops any fraction of the summed quantity.
        totalQuantity = all.filter { it.parentLineNo == 0 }.sumOf { it.quantity }.toInt()
    }

    /** After a change of `line` (from `originalQuantity` at `originalListPrice`): the sums again. */
    fun calculateAmounts(line: SalesLine?, originalQuantity: Double?, originalListPrice: ListPrice?) = calculateAmounts()

    /**
     * Lines with no linked item or item id are skipped. An item on two lines appears twice.
     */
    val itemIdsInSalesHeader: ArrayList<String>
        get() = ArrayList(lines?.mapNotNull { it.item?.id } ?: emptyList())

    /** The lines whose price differs from the one they had when they were put into the basket. */
    val actualPriceChangedLines: List<SalesLine>
        get() = lines?.filter { it.checkActualPriceIsChanged() } ?: emptyList()

    /**
     * Filters all lines again on every read, calling checkActualPriceIsChanged on each one.
     */
    val actualPriceChangedLineCount: Int
        get() = actualPriceChangedLines.size

    /**
     * The order as a printable HTML page: customer, date, comment and a table of the lines (item,
     * unit, quantity; `withPrice` adds unit price and amount, and the totals without and with VAT).
     * Null when it has no lines.
     */
    fun generateHtmlForPreOrderDocument(activity: Activity, withPrice: Boolean): String? {
        // A null or empty list gives null, so callers get no page rather than an empty table.
        val all = lines?.takeIf { it.isNotEmpty() } ?: return null
        // Every label and data text is HTML-escaped, so a name holding < or & can't break the
        // markup. e turns null into an empty cell.
        fun t(key: String) = TextUtils.htmlEncode(LocalizedStrings.translate(key))
        fun e(text: String?) = TextUtils.htmlEncode(text ?: "")
        // The customer's name comes from Utils.getCustomer, not from customerId. A null customer
        // leaves the name empty.
        val customer = Utils.getCustomer()
        val html = StringBuilder("<html><head><meta charset=\"utf-8\"><title>${e(activity.getString(R.string.app_name))}</title>")
            .append("<style>body{font-family:sans-serif;font-size:12px}table{border-collapse:collapse;width:100%}")
            .append("th,td{border-bottom:1px solid #ccc;padding:4px;text-align:left}.n{text-align:right}</style></head><body>")
            .append("<h2>${t("Order")}</h2><p>${t("Customer")}: ${e(customerId)} ${e(customer?.name)}<br>")
            .append("${t("Date")}: ${e(DateFormat.getDateInstance().format(date ?: Date()))}")
        if (!comment.isNullOrEmpty()) html.append("<br>${t("Comment")}: ${e(comment)}")
        html.append("</p><table><tr><th>#</th><th>${t("Item")}</th><th>${t("Unit")}</th><th class=\"n\">${t("Quantity")}</th>")
        // The price headers are added under the same withPrice test as the price cells in each
        // row, so the columns stay aligned.
        if (withPrice) html.append("<th class=\"n\">${t("Price")}</th><th class=\"n\">${t("Amount")}</th>")
        html.append("</tr>")
        for (line in all) {
            // The # column shows the linked item's id, or the line's itemId when no item is
            // linked.
            html.append("<tr><td>${e(line.item?.id ?: line.itemId)}</td><td>${e(line.item?.itemName)}</td>")
                .append("<td>${e(line.unitOfMeasure?.presentationName ?: line.unitOfMeasureCode)}</td>")
                .append("<td class=\"n\">${e(NumberFormat.getNumberInstance().format(line.quantity))}</td>")
            if (withPrice) html.append("<td class=\"n\">${e(Utils.getMoney(line.actualPrice))}</td><td class=\"n\">${e(Utils.getMoney(line.lineAmount.toDouble()))}</td>")
            html.append("</tr>")
        }
        html.append("</table>")
        // These totals are summed from the lines here rather than read from amount and
        // grossAmount, so they hold even when calculateAmounts hasn't run.
        if (withPrice) html.append("<p class=\"n\">${t("TotalNoTax")}: ${e(Utils.getMoney(all.sumOf { it.lineAmount.toDouble() }))}<br>")
            .append("${t("Total")}: ${e(Utils.getMoney(all.sumOf { it.grossAmount.toDouble() }))}</p>")
        return html.append("</body></html>").toString()
    }

    /** The order as the server takes it; with `withLines`, each line's json. */
    fun getJson(withLines: Boolean): JsonObject {
        val json = headerJson()
        // A null lines list still gives an empty "lines" array.
        if (withLines) json.add("lines", JsonArray().apply { lines?.forEach { add(it.json) } })
        return json
    }

    /** The header with each line's jsonForPark, for the parked orders on the server. */
    val jsonForPark: JsonObject
        get() = headerJson().apply { add("lines", JsonArray().apply { lines?.forEach { add(it.jsonForPark) } }) }

    /**
     * Builds the header fields shared by getJson and jsonForPark, so both send the same keys.
     */
    private fun headerJson(): JsonObject {
        // One DateSerializer formats both dates. A null date is left out of the JSON rather than
        // written as null.
        val dates = DateSerializer()
        return JsonObject().apply {
            // addProperty with a null string writes a JSON null, so a null id, customerId,
            // salesPersonId, multiUserId or shipToAddressCode is sent as null.
            addProperty("id", id)
            addProperty("customerId", customerId)
            addProperty("salesPersonId", salesPersonId)
            date?.let { add("date", dates.serialize(it, Date::class.java, null)) }
            // A null comment is sent as an empty string.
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
