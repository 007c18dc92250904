/*
 * Lists the list screens, each with a fixed text value; most values are "for" plus the constant
 * name, except Category and Favorite.
 */
package com.aldatix.models

enum class ScreenType(val text: String) {
    Category("Categories"),
    Favorite("favorite"),
    BestSellers("forBestSellers"),
    BrandItems("forBrandItems"),
    SimilarProducts("forSimilarProducts"),
    DiscountedItems("forDiscountedItems"),
    NewItems("forNewItems"),
    PopularItems("forPopularItems"),
    RecommendedItems("forRecommendedItems"),
    HaveYouSeenThese("forHaveYouSeenThese"),
    MissedItems("forMissedItems"),
    PreviouslyPurchasedItems("forPreviouslyPurchasedItems")
}
