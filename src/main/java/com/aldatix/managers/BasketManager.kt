/*
 * BasketManager keeps one shopping basket per customer and sales person in Realm: a SalesHeader
 * with Active status and its RealmList of SalesLine. The salesHeader and salesLines getters
 * resolve the active header and its list, and create them if they are missing. The header is
 * cached in currentSalesHeader, so even a read can write to Realm. Mutating calls run in a Realm
 * transaction and validate with checkRulesForItem and the credit check. They keep deposit child
 * lines in step through addOrSetDepositForLine, then call updateBasketWithHeader, which
 * recalculates header amounts and broadcasts the shared BASKET_ACTION intent. Callers hear back
 * through BasketListener: onBasketChanged with a BasketError on failure, onBasketError with null
 * or a server value otherwise.
 */
package com.aldatix.managers

import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.android.volley.Response
import com.aldatix.EdafApplication
import com.aldatix.models.Customer
import com.aldatix.models.DepositReference
import com.aldatix.models.Item
import com.aldatix.models.PostedLine
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesHeader
import com.aldatix.models.SalesLine
import com.aldatix.models.UnitOfMeasure
import com.aldatix.models.struct.ListPrice
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.utils.Utils.Companion.contentEqualsWith
import com.aldatix.shared.utils.Utils.Companion.roundToAndAdd
import com.aldatix.shared.utils.Utils.Companion.useInTransaction
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.Sort
import org.json.JSONObject
import pricing.PriceCalculator
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlin.io.use

object BasketManager {
    /**
     * One Intent instance is shared by every broadcast; updateBasketWithHeader rewrites all four
     * of its extras before each send.
     */
    private val UpdateBasketIntent = Intent("BASKET_ACTION")
    /**
     * The single ApiRequest used by both createOrder and saveParkedOrderToCloud.
     */
    private val apiRequest: ApiRequest = ApiRequest()
    /**
     * Returned by getIndexOfItem when no line matches. It also equals what indexOfFirst returns on
     * no match, so both kinds of lookup compare against it.
     */
    private const val IndexNotFound: Int = -1
    /**
     * Cache for the salesHeader getter. It is reused only while still valid, managed, Active and
     * owned by the current customer. invalidateCurrentHeader, moveArchiveFromBasket and
     * sendParkedHeaderToServer set it to null.
     */
    private var currentSalesHeader: SalesHeader? = null


