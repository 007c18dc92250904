/*
 * Extension functions that show a SortAndFilterParams on a filter bar: a sort label and icon, a
 * filter or item-count label, and a row of removable chips. prepareLayoutFor is the entry point.
 * It writes default texts, lets the selected sort override them, sets the count, then rebuilds the
 * chips. Each chip's clear icon removes its option from the params and calls callBack so the
 * caller can refresh. chipContainer is hidden whenever chipLayout has no children.
 */
package com.aldatix.shared.extensions

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.binding.ComponentFilterLayoutBinding
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.libraries.ui.components.chips.EdfChip
import com.aldatix.managers.LocalizedStrings
import com.aldatix.sortfilter.fragments.SortFilterMainFragment.SortAndFilterParams
import filter.FilterType

fun ComponentFilterLayoutBinding.clearFilters(sortAndFilterParams: SortAndFilterParams) {
    chipLayout.removeAllViews()
    sortAndFilterParams.clearFilters()
    chipContainer.visibility = View.GONE
}

private fun ComponentFilterLayoutBinding.prepareFilterChips(context: Context, sortAndFilterParams: SortAndFilterParams,
                                                            callBack: () -> Unit) {
    chipLayout.removeAllViews()
    // Clearing first keeps repeated calls from duplicating chips. Groups are ordered by type and
    // options by name.
    sortAndFilterParams.filters.sortedWith { x, y -> compareValues(x.type, y.type) }.forEach { filterGroup ->
        if ((filterGroup.type != FilterType.Category) || (sortAndFilterParams.isCategorySelectionEnabled)) {
            filterGroup.options.sortedWith { x, y -> compareValues(x.name, y.name) }.forEach { filterOption ->
                val chip = EdfChip(context, null, 0)
                // The tag holds the option object itself, so the click handler can remove that
                // same instance from options.
                chip.tag = filterOption
                chip.binding.chipTextView.text = filterOption.name
                chip.binding.chipIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clear))
                chip.binding.chipIconView.visibility = View.VISIBLE
                // Only the clear icon reacts to taps.
                chip.binding.root.isClickable = false

                chip.binding.chipIconView.setOnClickListener {
                    val currentChip = chipLayout.children.firstOrNull { it == chip } as? EdfChip
                    // Removes the option from the first group whose type matches, looked up at
                    // click time.
                    sortAndFilterParams.filters.firstOrNull { it.type == filterGroup.type }?.options?.remove(
                        currentChip?.tag
                    )
                    chipLayout.removeView(currentChip)
                    chipContainer.visibility =
                        if (chipLayout.childCount > 0) View.VISIBLE else View.GONE
                    // Removing the last chip with category selection enabled wipes the whole
                    // params.
                    if ((chipLayout.childCount == 0) && (sortAndFilterParams.isCategorySelectionEnabled)) sortAndFilterParams.clearFilters()
                    callBack.invoke()
                }
                chipLayout.addView(chip)
            }
        }
    }
    // Example: if every group is Category and category selection is disabled, no chips are added,
    // so the container is hidden.
    chipContainer.visibility =
        if (chipLayout.childCount > 0) View.VISIBLE else View.GONE
}

fun ComponentFilterLayoutBinding.prepareLayoutFor(context: Context,
                                                  currentSortAndFilterParams: SortAndFilterParams?,
                                                  size: Int,
                                                  callBack: () -> Unit) {
    sortTextView.text = LocalizedStrings.getString("BestMatch")
    filterTextView.text = LocalizedStrings.getString("FilterAndSort")

    // A null iconRes falls back to ic_sort_asc.
    currentSortAndFilterParams?.selected?.let {
        this.sortTextView.text = it.label
        this.sortImageView.setImageDrawable(
            ContextCompat.getDrawable(
                EdafApplication.appContext()!!.applicationContext, it.iconRes ?: R.drawable.ic_sort_asc
            )
        )
    }

    // A size of zero or less keeps the "FilterAndSort" text set above.
    if (size > 0) setItemCount(size)
    // With null params, chips from an earlier call are left in place.
    currentSortAndFilterParams?.let {
        prepareFilterChips(context, it, callBack)
    }
}

fun ComponentFilterLayoutBinding.setItemCount(size: Int) {
    if (size > 0) {
        // Example: 12 becomes "12 " followed by the localized "Items".
        this.filterTextView.text = size.toString() + " " + LocalizedStrings.getString("Items")
    } else {
        this.filterTextView.text = LocalizedStrings.getString("FilterAndSort")
    }
}
