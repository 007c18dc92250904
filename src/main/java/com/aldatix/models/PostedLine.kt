package com.aldatix.models

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/** A line of a sent order or an invoice; deposit lines name their parent by `parentLineNo`. */
class PostedLine(
    var lineNo: Int = 0,
    var itemId: String = "",
    var itemName: String? = null,
    var unitOfMeasureCode: String? = null,
    var quantity: BigDecimal? = null,
    var unitPrice: BigDecimal? = null,
    var amount: BigDecimal? = null,
    var vatPercentage: Double = 0.0,
    var parentLineNo: Int? = null
) {
    companion object {
        @JvmStatic
        fun parseAsList(responseBody: JsonArray): List<PostedLine> =
            Gson().fromJson(responseBody, object : TypeToken<List<PostedLine>>() {}.type)
    }
}
