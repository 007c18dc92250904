package com.aldatix.models

import com.aldatix.shared.utils.Utils
import com.google.gson.Gson

/**
 * The signed-in user, kept as JSON in the globals (Utils.getUser). Utils.getUser reads a fresh copy
 * each time, so the settings that the screens change are stored back by their setters; the
 * screens call them as properties and as setX functions.
 */
class User {
    var id: String? = null
    var code: String? = null
    var username: String? = null
    var name: String? = null
    var showPrices: Boolean = false
        set(value) { field = value; save() }
    var isPriceAllowed: Boolean = false
    var isMultiUserAccount: Boolean = false
    var showQuantityPanel: Boolean? = false
        set(value) { field = value; save() }
    var autoAddItemToBasket: Boolean = false
        set(value) { field = value; save() }
    var autoCloseProductDetailAfterBasketOperation: Boolean? = false
        set(value) { field = value; save() }
    var autoCloseScannerAfterItemFoundStatus: Boolean? = false
        set(value) { field = value; save() }
    var autoFocusToQuantityOnProductDetailScreen: Boolean = false
        set(value) { field = value; save() }
    var autoSwitchItemViews: Boolean = false
        set(value) { field = value; save() }
    /** Basket printing saves the print job to storage instead of opening the print dialog. */
    var autoPrintStatus: Boolean = false
        set(value) { field = value; save() }
    var recentlyPurchasedFilterIsActive: Boolean = false
        set(value) { field = value; save() }
    var recentlyPurchasedFilterType: Int? = null
        set(value) { field = value; save() }

    fun setShowPrice(value: Boolean) { showPrices = value }
    @JvmName("changeShowQuantityPanel") fun setShowQuantityPanel(value: Boolean?) { showQuantityPanel = value }
    @JvmName("changeAutoAddItemToBasket") fun setAutoAddItemToBasket(value: Boolean) { autoAddItemToBasket = value }
    @JvmName("changeAutoCloseProductDetailAfterBasketOperation") fun setAutoCloseProductDetailAfterBasketOperation(value: Boolean?) { autoCloseProductDetailAfterBasketOperation = value }
    @JvmName("changeAutoCloseScannerAfterItemFoundStatus") fun setAutoCloseScannerAfterItemFoundStatus(value: Boolean?) { autoCloseScannerAfterItemFoundStatus = value }
    @JvmName("changeAutoFocusToQuantityOnProductDetailScreen") fun setAutoFocusToQuantityOnProductDetailScreen(value: Boolean) { autoFocusToQuantityOnProductDetailScreen = value }
    @JvmName("changeAutoSwitchItemViews") fun setAutoSwitchItemViews(value: Boolean) { autoSwitchItemViews = value }
    @JvmName("changeRecentlyPurchasedFilterIsActive") fun setRecentlyPurchasedFilterIsActive(value: Boolean) { recentlyPurchasedFilterIsActive = value }
    @JvmName("changeRecentlyPurchasedFilterType") fun setRecentlyPurchasedFilterType(value: Int?) { recentlyPurchasedFilterType = value }

    /** Stores this user as the signed-in user. */
    private fun save() = Utils.saveToGlobals("user", Gson().toJson(this))
}
