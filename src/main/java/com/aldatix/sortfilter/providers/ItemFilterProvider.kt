/*
 * Narrows a Realm item result set by applying each filter group from the sort-and-filter params,
 * skipping any group whose type equals filterRemoval. The starting set is the passed itemResults,
 * or the stored result when none is given. Each group re-queries the previous group's output, so
 * groups combine with AND. Options inside a Brand or Category group combine with OR, while each
 * Property option adds another AND condition. A companion keeps one shared provider, rebuilt
 * whenever a different tag is requested.
 */
package com.aldatix.sortfilter.providers

import com.aldatix.sortfilter.fragments.SortFilterMainFragment
import com.aldatix.models.Item
import filter.FilterGroup
import filter.FilterType
import io.realm.RealmResults

class ItemFilterProvider(val tag: String) {
	/**
	 * Fallback starting set for calculateFilters when its itemResults argument is null.
	 */
	var result: RealmResults<Item>? = null

	companion object {
		private var manager: ItemFilterProvider? = null

		@JvmStatic
		fun getInstance(tag: String): ItemFilterProvider = getOrCreate(tag)

		// Keeps a single provider and replaces it when a different tag is requested
		fun getOrCreate(tag: String): ItemFilterProvider {
			if (manager == null) {
				manager = ItemFilterProvider(tag)
			}
			manager?.let {
				// Example: if the held provider has tag "A" and "B" is requested, a fresh provider
				// replaces it, so the old one's result is no longer reachable here.
				if (it.tag != tag) {
					manager = ItemFilterProvider(tag)
				}
			}
			return manager!!
		}
	}

	fun calculateFilters(
		sortAndFilterParams: SortFilterMainFragment.SortAndFilterParams,
		filterRemoval: FilterType?,
		itemResults: RealmResults<Item>? = null
	): RealmResults<Item>? {
		var itemResultsTmp = result

		itemResults?.let {
			itemResultsTmp = it
		}

		val filterCount = sortAndFilterParams.filters
		val tmpFilters: MutableList<FilterGroup> = ArrayList()
		for (filter in filterCount) {
			// A null filterRemoval keeps every group whose type is non-null, so nothing is dropped
			// in the usual case.
			if (filter.type != filterRemoval) {
				tmpFilters.add(filter)
			}
		}
		for (filterGroup in tmpFilters) {
			when (filterGroup.type) {
				FilterType.Brand -> {
					val brands = filterGroup.options.map {
						it.value
					}.toTypedArray()
					if (brands.isNotEmpty()) {
						// All brand codes go into a single `in` query; an empty option list leaves
						// the set unchanged.
						itemResultsTmp = itemResultsTmp?.where()?.`in`("brand.code", brands)?.findAll()
					}
				}
				FilterType.Category -> {
					val cats = filterGroup.options.map { it.value }
					if (cats.isNotEmpty()) {
						// The group brackets the OR chain. For cats [c1, c2] the query becomes
						// (categoryId == c1 OR subCategoryId contains c1 OR categoryId == c2 OR
						// subCategoryId contains c2).
						val query = itemResultsTmp?.where()?.beginGroup()
						cats.forEachIndexed { index, cat ->
							if (index > 0) query?.or()
							query?.equalTo("categoryId", cat)?.or()?.contains("subCategoryId", cat)
						}
						itemResultsTmp = query?.endGroup()?.findAll()
					}
				}
				FilterType.Property -> {
					val properties = filterGroup.options.map { it.value }
					for (property in properties) {
						// Each recognised option narrows further, so "New" plus "OnStock" keeps
						// only new items with inventoryQuantity above 0. Unrecognised values are
						// ignored.
						if (property == "New") {
							itemResultsTmp = itemResultsTmp?.where()?.equalTo("isNew", true)?.findAll()
						}
						if (property == "OnStock") {
							itemResultsTmp = itemResultsTmp?.where()?.greaterThan("inventoryQuantity", 0)?.findAll()
						}
						if (property == "PurchasedBefore") {
							itemResultsTmp = itemResultsTmp?.where()?.equalTo("soldToCustomer", true)?.findAll()
						}
						if (property == "DiscountedItems") {
							itemResultsTmp = itemResultsTmp?.where()?.equalTo("hasPromotion", true)?.findAll()
						}
						if (property == "RecentlyPurchased") {
							itemResultsTmp = itemResultsTmp?.where()?.equalTo("recentlyPurchased", true)?.findAll()
						}
					}
				}
			}
		}
		// The result is null when neither itemResults nor result was set.
		return itemResultsTmp
	}
}
