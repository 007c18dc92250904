/*
 * Turns both successful JSON replies and Volley errors into one BaseResponse, so callers check
 * isSuccess and userMessage the same way on either path.
 */
package com.aldatix.models

import com.android.volley.VolleyError
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

/** The server's reply envelope: {"success": .., "message": .., "responseBody": ..}. */
class BaseResponse(val isSuccess: Boolean, val userMessage: String, val responseBody: JsonElement?) {
    companion object {
        @JvmStatic
        fun parseFrom(json: JSONObject): BaseResponse {
            val envelope = JsonParser.parseString(json.toString()).asJsonObject
            // A missing or JSON-null field becomes false, "" or null, so a reply without "success"
            // counts as a failure.
            val success = envelope.get("success")?.takeUnless { it.isJsonNull }?.asBoolean ?: false
            val message = envelope.get("message")?.takeUnless { it.isJsonNull }?.asString ?: ""
            return BaseResponse(success, message, envelope.get("responseBody")?.takeUnless { it.isJsonNull })
        }

        /** The envelope the server sent with an error status; else the error's own message. */
        @JvmStatic
        fun parseFrom(error: VolleyError): BaseResponse {
            // This is null when no reply arrived at all, as with a timeout or no connection.
            val body = error.networkResponse?.data?.let { String(it, Charsets.UTF_8) }
            return try {
                // A null body becomes "", which JSONObject rejects with JSONException, the same as
                // a body that isn't JSON, so both fall back.
                parseFrom(JSONObject(body ?: ""))
            } catch (e: JSONException) {
                BaseResponse(false, error.message ?: "", null)
            }
        }
    }
}
