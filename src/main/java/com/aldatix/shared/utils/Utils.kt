package com.aldatix.shared.utils

import android.content.Context
import android.os.Build
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.AppSetting
import com.aldatix.models.Category
import com.aldatix.models.Customer
import com.aldatix.models.Item
import com.aldatix.models.LastPrice
import com.aldatix.models.ListData
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.PriceListLineAmountType
import com.aldatix.models.PriceListLineAssetType
import com.aldatix.models.PriceListLineSourceType
import com.aldatix.models.User
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmResults
import org.json.JSONException
import org.json.JSONObject
import pricing.PriceCalculator
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale

/**
 * App-wide helpers. The globals are the app's "globals" shared preferences; the signed-in user and
 * the app settings are kept there as JSON under "user" and "appSetting", the selected customer's id
 * under "customerId".
 */
class Utils {
    companion object {
        /** The application's context, set by the application when it starts. */
        @JvmStatic
        var appContext: Context? = null

        private val globals
            get() = appContext!!.getSharedPreferences("globals", Context.MODE_PRIVATE)

        /** Stores a String, Int, Long, Float or Boolean; null removes the key. */
        @JvmStatic
        fun saveToGlobals(key: String, value: Any?) {
            val editor = globals.edit()
            when (value) {
                null -> editor.remove(key)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> editor.putString(key, value.toString())
            }
            editor.apply()
        }

        /** The stored value, or `default` when the key is missing or holds another type. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getFromGlobals(key: String, default: T): T = (globals.all[key] as? T) ?: default

        /** A globals value as text (earlier versions kept some as numbers); `default` when missing. */
        @JvmStatic
        fun getSynValue(key: String, default: String): String? = globals.all[key]?.toString() ?: default

        /** The text shown when a request fails without a message of its own. */
        @JvmStatic
        val GENERAL_ERROR_MESSAGE: String
            get() = LocalizedStrings.translate("GeneralError")

        /** A whole percentage in the locale's way, e.g. "37%". */
        @JvmStatic
        fun getNumberWithPercentageSign(value: Int): String = NumberFormat.getPercentInstance().format(value / 100.0)

        /** hasPromotion: a campaign price list line that applies to the customer names the item (or all items). */
        @JvmStatic
        fun controlAndSetItemHasPromotionFlags(realm: Realm?, customer: Customer?) {
            realm ?: return
            val campaignLines = PriceCalculator.applicableLines(realm, customer?.id, customer?.priceGroup, customer?.discountGroup)
                .filter { it.sourceType == PriceListLineSourceType.Campaign.value }
            useInTransaction(realm) {
                for (item in it.where(Item::class.java).findAll()) {
                    item.hasPromotion = campaignLines.any { line ->
                        line.assetType == PriceListLineAssetType.All.value || line.assetNo == item.id
                    }
                }
            }
        }

        /** Removes the pre-order campaign lines whose order period (orderDateStart to orderDateEnd) is over. */
        @JvmStatic
        fun checkCampaignLineAccordingOrderDate(realm: Realm) {
            val today = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(Date())
            realm.where(PreOrderCampaignLine::class.java).findAll()
                .filter { !it.orderDateEnd.isNullOrEmpty() && it.orderDateEnd!! < today }
                .forEach { it.deleteFromRealm() }
        }

        /**
         * The catalogue as this customer sees it: a category is hidden when none of its visible
         * items (its subcategories' included) has a price for the customer (its price lists: all
         * customers, campaigns, the customer, its price and discount groups). Calls back when done.
         */
        @JvmStatic
        fun setCustomerPricesWithVisibilityGroupCheck(realm: Realm, customerId: String?, completion: () -> Unit) {
            val customer = Customer.getCustomer(realm, customerId)
            val priced = PriceCalculator.applicableLines(realm, customer?.id, customer?.priceGroup, customer?.discountGroup)
                .filter { it.amountType != PriceListLineAmountType.Discount.value }
            useInTransaction(realm) {
                for (category in it.where(Category::class.java).findAll()) {
                    category.isHidden = category.getAllItems(it).none { item ->
                        priced.any { line -> line.assetType == PriceListLineAssetType.All.value || line.assetNo == item.id }
                    }
                }
            }
            completion()
        }

        /**
         * The sold-to-customer flags of `items` for the customer (call in a transaction): sold when
         * the customer has a last price for the item; lastPurchaseDate is the newest one's day, and
         * recentlyPurchased says it lies within the user's recently purchased period.
         */
        @JvmStatic
        fun controlAndSetItemSoldToCustomerFlag(realm: Realm, items: RealmResults<Item>, customerId: String?) {
            val lastPrices = realm.where(LastPrice::class.java).equalTo("customerId", customerId).findAll()
            val sold = lastPrices.mapNotNull { it.itemId }.toSet()
            val lastDates = lastPrices.filter { it.date != null }.groupBy { it.itemId }.mapValues { e -> e.value.maxOf { it.date!! } }
            val since = recentlyPurchasedSince()
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
            for (item in items) {
                val last = lastDates[item.id]
                item.soldToCustomer = item.id in sold
                item.lastPurchaseDate = last?.let { day.format(it) }
                item.recentlyPurchased = last != null && !last.before(since)
            }
        }

        /** The flags above in one transaction, then the categories' visibility. */
        @JvmStatic
        fun controlAndSetItemSoldToCustomerFlagAndUpdateCategoryVisibility(realm: Realm, items: RealmResults<Item>, customerId: String?) {
            useInTransaction(realm) { controlAndSetItemSoldToCustomerFlag(it, items, customerId) }
            updateDeleteStatusOfCategories(realm)
        }

        /**
         * Hides the categories the customer sees no priced item in; with the user's recently
         * purchased filter on, also those without a recently purchased item.
         */
        @JvmStatic
        fun updateDeleteStatusOfCategories(realm: Realm?) {
            realm ?: return
            setCustomerPricesWithVisibilityGroupCheck(realm, getCustomerIdFromSP()) {}
            if (getUser()?.recentlyPurchasedFilterIsActive != true) return
            useInTransaction(realm) {
                for (category in it.where(Category::class.java).findAll()) {
                    if (category.getAllItems(it).none { item -> item.recentlyPurchased }) category.isHidden = true
                }
            }
        }

        /** Start of the recently purchased period: the user's months back, or the app setting's days (-1). */
        private fun recentlyPurchasedSince(): Date {
            val filterType = getUser()?.recentlyPurchasedFilterType ?: AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value
            val start = Calendar.getInstance()
            if (filterType == AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value)
                start.add(Calendar.DAY_OF_YEAR, -(getAppSetting()?.daysSinceLastPurchaseFilter ?: 0))
            else start.add(Calendar.MONTH, -filterType)
            return start.time
        }

        /** Whether the device is a tablet (smallest width 600 dp or more). */
        @JvmStatic
        fun isTablet(): Boolean = appContext!!.resources.configuration.smallestScreenWidthDp >= 600

        /** Columns of the item grids, as the screen's width last set them; 2 until then. */
        @JvmStatic
        fun getColumnCountGridView(): Int = getFromGlobals("columnCountGridView", 2)

        @JvmStatic
        fun setColumnCountGridView(count: Int) = saveToGlobals("columnCountGridView", count)

        /** Columns of the category grid; 2 until set. */
        @JvmStatic
        fun getColumnCountCatgory(): Int = getFromGlobals("columnCountCategory", 2)

        @JvmStatic
        fun setColumnCountCatgory(count: Int) = saveToGlobals("columnCountCategory", count)

        @JvmStatic
        fun convertPixelsToDp(px: Float, context: Context): Float = px / context.resources.displayMetrics.density

        @JvmStatic
        fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

        /** The screen the main screen opens on next ("More" after a restart from More, else "Main"). */
        @JvmStatic
        fun getInitialScreenPreference(context: Context): String? =
            context.getSharedPreferences("globals", Context.MODE_PRIVATE).getString("initialScreen", "Main")

        @JvmStatic
        fun setInitialScreenPreference(screen: String, context: Context) =
            context.getSharedPreferences("globals", Context.MODE_PRIVATE).edit().putString("initialScreen", screen).apply()

        /** Whether the notification permission was asked for already (it is asked once). */
        @JvmStatic
        fun getDidShowNotificationPermission(context: Context): Boolean =
            context.getSharedPreferences("globals", Context.MODE_PRIVATE).getBoolean("didShowNotificationPermission", false)

        @JvmStatic
        fun setDidShowNotificationPermission(context: Context) =
            context.getSharedPreferences("globals", Context.MODE_PRIVATE).edit().putBoolean("didShowNotificationPermission", true).apply()

        /** The push registration sent to the backend (token, deviceId, appCode, appType); null clears it. */
        @JvmStatic
        fun setFcmRegistration(registration: JSONObject?) = saveToGlobals("fcmRegistration", registration?.toString())

        private var mainActivityContext: Context? = null

        /** The main screen's base context, kept when it attaches. */
        @JvmStatic
        fun setMainActivityContext(context: Context) {
            mainActivityContext = context
        }

        /** The amount in the app setting's currency with exactly two decimals, e.g. "€12.50". */
        @JvmStatic
        fun getMoneyWith2Digits(value: Double): String {
            val format = NumberFormat.getCurrencyInstance()
            getAppSetting()?.applicationCurrency?.let { format.currency = Currency.getInstance(it) }
            format.minimumFractionDigits = 2
            format.maximumFractionDigits = 2
            return format.format(value)
        }

        /** The last part of the application id; it prefixes the users' Realm files. */
        @JvmStatic
        fun getAppCode(): String = appContext!!.packageName.substringAfterLast('.')

        @JvmStatic
        fun getUser(): User? = getFromGlobals<String?>("user", null)?.let { Gson().fromJson(it, User::class.java) }

        @JvmStatic
        fun getAppSetting(): AppSetting? =
            getFromGlobals<String?>("appSetting", null)?.let { Gson().fromJson(it, AppSetting::class.java) }

        @JvmStatic
        fun getCustomerIdFromSP(): String? = getFromGlobals<String?>("customerId", null)

        /** The selected customer, from the default Realm. */
        @JvmStatic
        fun getCustomer(): Customer? {
            val id = getCustomerIdFromSP() ?: return null
            return Realm.getDefaultInstance().use { Customer.getCustomer(it, id) }
        }

        /** The amount in the app setting's currency, e.g. "€12.50". */
        @JvmStatic
        fun getMoney(value: Double): String {
            val format = NumberFormat.getCurrencyInstance()
            getAppSetting()?.applicationCurrency?.let { format.currency = Currency.getInstance(it) }
            return format.format(value)
        }

        /** The languages and the branches to choose from, read by the application at start. */
        @JvmStatic
        var languagesArray: ArrayList<ListData> = ArrayList()

        @JvmStatic
        var branchaesArray: ArrayList<ListData> = ArrayList()

        /** Entries written as JSON {"name", "code"}; an entry that isn't is skipped. */
        @JvmStatic
        fun convertStringArrayToListArray(array: Array<String>): ArrayList<ListData> {
            val list = ArrayList<ListData>()
            for (s in array) {
                try {
                    val obj = JSONObject(s)
                    list += ListData(obj.getString("name"), obj.getString("code"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return list
        }

        /** Number formats are made per call from the default locale, so none is kept to update. */
        @JvmStatic
        fun updateNumberFormats() {
        }

        @JvmStatic
        fun getDeviceManufacturerAndModel(): String = Build.MANUFACTURER + " " + Build.MODEL

        /** The app settings, as getAppSetting() returns them. */
        val appSetting: AppSetting?
            @JvmName("appSettingValue") get() = getAppSetting()

        /** Keeps a downloaded document in the app's files under its server path. */
        @JvmStatic
        fun preparePdfFile(bytes: ByteArray, path: String) {
            val file = File(appContext!!.filesDir, path)
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
        }

        /** Runs the block in a transaction: begun unless one is open, committed if still open. */
        @JvmStatic
        fun useInTransaction(realm: Realm, block: (Realm) -> Unit) {
            if (!realm.isInTransaction) realm.beginTransaction()
            block(realm)
            if (realm.isClosed || !realm.isInTransaction) return
            realm.commitTransaction()
        }

        /** useInTransaction(realm, block) called on the Realm. */
        @JvmName("useInTransactionOnRealm")
        fun Realm.useInTransaction(block: (Realm) -> Unit) = useInTransaction(this, block)

        /** Equal texts; two nulls count as equal. */
        fun String?.contentEqualsWith(other: String?): Boolean = this == other

        /** The sum with `value`, rounded to 3 decimals so that repeated steps don't drift (0.1 + 0.2 gives 0.3). */
        fun Double.roundToAndAdd(value: Double = 0.0): Double =
            BigDecimal.valueOf(this).add(BigDecimal.valueOf(value)).setScale(3, RoundingMode.HALF_UP).toDouble()
    }
}
