/*
 * Holds a print job's id, user, path and numeric type, and uses Gson to turn a JSON array into a
 * list of print jobs.
 */
package com.aldatix.models

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import kotlin.jvm.JvmStatic

class PrintJob(
        var id: String,
        var userId: String,
        var path: String,
        var type: Int) {


    companion object {
        @JvmStatic
        fun parseAsList(responseBody: JsonElement): List<PrintJob>? {
            // The anonymous TypeToken keeps the List<PrintJob> element type, which type erasure
            // would otherwise lose.
            return Gson().fromJson(responseBody, object : TypeToken<List<PrintJob>>() {}.type)

        }
    }

}
