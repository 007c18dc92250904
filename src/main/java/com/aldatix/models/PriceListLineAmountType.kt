/*
 * Maps each kind of price list line amount to an integer code.
 */
package com.aldatix.models

enum class PriceListLineAmountType(val value: Int) {
    Any(0), Price(17), Discount(20);
}
