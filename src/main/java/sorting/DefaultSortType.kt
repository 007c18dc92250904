package sorting

/** The app setting's default sort (AppSetting.defaultSortType), by value. */
enum class DefaultSortType(val value: Int) {
    BestMatch(0),
    ItemIdAsc(1),
    ItemIdDesc(2),
    ItemNameAsc(3),
    ItemNameDesc(4),
    PurchasedBeforeDesc(5)
}
