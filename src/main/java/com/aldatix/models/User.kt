package com.aldatix.models

/**
 * The signed-in user, kept as JSON in the globals (Utils.getUser).
 */
class User {
    var id: String? = null
    var code: String? = null
    var username: String? = null
    var name: String? = null
    var showPrices: Boolean = false
    var isPriceAllowed: Boolean = false
    var isMultiUserAccount: Boolean = false
    var showQuantityPanel: Boolean? = false
    var autoAddItemToBasket: Boolean = false
    var autoCloseProductDetailAfterBasketOperation: Boolean? = false
    var autoCloseScannerAfterItemFoundStatus: Boolean? = false
    var autoFocusToQuantityOnProductDetailScreen: Boolean = false
    var autoSwitchItemViews: Boolean = false
    var recentlyPurchasedFilterIsActive: Boolean? = false
    var recentlyPurchasedFilterType: Int? = null
}
