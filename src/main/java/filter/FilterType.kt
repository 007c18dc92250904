package filter

/** What a filter group filters the item list by. Groups are shown in this order. */
enum class FilterType {
    Brand,
    Category,
    Property
}
