package sorting

/** The item field a sort option orders the item list by. */
enum class SortField {
    BestMatch,
    ItemId,
    ItemName,
    PurchasedBefore
}
