/*
 * Maps each kind of price list line asset to an integer code.
 */
package com.aldatix.models

enum class PriceListLineAssetType(val value: Int) {
    All(0), Item(10), ItemDiscountGroup(20);
}
