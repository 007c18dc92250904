package app.basket.ui

/** Card size of an item carousel (BasketItemAdapter): SMALL or BIG cards. */
enum class CarouselSize {
    SMALL,
    BIG
}
