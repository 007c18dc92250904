package itemlist

/** Card sizes of item lists; SMALL is the horizontal carousel (similar products). */
enum class ItemViewSize {
    SMALL
}
