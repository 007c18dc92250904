/*
 * Each public call goes through send, which queues a JSON request on one shared Volley queue,
 * while getInputStream queues a raw byte request on the same queue. Both requests join baseUrl and
 * path and carry headers built by headers() at the moment Volley sends them. Utils.appContext has
 * to be set before the first request or before baseUrl is first read, since both use it with !!.
 */
package com.aldatix.managers

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.aldatix.R
import com.aldatix.shared.utils.Utils
import org.json.JSONObject

/**
 * The app's requests to its backend (Volley). Paths are relative to the base URL, the string
 * resource server_base_url unless set here first; the signed-in user's token (globals
 * "accessToken") goes along as a Bearer token.
 */
object ConnectionManager {
    /**
     * A value set here is used as is. While it is null, the getter reads the resource and stores
     * it, so the resource is read only once until null is set again.
     */
    var baseUrl: String? = null
        get() = field ?: Utils.appContext!!.getString(R.string.server_base_url).also { field = it }

    /**
     * The queue is made on the first request, so no Volley threads start until something is sent.
     */
    private val queue: RequestQueue by lazy { Volley.newRequestQueue(Utils.appContext!!) }

    /**
     * The map is built fresh for each request, so a token stored later applies to requests sent
     * after it. With an empty token no Authorization header is sent.
     */
    private fun headers(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        val token = Utils.getFromGlobals("accessToken", "")
        if (token.isNotEmpty()) headers["Authorization"] = "Bearer $token"
        return headers
    }

    private fun send(method: Int, path: String, body: JSONObject?, l: Response.Listener<JSONObject>, e: Response.ErrorListener) {
        // The URL is plain string joining with no separator added, so a base URL ending in "/" and
        // the path "items" give ".../items".
        queue.add(object : JsonObjectRequest(method, baseUrl + path, body, l, e) {
            override fun getHeaders(): MutableMap<String, String> = headers()
        })
    }

    fun get(path: String, l: Response.Listener<JSONObject>, e: Response.ErrorListener) = send(Request.Method.GET, path, null, l, e)

    fun post(path: String, body: JSONObject?, l: Response.Listener<JSONObject>, e: Response.ErrorListener) = send(Request.Method.POST, path, body, l, e)

    fun put(path: String, body: JSONObject?, l: Response.Listener<JSONObject>, e: Response.ErrorListener) = send(Request.Method.PUT, path, body, l, e)

    fun delete(path: String, body: JSONObject?, l: Response.Listener<JSONObject>, e: Response.ErrorListener) = send(Request.Method.DELETE, path, body, l, e)

    fun postNotificationEndpoint(path: String, body: JSONObject?, l: Response.Listener<JSONObject>, e: Response.ErrorListener) = post(path, body, l, e)

    /** The reply's bytes (a PDF), with the given request headers besides the token. */
    fun getInputStream(path: String, requestParams: HashMap<String, String>, onComplete: Response.Listener<ByteArray>, onError: Response.ErrorListener) {
        queue.add(object : Request<ByteArray>(Method.GET, baseUrl + path, onError) {
            // requestParams are added after the token, so an "Authorization" key in them replaces
            // the Bearer header.
            override fun getHeaders(): MutableMap<String, String> = headers().apply { putAll(requestParams) }

            // The body is passed on as received, with no decoding; the cache entry comes from the
            // reply's headers.
            override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

            override fun deliverResponse(response: ByteArray) = onComplete.onResponse(response)
        })
    }
}
