package com.aldatix.models

import com.aldatix.shared.utils.Utils
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A category of the catalogue; items name it by `categoryId` (main categories) or `subCategoryId`.
 */
open class Category : RealmObject() {
    @PrimaryKey
    var id: String? = null
    var name: String? = null
    var visualUrl: String? = null
    var isHidden: Boolean? = false
    var isMain: Boolean = false
    var itemCardType: Int = 0
    var itemCount: Int = 0
    var sortOrder: Int = 0
    var subCategories: RealmList<Category>? = RealmList()
    /** The categories whose subCategories hold this one (Realm fills it). */
    @LinkingObjects("subCategories")
    val parentCategories: RealmResults<Category>? = null

    /** The visible items filed directly under this category. */
    fun getItems(realm: Realm): RealmResults<Item> =
        Item.getItemsQuery(realm, false)!!.beginGroup().equalTo("categoryId", id).isNull("subCategoryId").or().equalTo("subCategoryId", id).endGroup().findAll()

    /** The visible items of this category and of all its subcategories. */
    fun getAllItems(realm: Realm): RealmResults<Item> =
        Item.getItemsQuery(realm, false)!!.beginGroup().`in`("subCategoryId", categoryIds().toTypedArray()).or().equalTo("categoryId", id).endGroup().findAll()

    fun getItemsCount(realm: Realm): Long = getItems(realm).size.toLong()

    fun getProductCountText(realm: Realm): String = getAllItems(realm).size.toString()

    /** The subcategories that have visible items. */
    fun getSubCategorySize(realm: Realm): Int = subCategories?.count { it.isHidden != true && it.getItemsCount(realm) > 0 } ?: 0

    /** The subcategories among `categories` (by id). */
    fun getSubCategorySizeFor(realm: Realm, categories: List<String>): Int =
        subCategories?.count { categories.contains(it.id) && it.getItemsCount(realm) > 0 } ?: 0

    /**
     * Whether a visible item is filed directly here; with the recently purchased filter active, one
     * bought within `filterType` months (-1: the app setting's days).
     */
    fun hasItem(realm: Realm, filterType: Int, isActive: Boolean): Boolean {
        val items = getItems(realm)
        if (!isActive) return items.isNotEmpty()
        val start = Calendar.getInstance()
        if (filterType == AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value)
            start.add(Calendar.DAY_OF_YEAR, -(Utils.getAppSetting()?.daysSinceLastPurchaseFilter ?: 0))
        else start.add(Calendar.MONTH, -filterType)
        val since = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(start.time)
        return items.any { (it.lastPurchaseDate ?: "") >= since }
    }

    /** "Parent > ... > name", following the first parent up to the main category. */
    fun getParentPath(category: Category, name: String?): String {
        val parent = category.parentCategories?.firstOrNull() ?: return name ?: ""
        return getParentPath(parent, "${parent.name} > $name")
    }

    private fun categoryIds(): List<String> =
        listOfNotNull(id) + (subCategories ?: emptyList<Category>()).flatMap { it.categoryIds() }
}
