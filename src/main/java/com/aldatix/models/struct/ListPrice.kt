package com.aldatix.models.struct

/**
 * A price worked out by PriceCalculator for one item, unit of measure and quantity. `price` is per
 * chosen unit, `basePrice` per base unit; `presentationPrice` is the one the app setting
 * pricePresentation shows and `alternatePrice` the other. `oldPrice` is the regular price when a
 * discount or campaign lowers it, else 0. A price of -99.0 means the unit has no price.
 */
class ListPrice(
    var oldPrice: Double,
    var price: Double,
    var profit: Double,
    var pp: Double,
    var quantityPer: Double?,
    var unitOfMeasureCode: String?,
    var minQuantity: Double,
    var priceListCode: String?,
    var promotion: Boolean,
    var allowInvoiceDiscount: Boolean,
    var basePrice: Double,
    var presentationPrice: Double,
    var alternatePrice: Double,
    var discountPercentage: Double,
    var actualPriceWhenAddedBasket: Double?
)
