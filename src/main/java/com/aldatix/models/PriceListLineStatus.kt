/*
 * Pairs each price list line status with its stored integer code.
 */
package com.aldatix.models

/* 0 -> Draft,
   1 -> Active
   2 -> Inactive */
enum class PriceListLineStatus(val value: Int) {
    Draft(0), Active(1), Inactive(2);
}
