package com.aldatix.sortfilter.providers

import com.aldatix.sortfilter.fragments.SortFilterMainFragment
import filters.FilterGroup
import filters.FilterType
import io.realm.RealmResults

class ItemFilterProvider(val tag: String) {
	var result: RealmResults<*>? = null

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
		itemResults: RealmResults<*>? = null
	): RealmResults<*>? {
		var itemResultsTmp = result

		itemResults?.let {
			itemResultsTmp = it
		}

		val filterCount = sortAndFilterParams.filters
		val tmpFilters: MutableList<FilterGroup> = ArrayList()
		for (filter in filterCount) {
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
						itemResultsTmp = itemResultsTmp?.X()?.C("brand.code", brands)?.w()
					}
				}
				FilterType.Category -> {
					val cats = filterGroup.options.map { it.value }
					cats.forEach {
						itemResultsTmp = itemResultsTmp?.X()?.u("categoryId", it)?.R()
							?.e("subCategoryId", it)?.w()
					}
				}
				FilterType.Property -> {
					val properties = filterGroup.options.map { it.value }
					for (property in properties) {
						if (property == "New") {
							itemResultsTmp = itemResultsTmp?.X()?.r("isNew", true)?.w()
						}
						if (property == "OnStock") {
							itemResultsTmp = itemResultsTmp?.X()?.z("inventoryQuantity", 0)?.w()
						}
						if (property == "PurchasedBefore") {
							itemResultsTmp = itemResultsTmp?.X()?.r("soldToCustomer", true)?.w()
						}
						if (property == "DiscountedItems") {
							itemResultsTmp = itemResultsTmp?.X()?.r("hasPromotion", true)?.w()
						}
						if (property == "RecentlyPurchased") {
							itemResultsTmp = itemResultsTmp?.X()?.r("recentlyPurchased", true)?.w()
						}
					}
				}
			}
		}
		return itemResultsTmp
	}
}
