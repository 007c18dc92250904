package com.aldatix.shared.priceCalculation

import com.aldatix.models.PriceListLineAssetType
import com.aldatix.models.PriceListLineSourceType
import io.realm.Realm
import pricing.PriceCalculator

object PLLQueryHelper {
    /**
     * The ids of the items that a current campaign or a line discount lowers for this customer.
     */
    @JvmStatic
    fun getPromotionItemIds(customerId: String?, priceGroup: String?, discountGroup: String?): List<String> =
        Realm.getDefaultInstance().use { realm ->
            PriceCalculator.applicableLines(realm, customerId, priceGroup, discountGroup)
                .filter { it.assetType == PriceListLineAssetType.Item.value && (it.sourceType == PriceListLineSourceType.Campaign.value || it.lineDiscount > 0) }
                .mapNotNull { it.assetNo }.distinct()
        }
}
