package com.aldatix.base

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * A screen's listener for failed server requests (BaseActivity.conSessionErrorListener). The app's
 * request callbacks hand over an optional error, null when the request succeeded; handleError
 * passes a real one on to onErrorResponse.
 */
abstract class ConSessionErrorListener : Response.ErrorListener {
    fun handleError(error: VolleyError?) {
        if (error != null) onErrorResponse(error)
    }

    /** The same as handleError. */
    fun onError(error: VolleyError?) = handleError(error)
}
