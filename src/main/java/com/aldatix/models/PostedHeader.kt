/*
 * Carries sent orders and invoices from server responses to the screens. It is Parcelable so a
 * Direction can pass it in its params, and it is also Serializable. parseAsList turns a JSON array
 * into the list.
 */
package com.aldatix.models

import android.os.Parcelable
import com.aldatix.shared.utils.gson.DateSerializer
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/** A sent order or an invoice as the server lists them; `postedHeaderType` tells which. */
@Parcelize
class PostedHeader(
    var postedHeaderId: String? = null,
    var customerId: String? = null,
    var type: Int = 0,
    var status: Int = 0,
    var amount: BigDecimal = BigDecimal.ZERO,
    var grossAmount: BigDecimal = BigDecimal.ZERO,
    var remainingAmount: BigDecimal = BigDecimal.ZERO,
    var date: Date? = null,
    var statusDescriptionKey: String? = null,
    var postedHeaderType: PostedHeaderType = PostedHeaderType.TypeOrder
) : Parcelable, Serializable {
    companion object {
        /**
         * Registers DateSerializer so that the date field is read with the same serializer
         * SalesHeader uses to write its dates. A new Gson is built on each call.
         */
        @JvmStatic
        fun parseAsList(responseBody: JsonArray): List<PostedHeader> =
            GsonBuilder().registerTypeAdapter(Date::class.java, DateSerializer()).create()
                .fromJson(responseBody, object : TypeToken<List<PostedHeader>>() {}.type)
    }
}
