package pricing

import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.PriceListLine
import com.aldatix.models.PriceListLineAmountType
import com.aldatix.models.PriceListLineAssetType
import com.aldatix.models.PriceListLineSourceType
import com.aldatix.models.PriceListLineStatus
import com.aldatix.models.UnitOfMeasure
import com.aldatix.models.struct.ListPrice
import com.aldatix.shared.utils.Utils
import io.realm.Realm

/**
 * The price engine over the price lists in Realm. A price list line applies to a customer when it
 * is active, today lies between its starting and ending dates (0: open), its source is all
 * customers, a campaign, or the customer, its price group or its discount group, and its asset is
 * the item (or all items). For a unit of measure and quantity the best (lowest) price among the
 * price lines of that unit whose minimum quantity is reached is taken, then the best line discount.
 * A pre-order campaign line of the campaign, item and unit sets the price outright. The price
 * without discounts and campaigns is reported as `oldPrice` when it is higher.
 */
class PriceCalculator {

    /** The list price for the selected customer; a price of -99.0 when the unit has no price. */
    fun findListPrice(item: Item, unitOfMeasure: UnitOfMeasure, quantity: Double, preOrderCampaignNo: String?): ListPrice? =
        calculateListPrice(item, unitOfMeasure, quantity, preOrderCampaignNo) ?: listPrice(item, unitOfMeasure, UNAVAILABLE, 0.0, 0.0, null, false)

    /** As findListPrice; without a quantity, the price of the first quantity break. */
    fun calculatePrice(item: Item, unitOfMeasure: UnitOfMeasure, quantity: Double?, preOrderCampaignNo: String?): ListPrice? =
        findListPrice(item, unitOfMeasure, quantity ?: 0.0, preOrderCampaignNo)

    /** The list price for the selected customer (Utils.getCustomer), or null when the unit has no price. */
    fun calculateListPrice(item: Item, unitOfMeasure: UnitOfMeasure, quantity: Double, preOrderCampaignNo: String?): ListPrice? {
        val customer = Utils.getCustomer()
        return calculateListPriceForCustomer(item, unitOfMeasure, quantity, preOrderCampaignNo,
                customer?.id ?: "", customer?.priceGroup ?: "", customer?.discountGroup ?: "")
    }

    /** The list price for this customer, or null when the unit has no price. */
    fun calculateListPriceForCustomer(item: Item, unitOfMeasure: UnitOfMeasure, quantity: Double, preOrderCampaignNo: String?,
                                      customerId: String, priceGroup: String, discountGroup: String): ListPrice? {
        val realm = item.realm ?: return null
        val lines = applicableLines(realm, customerId, priceGroup, discountGroup)
                .filter { it.minimumQuantity <= quantity && (it.assetType == PriceListLineAssetType.All.value || it.assetType == PriceListLineAssetType.Item.value && it.assetNo == item.id) }
        val prices = lines.filter { it.amountType != PriceListLineAmountType.Discount.value && it.unitOfMeasureCode == unitOfMeasure.code }
        val best = prices.minByOrNull { it.unitPrice }
        val regular = prices.filter { it.sourceType != PriceListLineSourceType.Campaign.value }.minByOrNull { it.unitPrice }
        val discount = lines.filter {
            it.amountType != PriceListLineAmountType.Price.value && it.lineDiscount > 0
                    && (it.unitOfMeasureCode.isNullOrEmpty() || it.unitOfMeasureCode == unitOfMeasure.code)
        }.maxByOrNull { it.lineDiscount }
        val campaignLine = if (preOrderCampaignNo.isNullOrEmpty()) null else realm.where(PreOrderCampaignLine::class.java)
                .equalTo("headerNo", preOrderCampaignNo).equalTo("itemId", item.id)
                .equalTo("unitOfMeasureCode", unitOfMeasure.code).findFirst()

        if (campaignLine != null)
            return listPrice(item, unitOfMeasure, campaignLine.price, regular?.unitPrice ?: 0.0, 0.0, preOrderCampaignNo, true)
        if (best == null) return null
        val price = best.unitPrice * (1 - (discount?.lineDiscount ?: 0.0) / 100)
        val promotion = best.sourceType == PriceListLineSourceType.Campaign.value || discount?.sourceType == PriceListLineSourceType.Campaign.value
        return listPrice(item, unitOfMeasure, price, regular?.unitPrice ?: 0.0, best.minimumQuantity, best.priceListCode, promotion)
    }

    /** Whether a price of the item for the selected customer starts at a minimum quantity. */
    fun hasQuantityDiscount(item: Item): Boolean {
        val realm = item.realm ?: return false
        val customer = Utils.getCustomer()
        return applicableLines(realm, customer?.id ?: "", customer?.priceGroup ?: "", customer?.discountGroup ?: "")
                .any { it.assetType == PriceListLineAssetType.Item.value && it.assetNo == item.id && it.minimumQuantity > 0 }
    }

    private fun listPrice(item: Item, unitOfMeasure: UnitOfMeasure, price: Double, regularPrice: Double, minQuantity: Double,
                          priceListCode: String?, promotion: Boolean): ListPrice {
        val oldPrice = if (regularPrice > price && price != UNAVAILABLE) regularPrice else 0.0
        val profit = if (oldPrice > 0) oldPrice - price else 0.0
        val pp = if (oldPrice > 0) profit * 100 / oldPrice else 0.0
        val basePrice = if (price == UNAVAILABLE) price else price / (unitOfMeasure.quantityPer ?: 1.0)
        val byUnit = Utils.getAppSetting()?.pricePresentation == 1
        return ListPrice(oldPrice, price, profit, pp, unitOfMeasure.quantityPer, unitOfMeasure.code, minQuantity, priceListCode,
                promotion, item.allowInvoiceDiscount == true, basePrice, if (byUnit) price else basePrice,
                if (byUnit) basePrice else price, pp, null)
    }

    companion object {
        /** The price of a unit of measure that has no price. */
        const val UNAVAILABLE = -99.0

        val instance: PriceCalculator by lazy { PriceCalculator() }

        @JvmName("instanceOf")
        fun getInstance(): PriceCalculator = instance

        /** The active, current price list lines whose source is everyone, a campaign, or this customer or its groups. */
        @JvmStatic
        fun applicableLines(realm: Realm, customerId: String?, priceGroup: String?, discountGroup: String?): List<PriceListLine> {
            val now = System.currentTimeMillis()
            return realm.where(PriceListLine::class.java).equalTo("status", PriceListLineStatus.Active.value).findAll().filter {
                (it.startingDate == 0L || it.startingDate <= now) && (it.endingDate == 0L || it.endingDate >= now) &&
                        when (it.sourceType) {
                            PriceListLineSourceType.Customer.value -> !customerId.isNullOrEmpty() && it.sourceNo == customerId
                            PriceListLineSourceType.CustomerPriceGroup.value -> !priceGroup.isNullOrEmpty() && it.sourceNo == priceGroup
                            PriceListLineSourceType.CustomerDiscountGroup.value -> !discountGroup.isNullOrEmpty() && it.sourceNo == discountGroup
                            else -> true
                        }
            }
        }
    }
}
