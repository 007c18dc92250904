package com.aldatix.models

/**
 * The app settings of the signed-in user's company, kept as JSON in the globals (Utils.getAppSetting).
 */
class AppSetting {
    var allowBuyingOutOfStockItems: Boolean = false
    var baseUnitOfMeasureSalesAllowed: Boolean = false
    var newDesignEnabled: Boolean = false
    var creditLimitCheckonSalesLine: Boolean = false
    var minimumOrderAmountEnabled: Boolean = false
    var requestedShipmentDateRequired: Boolean = false
    var recommendationEngineEnabled: Boolean = false
    var basketRecommendationEnabled: Boolean = false
    var showBothSalesAndBasePriceOnItemCard: Boolean = false
    var showRecommendedPriceOnItemDetail: Boolean = false
    var showTotalPriceWithRecommendedPrice: Boolean = false
    var salesLineCommentEnabled: Boolean = false
    var filterCategoryDisabled: Boolean = false
    var debugEnabled: Boolean = false
    var pricePresentation: Int = 0
    var inventoryStatusType: Int = 0
    var itemCardNameLineCount: Int = 0
    var itemLastPriceType: Int = 0
    var daysSinceLastPurchaseFilter: Int = 0
    var defaultSortType: Int = 0
    var downloadImagesOnBackgroundType: Int = 0
    /** The start tab: "categories", "basket" or "orders"; anything else leaves the default. */
    var initialAppScreen: String? = null
    var applicationCurrency: String? = null

    enum class InventoryStatusType(val value: Int) {
        InventoryStatusTypeAmounts(1), InventoryStatusTypeTextWithBackground(2)
    }

    /** Days since the last purchase; `description` is the translation key of its name. */
    enum class RecentlyPurchasedFilterType(val value: Int, val description: String) {
        none(0, "None"), oneMonth(1, "1Month"), threeMonth(3, "3Months"), sixMonth(6, "6Months"),
        nineMonth(9, "9Months"), oneYear(12, "1Year"), oneAndHalfYear(18, "1.5Years"),
        twoYear(24, "2Years"), threeYear(36, "3Years"), appSettingDefault(-1, "Default")
    }
}
