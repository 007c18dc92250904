/*
 * Layouts for category rows with integer codes; get maps a code back, and unknown codes become
 * CategoryList.
 */
package com.aldatix.category

enum class CategoryLayoutType(val code: Int) {
    BestSeller(0),
    HeaderButton(1),
    CategoryCard(2),
    CategoryList(3);

    companion object {
        fun get(value: Int): CategoryLayoutType {
            return values().find { it.code == value } ?: CategoryList
        }
    }
}
