/*
 * A list adapter that shows item properties (new, on stock, purchased before, discounted, recently
 * purchased) as tickable filter rows. At construction it asks ItemFilterProvider for the items
 * matching the current sort and filter params, keeps only the properties that at least one item
 * has, and pre-selects options already in the params' Property filter. Taps toggle a row's check
 * mark and add or remove FilterOption entries in selectedPropertyNames, which callers read as the
 * chosen filter. clear() empties that selection and rebinds the rows.
 */
package com.aldatix.sortfilter.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.managers.LocalizedStrings.LocalizationCompanion.translate
import com.aldatix.sortfilter.fragments.SortFilterMainFragment
import com.aldatix.sortfilter.providers.ItemFilterProvider
import filters.FilterOption
import filter.FilterType
import filters.PropertyFilter
import io.realm.Realm
import utils.ViewUtils.setTint
import databinding.PropertySelectionBinding

class PropertySelectionAdapter(val context: Activity, val realm: Realm, val sortAndFilterParams: SortFilterMainFragment.SortAndFilterParams?) : RecyclerView.Adapter<PropertySelectionAdapter.PropertySelectionViewHolder> () {

    /**
     * The current selection, seeded in init from the params and changed by row taps and clear().
     */
    var selectedPropertyNames = java.util.ArrayList<FilterOption>()
    /**
     * These five candidates are fixed; init only writes their subtitle and adds each to
     * availableProperties at most once.
     */
    private val newFilter = PropertyFilter("New", translate("NewItem"), R.drawable.ic_sparkles_outline, R.color.eBlue, "")
    private val stockFilter = PropertyFilter("OnStock", translate("OnStock"), R.drawable.ic_cabinet_filing_outline, R.color.eGreen, "")
    private val purchasedFilter = PropertyFilter("PurchasedBefore", translate("PurchasedBefore"), R.drawable.ic_shopping_outline, R.color.eBlue, "")
    private val discountedFilter = PropertyFilter("DiscountedItems", translate("DiscountedItems"), R.drawable.ic_badge_percent_outline, R.color.eRed, "")
    private val recentlyPurchased = PropertyFilter("RecentlyPurchased", translate("RecentlyPurchased"), R.drawable.ic_shopping_outline, R.color.eRed, "")
    /**
     * The rows actually shown, sorted by title; its size is the item count.
     */
    private var availableProperties = java.util.ArrayList<PropertyFilter>()

    init {
        // Offer a property only when at least one filtered item has it, labelled with the matching item count
        sortAndFilterParams?.let {
            // A null params or a null result leaves availableProperties empty, so the list shows
            // no rows.
            val items = ItemFilterProvider.getInstance(it.tag).calculateFilters(it, FilterType.Property)
            items?.let { itemList ->
                itemList.forEach {
                    // The contains check means each property's count is computed once, on the
                    // first matching item. For example, 10 items with 3 new give the subtitle " (3
                    // " plus the translated word for items and ")".
                    if (it.isNew == true && !availableProperties.contains(newFilter)) {
                        newFilter.subtitle = " (" + itemList.count { it.isNew == true }.toString() + " " + translate("Items") + ")"
                        availableProperties.add(newFilter)
                    }
                    if (it.inventoryQuantity > 0 && !availableProperties.contains(stockFilter)) {
                        stockFilter.subtitle = " (" + itemList.count { it.inventoryQuantity > 0 }.toString() + " " + translate("Items") + ")"
                        availableProperties.add(stockFilter)
                    }
                    if (it.soldToCustomer == true && !availableProperties.contains(purchasedFilter)) {
                        purchasedFilter.subtitle = " (" + itemList.count { it.soldToCustomer == true }.toString() + " " + translate("Items") + ")"
                        availableProperties.add(purchasedFilter)
                    }
                    if (it.hasPromotion == true && !availableProperties.contains(discountedFilter)) {
                        discountedFilter.subtitle = " (" + itemList.count { it.hasPromotion == true }.toString() + " " + translate("Items") + ")"
                        availableProperties.add(discountedFilter)
                    }
                    if (it.recentlyPurchased == true && !availableProperties.contains(recentlyPurchased)) {
                        recentlyPurchased.subtitle = " (" + itemList.count { it.recentlyPurchased == true }.toString() + " " + translate("Items") + ")"
                        availableProperties.add(recentlyPurchased)
                    }
                    // This sort runs after every item, not once at the end, but the final order is
                    // the same: by title.
                    if (availableProperties.size > 1)
                        availableProperties.sortBy { it.title }
                }
            }
        }

        // Only the first filter of type Property is used to pre-select rows.
        sortAndFilterParams?.let {
            it.filters?.firstOrNull { it.type == FilterType.Property }?.options?.let{
                selectedPropertyNames.addAll(it)
            }
        }
    }

    fun clear() {
        selectedPropertyNames.clear()
        // Rebinding makes onBindViewHolder hide every check mark, because the selection is now
        // empty.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int {
        return availableProperties.size
    }

    override fun onBindViewHolder(holder: PropertySelectionViewHolder, position: Int) {
        val property = availableProperties[position]
        holder.bind(property)
        // The toggle reads the check mark's visibility rather than the list, so the two must stay
        // in step. This is why onBindViewHolder sets the visibility on every bind.
        holder.layout.setOnClickListener {
            if (holder.imgCheck.visibility == View.VISIBLE) {
                holder.imgCheck.visibility = View.GONE
                // Removal matches by key only, while adding stores a new FilterOption built from
                // the key and the title.
                val propertyToRemove = selectedPropertyNames.find { it.key == property.key}
                propertyToRemove?.let {
                    selectedPropertyNames.remove(it)
                }
            } else {
                holder.imgCheck.visibility = View.VISIBLE
                selectedPropertyNames.add(FilterOption(property.key, property.title))
            }
        }
        // Set on every bind so a recycled holder does not keep the check state of the row it
        // showed before. The match relies on how FilterOption compares for equality.
        if (selectedPropertyNames.contains(FilterOption(property.key, property.title)))
            holder.imgCheck.visibility = View.VISIBLE
        else
            holder.imgCheck.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertySelectionViewHolder {
        val binding = PropertySelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PropertySelectionViewHolder(binding)
    }

    inner class PropertySelectionViewHolder(val binding: PropertySelectionBinding): RecyclerView.ViewHolder(binding.layout) {
        val imgCheck = binding.imgRight
        val layout = binding.layout

        fun bind(property: PropertyFilter) {
            binding.titleText.text = property.title + " " + property.subtitle
            // The left icon is tinted only when the property has a tint colour.
            property.tintRes?.let {
                setTint(binding.imgLeft, property.tintRes!!)
            }
            setTint(imgCheck, R.color.eBlue)
            binding.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.eBackground))
            // These padding values are raw pixels, not density-scaled.
            binding.layout.setPadding(32, 24, 24, 24)
            binding.divider.visibility = View.GONE
            binding.badge.visibility = View.GONE

            binding.imgLeft.setImageDrawable(ContextCompat.getDrawable(context, property.iconRes))
            imgCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check))
        }
    }
}
