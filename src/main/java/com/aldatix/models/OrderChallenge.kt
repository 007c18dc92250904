package com.aldatix.models

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken

/** An objection of the server's pre-validation to an order line (e.g. an unavailable item). */
class OrderChallenge(var itemId: String? = null, var lineNo: Int = 0, var message: String? = null) {
    companion object {
        @JvmStatic
        fun parseAsList(responseBody: JsonArray): List<OrderChallenge> =
            Gson().fromJson(responseBody, object : TypeToken<List<OrderChallenge>>() {}.type)
    }
}
