package com.aldatix.models

/* 0 -> All,
   10 -> All Customers,
   11 -> Customer,
   12 -> Customer Price Group,
   13 -> Customer Discount Group,
   50 -> Campaign */
enum class PriceListLineSourceType(val value: Int) {
    /**
     * The declaration order differs from the code order (12 sits before 11), so `ordinal` never
     * matches `value`. Always map through `value`.
     */
    All(0), AllCustomers(10),
    CustomerPriceGroup(12),
    Customer(11),
    CustomerDiscountGroup(13), Campaign(50);
}
