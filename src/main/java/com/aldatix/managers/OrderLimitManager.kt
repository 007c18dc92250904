package com.aldatix.managers

import android.app.Activity

/**
 * Made by the main screen once the customer is ready. Nothing in the app reads what it would
 * prepare (the minimum order amount is checked by BasketManager from the customer itself), so
 * preparing does nothing.
 */
class OrderLimitManager private constructor(private val activity: Activity) {
    companion object {
        fun create(activity: Activity): OrderLimitManager? = OrderLimitManager(activity)
    }

    fun prepareForCustomer() {
    }
}