    // Keeps the deposit lines belonging to the given line in step with its quantity.
    @JvmStatic
    fun addOrSetDepositForLine(line: SalesLine, quantity: Double) {
        // Must run inside an open write transaction, since it copies and adds lines; setLine,
        // setItem and importProducts call it that way. The use block closes the Realm when it
        // ends.
        realmInstance.use { realm ->
            realm.where(DepositReference::class.java)
                    .equalTo("itemId", line.item?.id!!)
                    .equalTo("unitOfMeasureId", line.unitOfMeasure?.id)
                    .findAll()?.forEachIndexed { depositIndex, depositProduct ->
                depositProduct.setValues()
                // rate is the number of whole deposit packs. The divide keeps the scale of the
                // quantity string and toInt truncates. Example: quantity 12.0 with deposit
                // quantity 6 gives 2.0, so 2. Quantity 7.0 gives 1.2, so 1. Quantity 5.0 gives
                // 0.8, so 0. A deposit quantity of zero makes divide throw ArithmeticException.
                val rate = BigDecimal("$quantity")
                        .divide(BigDecimal.valueOf(depositProduct.quantity.toLong()), RoundingMode.HALF_EVEN).toInt()
                // A non-zero rate updates the existing child deposit line or creates one. A zero
                // rate removes it.
                if (rate != 0) {
                    if (depositProduct.deopositItem != null) {
                        // A child deposit line is identified by the deposit item id together with
                        // parentLineNo equal to this line's lineNo.
                        val index: Int = salesLines.indexOfFirst { basketLine ->
                            basketLine.item?.id.contentEqualsWith(depositProduct.depositItemId) && basketLine.parentLineNo == line.lineNo
                        }
                        if (index != IndexNotFound) {
                            salesLines[index]!!.apply {
                                // Example: depositQuantity 1 and rate 2 set the child quantity to
                                // 2.0.
                                this.quantity = (depositProduct.depositQuantity * rate).toDouble()
                            }
                        } else {
                            // The child gets lineNo parent + 1 + depositIndex. For parent 20000
                            // with two deposit references this gives 20001 and 20002, which stays
                            // below the next parent because new parents step by 10000. The
                            // quantity set just after overrides whatever initWithItem set.
                            SalesLine.initWithItem(depositProduct.deopositItem, depositProduct.deopositItem?.objBaseUnitOfMeasure, line.lineNo + 1 + depositIndex, rate.toDouble()).apply {
                                this.quantity = (depositProduct.depositQuantity * rate).toDouble()
                                this.parentLineNo = line.lineNo
                                this.checkAndCreateActualPriceWhenAddedBasket()
                                realm.copyToRealmOrUpdate(this)
                                salesLines.add(this)
                            }
                        }
                    }
                } else {
                    // Rate 0: the parent quantity is below one deposit pack, so any existing child
                    // deposit line for this reference is deleted.
                    if (depositProduct.deopositItem != null) {
                        val index: Int = salesLines.indexOfFirst { basketLine ->
                            basketLine.item?.id.contentEqualsWith(depositProduct.depositItemId) && basketLine.parentLineNo == line.lineNo
                        }
                        if (index != IndexNotFound) {
                            salesLines[index]?.deleteFromRealm()
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every pre-order campaign line from the active basket when its campaign line no
     * longer exists, lacks a start or end date, or has a date window that excludes the current
     * time. The first deposit child of each removed line is removed with it. Afterwards it deletes
     * the header if it is empty and broadcasts.
     */
    @JvmStatic
    fun checkCampaignLine(realm: Realm) {
        // Lines are collected first and deleted after the loop, so the list being iterated does
        // not shrink during iteration.
        var linesToDelete: RealmList<SalesLine> = RealmList()
        // An empty basket does nothing, not even a broadcast.
        if (salesLines.size != 0) {
            realm.useInTransaction {
                for (line in salesLines) {
                    if (line != null && line.preOrderCampaignNo != null && line.preOrderCampaignLineNo != 0) {
                        // The campaign line must match both the line number and the header number,
                        // as every other campaign line lookup does.
                        val campaignLine: PreOrderCampaignLine? = realm.where(PreOrderCampaignLine::class.java).equalTo("lineNo", line.preOrderCampaignLineNo).equalTo("headerNo", line.preOrderCampaignNo).findFirst()
                        if (campaignLine != null) {
                            if (campaignLine.orderDateStart != null && campaignLine.orderDateEnd != null) {
                                // Only the part before "T" is kept, so any time of day is dropped
                                // and only the calendar date is compared.
                                val orderDateStart: String = campaignLine.orderDateStart!!.split("T").get(0)
                                val orderDateEnd: String = campaignLine.orderDateEnd!!.split("T").get(0)
                                val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                // If either date fails to parse, the exception is swallowed and
                                // the line stays in the basket.
                                try {
                                    val start: Date = formatter.parse(orderDateStart)
                                    val end: Date = formatter.parse(orderDateEnd)
                                    val now: Date = Calendar.getInstance().getTime()
                                    if (now.after(end) || now.before(start)) {
                                        // Only the first child line with a matching parentLineNo
                                        // is queued. A null hasDeposit throws on the !! assertion.
                                        if (line.item?.hasDeposit!!) {
                                            salesLines.where().equalTo("parentLineNo", line.lineNo).findFirst()?.let { linesToDelete.add(it) }
                                        }
                                        linesToDelete.add(salesLines.where().equalTo("id", line.id).findFirst())
                                    }
                                } catch (e: Exception) {
                                }
                            } else {
                                if (line.item?.hasDeposit!!) {
                                    salesLines.where().equalTo("parentLineNo", line.lineNo).findFirst()?.let { linesToDelete.add(it) }
                                }
                                linesToDelete.add(salesLines.where().equalTo("id", line.id).findFirst())
                            }
                        } else {
                            if (line.item?.hasDeposit!!) {
                                salesLines.where().equalTo("parentLineNo", line.lineNo).findFirst()?.let { linesToDelete.add(it) }
                            }
                            linesToDelete.add(salesLines.where().equalTo("id", line.id).findFirst())
                        }
                    }
                }
                // Each queued line is deleted by id. The header is deleted as soon as it has no
                // lines left.
                for (deleteLine: SalesLine in linesToDelete) {
                    realm.where(SalesLine::class.java).equalTo("id", deleteLine.id).findAll().deleteAllFromRealm()

                    if ((salesHeader.lines?.size ?: 0) == 0) {
                        salesHeader.deleteFromRealm()
                    }
                }
            }
            // Runs after the transaction closes, because updateBasketWithHeader opens its own
            // transaction with executeTransaction.
            updateBasketWithHeader()
        }
    }

    /**
     * Applies the same expiry rules as checkCampaignLine, but to a given list and header, such as
     * a parked order's. It does not broadcast, and it deletes the given header once it has no
     * lines.
     */
    @JvmStatic
    fun checkCampaignLineForParked(salesLines: RealmList<SalesLine>, realm: Realm,
                                   salesHeader: SalesHeader) {
        var linesToDelete: RealmList<SalesLine> = RealmList()
        if (salesLines.size != 0) {
            realm.useInTransaction {
                for (line in salesLines) {
                    if (line != null && line.preOrderCampaignNo != null && line.preOrderCampaignLineNo != 0) {
                        val campaignLine: PreOrderCampaignLine? = realm.where(PreOrderCampaignLine::class.java).equalTo("lineNo", line.preOrderCampaignLineNo).equalTo("headerNo", line.preOrderCampaignNo).findFirst()
                        if (campaignLine != null) {
                            if (campaignLine.orderDateStart != null && campaignLine.orderDateEnd != null) {
                                val orderDateStart: String = campaignLine.orderDateStart!!.split("T").get(0)
                                val orderDateEnd: String = campaignLine.orderDateEnd!!.split("T").get(0)
                                val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                try {
                                    val start: Date = formatter.parse(orderDateStart)
                                    val end: Date = formatter.parse(orderDateEnd)
                                    val now: Date = Calendar.getInstance().getTime()
                                    if (now.after(end) || now.before(start)) {
                                        if (line.item?.hasDeposit!!) {
                                            salesLines.where().equalTo("parentLineNo", line.lineNo).findFirst()?.let { linesToDelete.add(it) }
                                        }
                                        linesToDelete.add(salesLines.where().equalTo("id", line.id).findFirst())
                                    }
                                } catch (e: Exception) {
                                }
                            } else {
                                if (line.item?.hasDeposit!!) {
                                    salesLines.where().equalTo("parentLineNo", line.lineNo).findFirst()?.let { linesToDelete.add(it) }
                                }
                                linesToDelete.add(salesLines.where().equalTo("id", line.id).findFirst())
                            }
                        } else {
                            if (line.item?.hasDeposit!!) {
                                salesLines.where().equalTo("parentLineNo", line.lineNo).findFirst()?.let { linesToDelete.add(it) }
                            }
                            linesToDelete.add(salesLines.where().equalTo("id", line.id).findFirst())
                        }
                    }
                }

                for (deleteLine: SalesLine in linesToDelete) {
                    realm.where(SalesLine::class.java).equalTo("id", deleteLine.id).findAll().deleteAllFromRealm()

                    if ((salesHeader.lines?.size ?: 0) == 0) {
                        salesHeader.deleteFromRealm()
                    }
                }
            }
        }
    }


    /**
     * Returns a BasketError for the first rule that fails, or null if all pass. The rules are
     * checked in this order: hidden item, stock, base unit sales, negative quantity, price
     * availability.
     */
    @JvmStatic
    fun checkRulesForItem(
            item: Item,
            quantity: Double,
            lineQuantity: Double,
            unitOfMeasure: UnitOfMeasure,
            unitPrice: Double,
            preOrderCampaignLineNo: Int = 0,
            preOrderCampaignHeaderNo: String = "",
            increaseEnabled: Boolean? = null,
            decreaseEnabled: Boolean? = null,
    ): BasketError? {
        if (item.isHidden == true) {
            return BasketError.create(LocalizedStrings.get("YouCannotAddThisItemToBasket"))
        }
        val newQuantity = if (increaseEnabled != null && decreaseEnabled != null) {
            if (increaseEnabled == true && decreaseEnabled == false) {
                lineQuantity + quantity
            } else if (decreaseEnabled == true && increaseEnabled == false) {
                lineQuantity - quantity
            } else {
                quantity
            }
        } else {
            quantity
        }
        // A missing app setting or a null flag throws on the !! assertion.
        if (!Utils.getAppSetting()?.allowBuyingOutOfStockItems!!) {
            if (item.inventoryQuantity <= 0) {
                return BasketError.create(LocalizedStrings.get("ItemIsOutOfStock"))
            } else if ((item.inventoryQuantity / (unitOfMeasure.quantityPer?.toDouble()
                            ?: 1.0).toDouble()) < (newQuantity as Double)) {
                return BasketError.create(LocalizedStrings.get("EnteredQuantityExceedsInventoryQuantity"))
            }
        }

        // When base unit sales are off, selling in the base unit is refused unless the base unit
        // is also the item's sales unit.
        if (!Utils.getAppSetting()?.baseUnitOfMeasureSalesAllowed!!) {
            if (unitOfMeasure.code.contentEqualsWith(item.objBaseUnitOfMeasure?.code)) {
                if (!item.objBaseUnitOfMeasure?.code.contentEqualsWith(item.salesUnitOfMeasure?.code)) {
                    return BasketError.create(LocalizedStrings.get("CannotSellFromThisUnitOfMeasure"))
                }
            }
        }
        // This checks the raw quantity argument, not newQuantity.
        if (quantity < 0.0) {
            return BasketError.create(LocalizedStrings.get("EnterNewQuantity"))
        }
        // The price for this unit and quantity equal to -99.0 is rejected only when neither a
        // campaign line number nor a campaign header number is given.
        if (item.getActualPrice(unitOfMeasure, quantity).equals(-99.0) && (preOrderCampaignLineNo == 0
                        && preOrderCampaignHeaderNo == "")) {
            return BasketError.create(LocalizedStrings.get("UnitOfMeasureUnavailable"))
        }

        return null
    }

    /**
     * Makes a stored header the active basket. It first deletes the customer's current Active
     * header, which getSelectedCustomerSalesHeader creates if none exists. It then sets the given
     * header, re-read by id, to Active. A null customerId throws.
     */
    @JvmStatic
    fun continueOrder(header: SalesHeader) {
        val id = header.id
        val currentHeader = getSelectedCustomerSalesHeader(header.customerId!!)
        realmInstance.useInTransaction { realm ->
            currentHeader.deleteFromRealm()
            val salesHeader = realm.where(SalesHeader::class.java).equalTo("id", id).findFirst()!!
            salesHeader.status = SalesHeader.Status.Active.value
            realm.copyToRealmOrUpdate(salesHeader)
        }
        // currentSalesHeader is not cleared here. A cached header that was deleted fails isValid
        // in the getter and is replaced by a fresh query.
        updateBasketWithHeader()
    }

    /**
     * Builds an unmanaged header with a random UUID id, Active status and the current time; the
     * caller must copy it into Realm. A null customerId falls back to Utils.getCustomerIdFromSP().
     */
    @JvmStatic
    fun createSalesHeader(customerId: String?): SalesHeader {
        return SalesHeader().apply {
            this.customerId = customerId ?: Utils.getCustomerIdFromSP()
            this.salesPersonId = Utils.getUser()?.id
            this.id = UUID.randomUUID().toString()
            this.status = SalesHeader.Status.Active.value
            this.date = Calendar.getInstance().time
            this.comment = ""
            this.dailyPriority = 0
            this.direcShipment = false
            this.type = 1
        }
    }

    /**
     * Lowers a basket line by quantity. It takes the list price for the current basket quantity
     * minus 1; for example, a basket quantity of 5 prices at 4. It then calls setItem with
     * decreaseEnabled, so setItem subtracts instead of assigning.
     */
    @JvmStatic
    fun decreaseItem(
            item: Item,
            quantity: Double,
            unitOfMeasure: UnitOfMeasure,
            preOrderCampaignNo: String = "",
            preOrderCampaignLineNo: Int = 0,
            completion: BasketListener?
    ) {
        // A null list price throws on the !! assertion.
        val priceListLine: ListPrice = PriceCalculator.getInstance().findListPrice(item, unitOfMeasure,
                getBasketQuantityOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo)
                        .minus(1.0), preOrderCampaignNo)!!
        val index: Int
        if (Utils.getAppSetting()?.newDesignEnabled!!) {
            index = getIndexOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo, priceListLine.price)
        } else {
            index = getIndexOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo)
        }

        if (index != IndexNotFound) {
            val line = salesLines[index]!!
            // Captures the line's price line before the change. It goes to updateBasketWithHeader
            // so only this line is recalculated, because calculateAllLines is false. No selected
            // customer throws.
            val originalPriceListLine = line.getActualPriceLine(Utils.getCustomer()!!.id, Utils.getCustomer()!!.priceGroup, Utils.getCustomer()!!.discountGroup)
            setItem(item,
                    quantity,
                    unitOfMeasure,
                    priceListLine.price,
                    null,
                    preOrderCampaignNo,
                    preOrderCampaignLineNo,
                    true,
                    false,
                    line.quantity,
                    originalPriceListLine,
                    false,
                    completion
            )
        } else {
            // No matching line: the negated quantity is passed with increaseEnabled, so the new
            // line would start below zero. When the earlier rules pass, checkRulesForItem turns it
            // away with EnterNewQuantity.
            setItem(item, -1 * quantity, unitOfMeasure, priceListLine.price, null, preOrderCampaignNo,
                    preOrderCampaignLineNo, increaseEnabled = true, completion = completion)
        }
    }

    /**
     * Deletes the parent line that matches item, unit and campaign, together with its deposits.
     * When nothing matches, completion still gets onBasketError(null), the same call as on
     * success.
     */
    @JvmStatic
    fun deleteItem(item: Item, unitOfMeasure: UnitOfMeasure, preOrderCampaignNo: String = "",
                   preOrderCampaignLineNo: Int = 0, completion: BasketListener?, unitPrice: Double = -1.0) {
        val index = getIndexOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo, unitPrice)
        if (index != IndexNotFound) {
            val line = salesLines[index]!!
            deleteLine(line, completion)
        } else {
            completion?.onBasketError(null)
        }
    }

    /**
     * Deletes the line and, for deposit items, every child line with its lineNo as parentLineNo.
     * It then recalculates totals, deletes the header if the basket is now empty, and broadcasts.
     */
    @JvmStatic
    fun deleteLine(line: SalesLine, completion: BasketListener?) {
        // The item id is read before deletion, because a deleted Realm object can no longer be
        // read.
        val itemId = line.item?.id
        realmInstance.useInTransaction {
            if (line.item?.hasDeposit!!) {
                salesLines.where().equalTo("parentLineNo", line.lineNo).findAll().deleteAllFromRealm()
            }
            salesLines.where().equalTo("id", line.id).findAll().deleteAllFromRealm()
            // Totals are recalculated before the header may be deleted in the same transaction.
            salesHeader.calculateAmounts()
            if (salesLines.isEmpty()) {
                salesHeader.deleteFromRealm()
            }
        }
        updateBasketWithHeader(false, itemId)
        completion?.onBasketError(null)
    }

    /**
     * Queries the Active header for the customer from Utils.getCustomerIdFromSP() and the current
     * user. Returns the first match or null, and never creates one.
     */
    @JvmStatic
    fun getActiveSalesHeader(): SalesHeader? {
        val realm = realmInstance
        val activeSalesHeader = realm
                .where(SalesHeader::class.java)
                .equalTo("status", SalesHeader.Status.Active.value)
                .equalTo("customerId", Utils.getCustomerIdFromSP())
                .equalTo("salesPersonId", Utils.getUser()?.id)
                .findFirst()
        realm.close()
        return activeSalesHeader
    }

    /**
     * Returns the matched parent line's quantity, or 0.0 when no line matches.
     */
    @JvmStatic
    fun getBasketQuantityOfItem(item: Item, unitOfMeasure: UnitOfMeasure, preOrderCampaignNo: String = "", preOrderCampaignLineNo: Int = 0,
                                customUnitPrice: Double = -1.0): Double {
        val index = getIndexOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo, customUnitPrice)
        if (index != IndexNotFound) {
            salesLines[index]?.let {
                return it.quantity
            }
        }

        return 0.0
    }

    /**
     * Finds the first parent line (parentLineNo 0) with the same item id, unit id, campaign line
     * number and campaign number, so deposit children never match. A line whose campaign number is
     * null never matches, even for the default "".
     */
    @JvmStatic
    fun getIndexOfItem(item: Item, unitOfMeasure: UnitOfMeasure, preOrderCampaignNo: String = "", preOrderCampaignLineNo: Int = 0,
                       customUnitPrice: Double = -1.0): Int {
        salesLines.forEachIndexed { i, line ->
            if (line.item?.id?.contentEquals(item.id) == true) {
                if (line.unitOfMeasure?.id?.contentEquals(unitOfMeasure.id) == true && line.parentLineNo == 0) {
                    if (line.preOrderCampaignLineNo == preOrderCampaignLineNo && line.preOrderCampaignNo?.contentEquals(preOrderCampaignNo) == true) {
                        return i
                    }
                }
            }
        }
        return IndexNotFound
    }

    /**
     * Counts lines that are not deposit children. Reading salesLines can create the header and its
     * list.
     */
    @JvmStatic
    fun getParentLinesSize(): Int {
        return salesLines.where().equalTo("parentLineNo", 0).findAll()?.size ?: 0
    }

    /**
     * The application's Realm; a null value throws on the !! assertion.
     */
    private val realmInstance: Realm
        get() = EdafApplication.realm!!

    /**
     * Resolves the basket header in three steps: reuse the cache if still acceptable, query an
     * existing Active header, or create one. Creation joins an open transaction when there is one
     * and otherwise uses its own, because Realm throws on a nested beginTransaction.
     */
    @JvmStatic
    val salesHeader: SalesHeader
        get() {
            currentSalesHeader?.let {
                if (Utils.getCustomer() != null && it.isValid && it.isManaged && it.status == SalesHeader.Status.Active.value && it.customerId.contentEqualsWith(Utils.getCustomer()?.id)) {
                    return it
                }
            }
            getActiveSalesHeader()?.let {
                currentSalesHeader = it
                return it
            }
            val realm = realmInstance
            if (realm.isInTransaction) {
                val activeSalesHeader = createSalesHeader(null)
                realm.copyToRealmOrUpdate(activeSalesHeader)
                currentSalesHeader = activeSalesHeader

                return activeSalesHeader
            } else {
                realm.beginTransaction()
                val activeSalesHeader = createSalesHeader(null)
                realm.copyToRealmOrUpdate(activeSalesHeader)
                realm.commitTransaction()
                realm.close()

                currentSalesHeader = activeSalesHeader

                return activeSalesHeader
            }
        }

    /**
     * Returns the header's lines when they are loaded and non-empty. Otherwise it assigns a new
     * empty RealmList and saves the header, using the same transaction handling as salesHeader.
     * While the basket is empty, every read therefore writes.
     */
    @JvmStatic
    val salesLines: RealmList<SalesLine>
        get() {
            salesHeader.lines?.let {
                if (it.isValid && it.isLoaded && !it.isEmpty()) {
                    return it
                }
            }
            val realm = realmInstance
            if (realm.isInTransaction) {
                salesHeader.lines = RealmList()
                realm.copyToRealmOrUpdate(salesHeader)
            } else {
                realm.beginTransaction()
                salesHeader.lines = RealmList()
                realm.copyToRealmOrUpdate(salesHeader)
                realm.commitTransaction()
                realm.close()
            }

            return salesHeader.lines!!
        }

    /**
     * Like getActiveSalesHeader, but for the given customer and creating a header when none
     * exists. Its beginTransaction has no isInTransaction guard, so it must not be called inside
     * an open transaction when the header is missing.
     */
    @JvmStatic
    fun getSelectedCustomerSalesHeader(customerId: String): SalesHeader {
        val realm = realmInstance
        var salesHeader = realm
                .where(SalesHeader::class.java)
                .equalTo("status", SalesHeader.Status.Active.value)
                .equalTo("customerId", customerId)
                .equalTo("salesPersonId", Utils.getUser()?.id)
                .findFirst()
        if (salesHeader == null) {
            realm.beginTransaction()
            salesHeader = createSalesHeader(customerId)
            realm.copyToRealmOrUpdate(salesHeader)
            realm.commitTransaction()
        }
        realm.close()

        return salesHeader
    }

    /**
     * Reads the header's stored totalQuantity, which is only as current as the last
     * calculateAmounts.
     */
    @JvmStatic
    fun getTotalQuantityOfBasket(): Int {
        return salesHeader.totalQuantity
    }

    @JvmStatic
    val updateBasketIntent: Intent
        get() = UpdateBasketIntent

    // The basket total plus the given amount must stay within the customer's remaining credit.
    @JvmStatic
    fun hasEnoughCreditForLine(lineGrossAmount: BigDecimal = BigDecimal(0)): Boolean {
        // A credit limit of zero or below disables the check. Example: limit 1000 and balance 700
        // leave 300 available. A header gross of 250 plus a line amount of 60 gives 310, so the
        // check returns false.
        if (Utils.getCustomer()?.creditLimitLCY!! > 0.0) {
            val totalAmount = salesHeader.grossAmount.toBigDecimal() + lineGrossAmount
            val availableCredit = Utils.getCustomer()?.creditLimitLCY!!.toBigDecimal() - Utils.getCustomer()?.balance!!.toBigDecimal()
            if (totalAmount > availableCredit) {
                return false
            }
        }
        return true
    }

    /**
     * Raises a basket line by quantity. It prices the current basket quantity plus 1; for example,
     * 2 in the basket prices at 3. A new line is created when none matches.
     */
    @JvmStatic
    fun increaseItem(
            item: Item,
            quantity: Double,
            unitOfMeasure: UnitOfMeasure,
            preOrderCampaignNo: String = "",
            preOrderCampaignLineNo: Int = 0,
            completion: BasketListener?
    ) {
        val priceListLine = PriceCalculator.getInstance().findListPrice(item, unitOfMeasure,
                getBasketQuantityOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo)
                        .plus(1.0), null)!!

        // An unavailable price outside a campaign only shows a toast and returns; completion is
        // never called on this path.
        if (priceListLine.price == -99.0 && preOrderCampaignLineNo == 0) {
            ToastUtils.companion.showToast(LocalizedStrings.get("UnitOfMeasureUnavailable"))
            return
        }

        val index = getIndexOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo, priceListLine.price)
        if (index != IndexNotFound) {
            val line = salesLines[index]!!
            val originalPriceListLine = line.getActualPriceLine(Utils.getCustomer()!!.id, Utils.getCustomer()!!.priceGroup, Utils.getCustomer()!!.discountGroup)
            // increaseEnabled makes setItem add quantity to the existing line quantity.
            setItem(item,
                    quantity,
                    unitOfMeasure,
                    priceListLine.price,
                    null,
                    preOrderCampaignNo,
                    preOrderCampaignLineNo,
                    false,
                    true,
                    line.quantity,
                    originalPriceListLine,
                    false,
                    completion
            )
        } else {
            setItem(item, quantity, unitOfMeasure, priceListLine.price, null, preOrderCampaignNo,
                    preOrderCampaignLineNo, calculateAllLines = false, completion = completion)
            Log.d("test_log", "1 index not found, created new line unitPrice : ${priceListLine.price}")
        }
    }

    /**
     * Forces the next salesHeader read to query Realm again instead of using the cache.
     */
    @JvmStatic
    fun invalidateCurrentHeader() {
        currentSalesHeader = null
    }

    /**
     * Merges lines that shouldMerge treats as equal. Each later line's quantity is summed into the
     * earlier one and the later line is deleted by lineNo. Lines whose quantity ends at 0 are
     * deleted too. Deposit lines merge only when their parent lines also merge.
     */
    @JvmStatic
    fun mergeLinesWithSameItems() {
        val idsToDelete = mutableSetOf<Int>()
        realmInstance.useInTransaction {
            for (i in 0 until salesLines.size) {
                val tempLine = salesLines[i]!!
                for (j in i + 1 until salesLines.size) {
                    val toMergeLine = salesLines[j]!!
                    if (shouldMerge(toMergeLine, tempLine)) {
                        // For two deposit lines the parents are looked up by lineNo equal to their
                        // parentLineNo. If either parent is missing, the pair is skipped.
                        if (tempLine.item?.isDeposit!! && toMergeLine.item?.isDeposit!!) {
                            val athorLine = salesLines.where().equalTo("lineNo", tempLine.parentLineNo).findAll()
                            val anatherLine = salesLines.where().equalTo("lineNo", toMergeLine.parentLineNo).findAll()
                            if (athorLine.isEmpty() || anatherLine.isEmpty())
                                continue

                            val motherLine = athorLine.first()!!
                            val fatherLine = anatherLine.first()!!

                            if (shouldMerge(fatherLine, motherLine)) {
                                idsToDelete.add(toMergeLine.lineNo)
                                tempLine.quantity = tempLine.quantity + toMergeLine.quantity
                            }
                            // Deposit pairs never fall through to the plain merge below, even when
                            // their parents differ.
                            continue
                        }
                        idsToDelete.add(toMergeLine.lineNo)
                        tempLine.quantity = tempLine.quantity + toMergeLine.quantity
                    }
                }

                // Example: a line left at quantity 0.0 after merging is marked for deletion.
                if (tempLine.quantity == 0.0) {
                    idsToDelete.add(tempLine.lineNo)
                }
            }

            // Deletion runs only when some lines remain unmarked. If every line is marked, nothing
            // is deleted.
            if (salesLines.size != idsToDelete.size)
                salesLines.where().`in`("lineNo", idsToDelete.toTypedArray()).findAll().deleteAllFromRealm()
        }
        updateBasketWithHeader()
    }

    /**
     * Archives a non-empty basket by setting its status to OrderArchived; an empty header is
     * deleted instead. The cache is cleared, so the salesHeader read inside updateBasketWithHeader
     * finds or creates another Active header.
     */
    @JvmStatic
    fun moveArchiveFromBasket() {
        realmInstance.useInTransaction {
            if (salesLines.isNotEmpty()) {
                salesHeader.status = SalesHeader.Status.OrderArchived.value
            } else {
                salesHeader.deleteFromRealm()
            }
        }
        currentSalesHeader = null
        updateBasketWithHeader()
    }

    /**
     * Deletes every line and the header. The broadcast asks listeners to refresh all items, and
     * its recalculation goes through the getter, which supplies a fresh header.
     */
    @JvmStatic
    fun removeAllItemsFromBasket() {
        realmInstance.useInTransaction {
            salesLines.deleteAllFromRealm()
            salesHeader.deleteFromRealm()
        }
        updateBasketWithHeader(updateAllItems = true)
    }

    /**
     * Posts a header as an order. A directSalesAmount of -1.0 is first replaced by the discounted
     * gross: gross 200 with discount 10 gives 200 - 20 = 180. The validated properties are then
     * added to the JSON.
     */
    @JvmStatic
    fun sendHeaderToServer(
            header: SalesHeader,
            validatedProperties: Map<String, String>?,
            completion: BasketListener?,
            conErrorListener: Response.ErrorListener
    ) {
        if (header.directSalesAmount == -1.0) {
            val amount = (header.grossAmount - (header.grossAmount * header.discount / 100))
            realmInstance.useInTransaction {
                header.directSalesAmount = amount
            }
        }

        val json = header.getJson(true)

        if (validatedProperties != null) {
            for (key in validatedProperties.keys) {
                // Each key adds or overwrites a property on the header JSON.
                json.addProperty(key, validatedProperties[key])
            }
        }

        // Re-parsed into an org.json JSONObject through its string form, which is what ApiRequest
        // takes.
        val params = JSONObject(json.toString())
        Log.d("my_test", json.toString())
        // A network error goes to conErrorListener; an error message goes to completion. Either
        // stops here, before the header status changes.
        apiRequest.createOrder(params) { success, errorMessage, networkError ->
            networkError?.let {
                conErrorListener.onErrorResponse(it)
            }
            errorMessage?.let {
                completion?.onBasketChanged(BasketError.create(it))
                return@createOrder
            }
            if (networkError != null) return@createOrder

            realmInstance.useInTransaction {
                // This sets status 2 on the active basket header, after which the salesHeader
                // getter stops accepting it.
                salesHeader.status = 2
            }

            updateBasketWithHeader()
            // The server's success value is handed to onBasketError.
            completion?.onBasketError(success)
        }
    }

    /**
     * Posts the header's jsonForPark. On success it deletes the active basket header, clears the
     * cache and broadcasts. On an error message, completion gets a BasketError and the header
     * stays.
     */
    @JvmStatic
    fun sendParkedHeaderToServer(header: SalesHeader, completion: BasketListener?) {
        with(header) {

            val json = jsonForPark

            val params = JSONObject(json.toString())

            apiRequest.saveParkedOrderToCloud(params) { errorMessage, success ->
                errorMessage?.let {
                    completion?.onBasketChanged(BasketError.create(it))
                    return@saveParkedOrderToCloud
                }
                realmInstance.executeTransaction {
                    salesHeader.deleteFromRealm()
                }
                currentSalesHeader = null

                updateBasketWithHeader()

                completion?.onBasketError(success)
            }
        }
    }

    /**
     * Refuses with CustomerInactive when the header's customer is missing or marked deleted. For
     * quote type 1 or showroom orders it clears the ship-to address. It then hands off to
     * sendHeaderToServer.
     */
    @JvmStatic
    fun sendSalesHeaderToServer(
            header: SalesHeader,
            lifecycle: LifecycleOwner,
            validatedProperties: Map<String, String>?,
            completion: BasketListener?,
            conErrorListener: Response.ErrorListener
    ) {
        val realm = realmInstance
        val customer = realm.where(Customer::class.java).equalTo("id", header.customerId).findFirst()
        if (customer == null || customer.isDeleted!!) {
            completion?.onBasketChanged(BasketError.create(LocalizedStrings.get("CustomerInactive")))
            return
        }
        realm.close()

        // Reads the active salesHeader here, not the header argument.
        if (salesHeader.quoteType == 1 || salesHeader.showroomOrder) {
            setShipmentAddressCode(null)
        }

        sendHeaderToServer(header, validatedProperties, completion, conErrorListener)
    }

    /**
     * Like the other single-field header setters below, it writes in its own transaction, without
     * recalculating or broadcasting.
     */
    @JvmStatic
    fun setCommentOfActiveSalesHeader(comment: String?) {
        realmInstance.useInTransaction {
            salesHeader.comment = comment
        }
    }

    @JvmStatic
    fun setDailyPriorityOfActiveSalesHeader(dailyPriority: Int) {
        realmInstance.useInTransaction {
            salesHeader.dailyPriority = dailyPriority
        }
    }

    @JvmStatic
    fun setDirectShipmentOfActiveSalesHeader(directShipment: Boolean) {
        realmInstance.useInTransaction {
            salesHeader.direcShipment = directShipment
        }
    }

    /**
     * Sets an absolute quantity. An existing line keeps its unitPrice; a new line uses the list
     * price for that quantity. The full setItem assigns quantity directly because both mode flags
     * are false.
     */
    @JvmStatic
    fun setItem(item: Item, quantity: Double, unitOfMeasure: UnitOfMeasure, preOrderCampaignNo: String = "",
                preOrderCampaignLineNo: Int = 0, completion: BasketListener?) {
        // The price lookup runs even when the existing line's price is used, and a null result
        // throws.
        val priceListLine = PriceCalculator.getInstance().findListPrice(item, unitOfMeasure, quantity, preOrderCampaignNo)!!
        val index = getIndexOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo)
        if (index != IndexNotFound) {
            val line = salesLines[index]!!
            setItem(item, quantity, unitOfMeasure, line.unitPrice, null, preOrderCampaignNo, preOrderCampaignLineNo, completion = completion)
        } else {
            setItem(item, quantity, unitOfMeasure, priceListLine.price, null, preOrderCampaignNo, preOrderCampaignLineNo, completion = completion)
        }
    }

    /**
     * Sets a given line's quantity; zero deletes it. It validates with the line's current
     * quantity, updates deposits, recalculates the header and checks credit, cancelling the whole
     * transaction on any failure.
     */
    @JvmStatic
    fun setLine(line: SalesLine, quantity: Double, unitOfMeasure: UnitOfMeasure,
                unitPrice: Double, completion: BasketListener?) {
        if (quantity == 0.0) {
            deleteLine(line, completion)
            return
        }

        // Set when the transaction was cancelled, so neither the broadcast nor the success
        // callback follows.
        var linesToDelete = false

        realmInstance.useInTransaction { realm ->

            val checkRules = checkRulesForItem(line.item!!, quantity, line.quantity, unitOfMeasure, unitPrice, line.preOrderCampaignLineNo, line.preOrderCampaignNo!!)
            if (checkRules != null) {
                completion?.onBasketChanged(checkRules)
                // cancelTransaction discards every change made in this transaction.
                realm.cancelTransaction()
                linesToDelete = true
                return@useInTransaction
            }
            // Resets unitPrice to -1.0, as setItem and importProducts also do.
            line.unitPrice = -1.0
            line.quantity = quantity

            if (line.item?.hasDeposit!!)
                addOrSetDepositForLine(line, quantity)

            // Recalculating first lets the check below, called with no extra amount, see the new
            // header gross.
            salesHeader.calculateAmounts()

            if (Utils.getAppSetting()?.creditLimitCheckonSalesLine!!) {
                if (!hasEnoughCreditForLine()) {
                    realm.cancelTransaction()
                    completion?.onBasketChanged(BasketError.create(LocalizedStrings.get("InsufficientBalance")))
                    linesToDelete = true
                    return@useInTransaction
                }
            }
            realm.copyToRealmOrUpdate(line)
        }

        if (!linesToDelete) {
            updateBasketWithHeader(itemId = line.item?.id)
            completion?.onBasketError(null)
        }
    }


    /**
     * Adds posted lines in one transaction. Each line resolves a non-deposit item and matches a
     * unit by code. Only positive quantities count; they are checked as increases and either added
     * to an existing line or placed on a new one. Rule failures skip that line. A credit failure
     * at the end cancels the whole import.
     */
    fun importProducts(lines: List<PostedLine>, completion: BasketListener?) {
        var lastAddedLine: SalesLine? = null
        realmInstance.useInTransaction { realm ->
            for (line in lines) {
                var measure: UnitOfMeasure? = null
                val item = Item.getItemQuery(realm, line.itemId, false).equalTo("isDeposit", false).findFirst()
                if (item != null) {
                    // If several units share the code, the last one wins. A null
                    // itemUnitOfMeasures throws.
                    item.itemUnitOfMeasures!!.forEach { unit ->
                        if (line.unitOfMeasureCode == unit.code) {
                            measure = unit
                        }
                    }
                }
                if (item != null && measure != null) {
                    // Zero and negative quantities are skipped without a message.
                    if (line.quantity!! > BigDecimal(0)) {
                        // Passing increaseEnabled true and decreaseEnabled false makes the stock
                        // rule test the existing basket quantity plus the posted one.
                        val basketError = checkRulesForItem(item, line.quantity!!.toDouble(), getBasketQuantityOfItem(item, measure!!, "", 0), measure!!, -1.0, 0, "", true, false)
                        if (basketError != null) {
                            Log.d("importProducts error", "--> " + basketError.message)
                            continue
                        }
                        val index = getIndexOfItem(item, measure!!, "", 0)

                        val newLine: SalesLine
                        if (index != IndexNotFound) {
                            newLine = salesLines[index]!!
                        } else {
                            val maxLineNumber = salesLines
                                    .sort("lineNo", Sort.ASCENDING)
                                    ?.lastOrNull()
                                    ?.lineNo

                            val lineNo = (maxLineNumber ?: 0) + 10000
                            newLine = SalesLine.initWithItem(item, measure, lineNo, 0.0, "", 0)
                            newLine.checkAndCreateActualPriceWhenAddedBasket()
                            salesLines.add(newLine)
                        }

                        newLine.unitPrice = -1.0
                        newLine.quantity = newLine.quantity.roundToAndAdd(value = line.quantity!!.toDouble())
                        Log.d("importProducts", "line.quantity --> " + line.quantity)

                        if (item.hasDeposit!!)
                            addOrSetDepositForLine(newLine, newLine.quantity)

                        realm.copyToRealmOrUpdate(newLine)
                        lastAddedLine = newLine
                    }
                }
            }
            // Totals and credit are checked once for the whole import, after the loop.
            salesHeader.calculateAmounts()
            if (Utils.getAppSetting()?.creditLimitCheckonSalesLine!!) {
                if (!hasEnoughCreditForLine()) {
                    realm.cancelTransaction()
                    Log.d("importProducts", "cancelTransaction")
                    completion?.onBasketChanged(BasketError.create(LocalizedStrings.get("InsufficientBalance"), BasketError.ErrorCode.UNSPECIFIED))
                    return@useInTransaction
                }
            }
            // Success is reported inside the transaction block, after the credit check passes.
            completion?.onBasketError(null)
        }
        // Broadcasts in both outcomes, with the last line that was added.
        updateBasketWithHeader(line = lastAddedLine)
    }


    /**
     * The central add-or-update path. Zero deletes the line. Otherwise it finds or builds the
     * line, validates it, applies the quantity in one of three modes, updates deposits and checks
     * credit. A new line is added to the basket only after every check passes. Completion and
     * broadcast follow unless a check cancelled the transaction.
     */
    @JvmStatic
    fun setItem(
            item: Item,
            quantity: Double,
            unitOfMeasure: UnitOfMeasure,
            unitPrice: Double,
            note: String?,
            preOrderCampaignNo: String = "",
            preOrderCampaignLineNo: Int = 0,
            decreaseEnabled: Boolean = false,
            increaseEnabled: Boolean = false,
            originalLineQuantity: Double? = null,
            originalPriceListLine: ListPrice? = null,
            calculateAllLines: Boolean? = null,
            completion: BasketListener?
    ) {
        // Declared outside the transaction so the line can be passed to the broadcast afterwards.
        var line: SalesLine? = null
        if (quantity == 0.0) {
            deleteItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo, completion)
            return
        }

        // Set when the transaction was cancelled, which suppresses the broadcast and the success
        // callback.
        var linesToDelete = false
        var isNewItem = false
        realmInstance.useInTransaction { realm ->
            val index = getIndexOfItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo, unitPrice)
            line = if (index != IndexNotFound) {
                salesLines[index]!!
            } else {
                val maxLineNumber = salesLines
                        .sort("lineNo", Sort.ASCENDING)
                        ?.lastOrNull()
                        ?.lineNo

                // A new line gets the highest lineNo plus 10000, leaving room for deposit children
                // at lineNo + 1, + 2 and so on.
                val lineNo = (maxLineNumber ?: 0) + 10000
                SalesLine.initWithItem(item, unitOfMeasure, lineNo, 0.0, preOrderCampaignNo, preOrderCampaignLineNo)
            }

            // A new line counts from zero, so its whole gross is charged against credit.
            val oldGrossAmount = if (index == IndexNotFound) BigDecimal.ZERO else line!!.grossAmount
            if (index == IndexNotFound)
                line?.checkAndCreateActualPriceWhenAddedBasket()

            // A new line has quantity 0.0, so the rules see only the requested change.
            val checkRules = checkRulesForItem(item,
                    quantity, line?.quantity
                    ?: 0.0, unitOfMeasure,
                    unitPrice, preOrderCampaignLineNo,
                    preOrderCampaignNo, increaseEnabled, decreaseEnabled)
            if (checkRules != null) {
                completion?.onBasketChanged(checkRules)
                realm.cancelTransaction()
                linesToDelete = true
                return@useInTransaction
            }
            line?.unitPrice = -1.0

            // A null or empty note keeps the existing note.
            if (!note.isNullOrEmpty()) {
                line?.note = note
            }

            // Example with line quantity 5 and quantity 2: decrease gives 3, increase gives 7, and
            // neither flag gives 2.
            if (decreaseEnabled)
                line?.quantity = line!!.quantity.roundToAndAdd(value = -1 * quantity)
            else if (!increaseEnabled)
                line?.quantity = quantity
            else
                line?.quantity = line!!.quantity.roundToAndAdd(value = quantity)

            // Deposit writes join this transaction, so a later cancel also rolls them back.
            if (item.hasDeposit!!)
                addOrSetDepositForLine(line!!, line!!.quantity)

            // Header totals are not recalculated yet at this point: the header's gross still holds
            // this line's old amount, so the check adds only the change.
            if (Utils.getAppSetting()?.creditLimitCheckonSalesLine!!) {
                // Example: old gross 50 and new gross 80 test the header gross plus 30.
                val totalItem = line?.grossAmount ?: BigDecimal.ZERO
                if (!hasEnoughCreditForLine(totalItem - oldGrossAmount)) {
                    realm.cancelTransaction()
                    completion?.onBasketChanged(BasketError.create(LocalizedStrings.get("InsufficientBalance")))
                    linesToDelete = true
                    return@useInTransaction
                }
            }

            // Only now does a new line join the basket, so a rejected line never enters it.
            if (index == IndexNotFound) {
                isNewItem = true
                salesLines.add(line)
            }

            realm.copyToRealmOrUpdate(line as RealmModel)

            // A line brought to exactly 0 is committed, and deleteItem then removes it in its own
            // transaction.
            if (line?.quantity == 0.0) {
                realm.commitTransaction()
                realm.close()
                deleteItem(item, unitOfMeasure, preOrderCampaignNo, preOrderCampaignLineNo, completion, unitPrice)
            }

        }

        if (!linesToDelete) {
            // After that deletion the line is invalid, so null is passed. The original quantity
            // and price line let calculateAmounts update only this line when calculateAllLines is
            // false.
            updateBasketWithHeader(isNewItem, item.id, if (line?.isValid == true) line else null, originalLineQuantity, originalPriceListLine, calculateAllLines)
            completion?.onBasketError(null)
        }

    }

    @JvmStatic
    fun setMultiUserId(userId: String) {
        realmInstance.useInTransaction {
            salesHeader.multiUserId = userId
        }
    }

    /**
     * A null note is stored as "". Unlike the header setters, this one broadcasts.
     */
    @JvmStatic
    fun setNote(note: String?, line: SalesLine) {
        realmInstance.useInTransaction {
            line.note = note ?: ""
        }
        updateBasketWithHeader()
    }

    @JvmStatic
    fun setRequestedShipmentDateOfActiveSalesHeader(date: Date?) {
        realmInstance.useInTransaction {
            salesHeader.requestedShipmentDate = date
        }
    }

    /**
     * The code "NONECODE" leaves the address unchanged, while null clears it.
     */
    @JvmStatic
    fun setShipmentAddressCode(code: String?) {
        realmInstance.useInTransaction {
            if (!code.equals("NONECODE")) {
                salesHeader.shipToAddressCode = code
            }
        }
    }

    @JvmStatic
    fun setTypeOfActiveSalesHeader(type: Int) {
        realmInstance.useInTransaction {
            salesHeader.type = type
        }
    }

    /**
     * Two lines merge when the main line's item is not qtyInKgFrom128Ean and both lines share
     * item, unitPrice and unit code. Notes are compared only when either line has one. Campaign
     * number and campaign line number are compared only when either line has a campaign number.
     */
    @JvmStatic
    fun shouldMerge(tempLine: SalesLine, toMainLine: SalesLine): Boolean {
        // A null item or null qtyInKgFrom128Ean throws on the !! assertion.
        var isMerge = !toMainLine.item?.qtyInKgFrom128Ean!!
                && toMainLine.item?.id.contentEqualsWith(tempLine.item?.id)
                && toMainLine.unitPrice == tempLine.unitPrice
                && toMainLine.unitOfMeasure?.code.contentEqualsWith(tempLine.unitOfMeasure?.code)
        if (toMainLine.note != null || tempLine.note != null) {
            isMerge = isMerge && toMainLine.note.contentEqualsWith(tempLine.note)
        }
        if (toMainLine.preOrderCampaignNo != null || tempLine.preOrderCampaignNo != null) {
            isMerge = isMerge && toMainLine.preOrderCampaignNo.contentEqualsWith(tempLine.preOrderCampaignNo)
            isMerge = isMerge && toMainLine.preOrderCampaignLineNo == tempLine.preOrderCampaignLineNo
        }
        return isMerge
    }

    /**
     * Recalculates the header and broadcasts the change. calculateAllLines true or null
     * recalculates every line; false updates only the given line, using its original quantity and
     * price line. It must run outside an open transaction, because executeTransaction starts its
     * own.
     */
    @JvmStatic
    fun updateBasketWithHeader(newItemAddedToBasket: Boolean = false, itemId: String? = null
                               , line: SalesLine? = null, originalLineQuantity: Double? = null,
                               originalPriceListLine: ListPrice? = null, calculateAllLines: Boolean? = true, updateAllItems: Boolean? = false) {
        val realm = EdafApplication.realm
        // With no application Realm the recalculation is skipped, but the broadcast is still sent.
        realm?.executeTransaction {
            if (calculateAllLines != false) {
                salesHeader.calculateAmounts()
            } else {
                salesHeader.calculateAmounts(line,originalLineQuantity,originalPriceListLine)
            }
        }

        val intent = updateBasketIntent
        intent.putExtra("newItemAddedToBasket", newItemAddedToBasket)
        intent.putExtra("itemId", itemId)
        intent.putExtra("updateAllItems", updateAllItems)
        // lineNo is null when no line is given.
        intent.putExtra("lineNo",line?.lineNo)
        EdafApplication.getApplication()?.sendBroadcast(intent)

    }

    /**
     * Uses the given realm's transaction, so the caller must not already be in one on it. The
     * header itself is read through the shared realmInstance.
     */
    @JvmStatic
    fun updateDiscountPercentage(realm: Realm, discountPercentage: Double) {
        realm.beginTransaction()
        salesHeader.discount = discountPercentage
        salesHeader.calculateAmounts()
        realm.commitTransaction()
    }

    /**
     * Returns the first failing message, or null. The checks run in order: amount at or below 0,
     * the customer's minimum amount, then a required shipment date. Example: a minimum of 100 with
     * an amount of 80 returns the message with 100 formatted as money.
     */
    @JvmStatic
    fun validateSalesHeader(): String? {
        if (salesHeader.amount <= 0) {
            return LocalizedStrings.get("OrderCannotHaveNegativeAmount")
        } else if (Utils.getAppSetting()?.minimumOrderAmountEnabled!!
                && Utils.getCustomer()?.minimumOrderAmount!! > 0.0
                && salesHeader.amount < Utils.getCustomer()?.minimumOrderAmount!!) {
            return "${LocalizedStrings.get("OrderCannotHasLessThanMinimumAmount")} ${Utils.getMoney(Utils.getCustomer()?.minimumOrderAmount!!)}"
        } else if (Utils.getAppSetting() != null
                && Utils.getAppSetting()!!.requestedShipmentDateRequired
                && salesHeader.requestedShipmentDate == null) {
            return LocalizedStrings.get("ShipmentDateIsRequiredPleaseSpecify")
        }

        return null
    }

    /**
     * Reads header.lines directly, so it never creates an empty list. Deposit child lines are
     * included, duplicates are kept, and lines without an item are skipped.
     */
    val itemIdsInBasket: ArrayList<String>
        get() {
            val itemIds = ArrayList<String>()
            salesHeader.lines?.let { lines ->
                for (item in lines.map { line -> line.item?.id }) {
                    if (item != null) {
                        itemIds.add(item)
                    }
                }
            }

            return itemIds
        }

    /**
     * Returns the id of the first line that matches the item, unit code, campaign number, campaign
     * line number and exact unitPrice; returns "" when none does. Lines saved by setItem or
     * setLine hold unitPrice -1.0, which the default customUnitPrice matches. A null campaign
     * number never equals "".
     */
    fun getLine(
            item: Item,
            unitOfMeasureCode: String,
            preOrderCampaignNo: String = "",
            preOrderCampaignLineNo: Int = 0,
            customUnitPrice: Double = -1.0
    ): String {

        salesLines.forEach { line ->
            Log.d("my_test", "\n--> ${line.item?.id} " +
                    "\n --> ${line.unitOfMeasure?.code}" +
                    " \n --> ${line.preOrderCampaignNo}" +
                    " \n --> ${line.preOrderCampaignLineNo}" +
                    " \n--> ${line.unitPrice}" +
                    " \n ")
            if (line.item?.id == item.id &&
                    line.unitOfMeasure?.code == unitOfMeasureCode &&
                    line.preOrderCampaignNo == preOrderCampaignNo &&
                    line.preOrderCampaignLineNo == preOrderCampaignLineNo &&
                    line.unitPrice == customUnitPrice
            ) {
                return line.id!!
            }
        }

        return ""
    }

    /**
     * A basket rule failure that callers receive through onBasketChanged. The constructor is
     * private, so instances come only from create, and only message is public.
     */
    class BasketError private constructor(val message: String, private var errorCode: ErrorCode) {

        enum class ErrorCode {
            UNSPECIFIED
        }

        companion object {
            /**
             * errorCode defaults to UNSPECIFIED, the only value ErrorCode declares.
             */
            fun create(message: String, errorCode: ErrorCode = ErrorCode.UNSPECIFIED): BasketError {
                return BasketError(message, errorCode)
            }
        }
    }

}
