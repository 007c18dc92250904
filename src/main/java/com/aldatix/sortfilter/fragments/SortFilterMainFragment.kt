/*
 * Shows a sort-and-filter panel that edits a SortAndFilterParams received under the "delegate" key
 * and hands it back to the hosting activity. onCreateView reads the params and asks
 * ItemFilterProvider whether any filters exist for the params' tag. It then builds four chip rows:
 * sort options in a horizontal scroller, and removable chips for the property, brand and category
 * filter groups. Tapping a sort chip stores it as the selection, and a chip's clear icon removes
 * its option from the matching FilterGroup. The rows open selection screens with the same params,
 * and Apply returns the edited params as the activity result.
 */
package com.aldatix.sortfilter.fragments

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.navigation.fragment.findNavController
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.libraries.ui.components.chips.EdfChip
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.getBackStackData
import com.aldatix.managers.navigate
import com.aldatix.models.Brand
import com.aldatix.shared.utils.Utils
import com.aldatix.sortfilter.providers.ItemFilterProvider
import app.binding.DetailPanelBinding
import app.ui.keyboard.DimensionUtils
import filter.FilterGroup
import filter.FilterType
import sorting.SortAndFilterOption as ListItemSortType
import sorting.SortField as SortType
import kotlinx.parcelize.Parcelize

// The panel's sections under the names this screen gives them: the brand row is the panel's
// action section, the category row its details section and the property row its doc section.
private val DetailPanelBinding.listContainer get() = containerLayout
private val DetailPanelBinding.scrollContainer get() = horizontalScrollView
private val DetailPanelBinding.container get() = actionContainer
private val DetailPanelBinding.tagsFlexbox get() = actionFlexbox
private val DetailPanelBinding.chipsFlexbox get() = detailsFlexbox
/**
 * detailsRow and extraRow are the tappable bars that setListeners wires to the category and
 * property selection screens.
 */
private val DetailPanelBinding.detailsRow: View get() = detailsBar.root
private val DetailPanelBinding.detailLabel get() = detailsLabel
private val DetailPanelBinding.extraContainer get() = docContainer
private val DetailPanelBinding.extraFlexbox get() = docFlexbox
private val DetailPanelBinding.extraRow: View get() = docBar.root
private val DetailPanelBinding.extraLabel get() = docLabel
private val DetailPanelBinding.primaryButton get() = primaryActionButton
private val DetailPanelBinding.secondaryButton get() = secondaryActionButton

class SortFilterMainFragment : BaseFragment() {

    private var _binding: DetailPanelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Mutated in place by the chip listeners and Remove All, and sent back by Apply. When the
     * arguments hold no "delegate", it stays null and every row builder does nothing.
     */
    private var sortAndFilterParams: SortAndFilterParams? = null
    /**
     * Becomes false when ItemFilterProvider has no non-empty result for the params' tag, which
     * hides the brand, property and category containers. It stays true if no params arrive.
     */
    private var filterVisibility = true


    override fun getFragmentTag(): String {
        return "SortFilterMainFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding =  DetailPanelBinding.inflate(inflater, container, false)


        // This runs on every view creation, so coming back to this fragment from a selection
        // screen reads the arguments again and replaces the held params.
        arguments?.let {

            // API 33 added the typed getParcelable overload. Below that level only the untyped
            // form exists, and it is deprecated from 33 on.
            sortAndFilterParams = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                it.getParcelable("delegate")

            } else {
                it.getParcelable(
                    "delegate",
                    SortAndFilterParams::class.java
                )

            }
        }

        sortAndFilterParams?.let {

            val groupedFilters = ItemFilterProvider.getInstance(it.tag).result

            // A null result counts as empty, so it also sets filterVisibility to false.
            filterVisibility = groupedFilters?.isNotEmpty() ?: false

        }


        setSortChips()

        setPropertyChips()

        setBrandChips()

        setCategoryChips()

        setTranslations()

        setListeners()

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Params returning on the back stack replace the held object, but only the brand row is
        // rebuilt. The sort, category and property rows keep the chips built in onCreateView.
        getBackStackData<SortAndFilterParams>("delegate") { params ->
            sortAndFilterParams = params as SortAndFilterParams
            setBrandChips()
        }

    }

    private fun setSortChips() {
        sortAndFilterParams?.let {
            // sortedByDescending on a Boolean puts best-match options first. The sort is stable,
            // so [A, B, C] with only B best match shows as [B, A, C].
            for (chip in it.source.sortedByDescending { option -> option.isBestMatch() }) {

                val edfChip = EdfChip(requireContext(), null, 0)

                // The option is stored as the view's tag so listeners and Remove All can map a
                // chip back to its option.
                edfChip.tag = chip

                edfChip.binding.title.text = chip.text()

                // With no prior selection, the option whose forType is BestMatch becomes the
                // default. It is also written into the params, so Apply returns it even if the
                // user taps nothing.
                if (it.selected == null && chip.forType == SortType.BestMatch) {
                    it.selected = chip

                    edfChip.setChipSelection(isNewSelection = true)

                } else if (it.selected != null && it.selected == chip) {
                    edfChip.setChipSelection(isNewSelection = true)
                }

                chip.icon()?.also {chipImage ->
                    edfChip.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), chipImage)
                    )

                    edfChip.binding.icon.visibility = View.VISIBLE

                }

                edfChip.let { edfUi ->

                    edfUi.delegate = object : EdfChip.SelectionListener {
                        override fun onSelectionChanged(newValue: Boolean) {

                            if (newValue) {
                                // Only a change to selected is recorded; a deselection leaves
                                // params.selected as it was.
                                sortAndFilterParams!!.selected = edfUi.tag as ListItemSortType

                            }
                        }

                        override fun onSelectionUnchanged(tappedItem: Boolean) { }

                    }
                }

                binding.listContainer.addView(edfChip)
            }
        }

        // Also called when there are no params; it then finds no selected chip and does nothing.
        scrollToSelectedChip()
    }

    private fun scrollToSelectedChip() {

        val rootContainer = IntArray(2)

        // Runs 250 ms later on the main thread, after layout has given the chips their x
        // positions. _binding is checked again because the view may be destroyed by then.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                _binding?.listContainer?.children?.forEach {
                    (it as? EdfChip)?.let { edfChip ->

                        if (edfChip.isSelected) {

                            edfChip.getLocationOnScreen(rootContainer)

                            // This 16 dp margin leaves the selected chip that far from the left
                            // edge. Example: with a 32 px margin and a chip x of 400 px, scrollX
                            // animates to 368 over 500 ms.
                            val currentWidth = Utils.convertDpToPixel(
                                dp = 16F,
                                context = requireContext()
                            )

                            ObjectAnimator.ofInt(
                                binding.scrollContainer,
                                "scrollX",
                                edfChip.x.toInt() - currentWidth.toInt()
                            ).apply {
                                duration = 500
                            }.start()
                        }
                    }
                }
            }, 250)
    }

    /**
     * Rebuilds the property row from scratch, so repeated calls such as the one from Remove All
     * never duplicate chips. The container's visibility comes from the calculated items, and the
     * flexbox's from how many chips were built.
     */
    private fun setPropertyChips() {
        sortAndFilterParams?.let { sortAndFilterParams ->

            val groupedFilters = ItemFilterProvider.getInstance(sortAndFilterParams.tag)
                .calculateFilters(sortAndFilterParams, FilterType.Property)

            // The row is shown only if some calculated item has one of the properties that the
            // property screen offers. A null result hides it.
            val canCalculateVisibility = groupedFilters?.any {
                (it.soldToCustomer == true || it.isNew == true || it.inventoryQuantity > 0 || it.hasPromotion == true || it.recentlyPurchased)
            } ?: false

            binding.extraContainer.visibility = if (canCalculateVisibility) View.VISIBLE else View.GONE

            binding.extraFlexbox.removeAllViews()

            if (filterVisibility) {

                // Only the first Property group is shown, with its options ordered by label.
                sortAndFilterParams.filters.firstOrNull {

                    it.type == FilterType.Property

                }?.options?.sortedBy { option -> option.label() }

                    ?.forEach {

                    val edfChip = EdfChip(this.requireContext(), null, 0)

                    edfChip.tag = it

                    edfChip.binding.title.text = it.label()

                    // remove icon
                    edfChip.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear)
                    )

                    edfChip.binding.icon.visibility = View.VISIBLE

                    // The chip body is made non-clickable, so only the clear icon reacts to taps.
                    edfChip.binding.root.isClickable = false

                    // The option is removed from the params' group, which is what Apply sends
                    // back, and its view goes too. The flexbox hides when its last chip is
                    // removed.
                    edfChip.binding.icon.setOnClickListener {

                        binding.extraFlexbox.children.firstOrNull {view ->

                            view == edfChip

                        }?.also { child ->

                            val currentChip = child as? EdfChip

                            // The group is looked up on the fragment's params at tap time, which
                            // may be a newer object than the one this row was built from.
                            this@SortFilterMainFragment.sortAndFilterParams?.filters?.firstOrNull { filterGroup ->

                                filterGroup.type == FilterType.Property }?.also { groupedFilters ->

                                groupedFilters.options?.remove(currentChip?.tag)
                            }

                            binding.extraFlexbox.removeView(currentChip)

                            binding.extraFlexbox.visibility = if (binding.extraFlexbox.childCount > 0) View.VISIBLE else View.GONE
                        }
                    }

                    binding.extraFlexbox.addView(edfChip)
                }
            } else {

                // With no filters for this tag, the container is hidden even if the check above
                // made it visible.
                binding.extraContainer.visibility = View.GONE
            }

            // An empty group, or no Property group at all, leaves no chips and hides the flexbox.
            binding.extraFlexbox.visibility = if (binding.extraFlexbox.childCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Follows the property row's pattern with three differences. Options keep their group order,
     * and chips are built even when filterVisibility is false. The clear icon is added only when
     * category selection is enabled; otherwise the chips are read-only.
     */
    private fun setCategoryChips() {

        sortAndFilterParams?.let { it ->

            val groupedFilters = ItemFilterProvider.getInstance(it.tag)
                .calculateFilters(it, FilterType.Category)

            // The group-count term does not depend on the item, so any non-empty list plus an
            // existing Category group makes the row visible. Example: two items without categoryId
            // and one Category group gives true, while an empty or null list gives false.
            val canCalculateVisibility = groupedFilters?.any { item ->
                !item.categoryId.isNullOrEmpty() || (sortAndFilterParams?.filters?.count { filter -> filter.type == FilterType.Category } ?: 0) > 0
            } ?: false

            binding.detailsContainer.visibility =
                if (it.isCategorySelectionEnabled && filterVisibility && canCalculateVisibility) View.VISIBLE else View.GONE

            binding.chipsFlexbox.removeAllViews()

            sortAndFilterParams?.filters?.firstOrNull {

                it.type == FilterType.Category

            }?.options?.forEach { filterOption ->

                val edfChip = EdfChip(requireContext(), null, 0)

                edfChip.tag = filterOption

                edfChip.binding.title.text = filterOption.label()

                edfChip.binding.root.isClickable = false

                if (sortAndFilterParams?.isCategorySelectionEnabled == true) {

                    // remove icon
                    edfChip.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear)
                    )

                    edfChip.binding.icon.visibility = View.VISIBLE

                    edfChip.binding.icon.setOnClickListener {

                        binding.chipsFlexbox.children.firstOrNull { view ->

                            view == edfChip

                        }?.also { child ->

                            val currentChip = child as? EdfChip

                            // Reads the fragment's params at tap time, as the property row does.
                            sortAndFilterParams?.filters?.firstOrNull { filterGroup ->

                                filterGroup.type == FilterType.Category

                            }?.also { groupedFilters ->

                                groupedFilters.options?.remove(currentChip?.tag)

                            }

                            binding.chipsFlexbox.removeView(currentChip)

                            binding.chipsFlexbox.visibility =
                                if (binding.chipsFlexbox.childCount > 0) View.VISIBLE else View.GONE

                        }
                    }

                }

                binding.chipsFlexbox.addView(edfChip)

            }

            binding.chipsFlexbox.visibility = if (binding.chipsFlexbox.childCount > 0) View.VISIBLE else View.GONE

        }
    }

    /**
     * Called from onCreateView, the back-stack callback and Remove All. Chips are built only when
     * the realm holds at least one Brand and filters exist for the tag; otherwise the brand
     * container is hidden.
     */
    private fun setBrandChips() {

        sortAndFilterParams?.let {

            val groupedFilters = ItemFilterProvider.getInstance(it.tag)
                .calculateFilters(it, FilterType.Brand)

            // As with categories, an existing Brand group makes any non-empty calculated list
            // count as visible.
            val canCalculateVisibility = groupedFilters?.any { group ->

                group.brand != null || (sortAndFilterParams?.filters?.count { filter ->  filter.type == FilterType.Brand } ?: 0) > 0

            } ?: false

            binding.container.visibility = if (canCalculateVisibility)  View.VISIBLE else View.GONE

            binding.tagsFlexbox.removeAllViews()

            if (realm.where(Brand::class.java).count() > 0 && filterVisibility) {

                // Only the first Brand group's options are shown, ordered by label.
                sortAndFilterParams?.filters?.firstOrNull { filterGroup ->

                    filterGroup.type == FilterType.Brand

                }?.options?.sortedBy { option -> option.label() }?.forEach {

                    val edfChip = EdfChip(this.requireContext(), null, 0)

                    edfChip.tag = it

                    edfChip.binding.title.text = it.label()

                    // remove icon
                    edfChip.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear)
                    )
                    edfChip.binding.icon.setVisibility(View.VISIBLE)
                    edfChip.binding.root.isClickable = false

                    edfChip.binding.icon.setOnClickListener {

                        binding.tagsFlexbox.children.firstOrNull {view ->

                            view == edfChip

                        }?.also { child ->

                            val currentChip = child as? EdfChip

                            sortAndFilterParams?.filters?.firstOrNull { filterGroup ->

                                filterGroup.type == FilterType.Brand }?.also { groupedFilters ->

                                groupedFilters.options?.remove(currentChip?.tag)
                            }

                            binding.tagsFlexbox.removeView(currentChip)

                            binding.tagsFlexbox.visibility = if (binding.tagsFlexbox.childCount > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }

                    binding.tagsFlexbox.addView(edfChip)
                }

            } else {

                binding.container.visibility = View.GONE
            }

            binding.tagsFlexbox.visibility = if (binding.tagsFlexbox.childCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    }

    private fun setListeners() {
        binding.secondaryButton.setOnClickListener {

            // clearFilters drops every FilterGroup, so the three rebuilt rows find no group and
            // show no chips.
            sortAndFilterParams?.clearFilters()
            setBrandChips()
            setCategoryChips()
            setPropertyChips()

            // The sort chip tagged with the first best-match option is then marked selected and
            // scrolled into view.
            sortAndFilterParams?.source?.firstOrNull { chip ->
                chip.isBestMatch()
            }?.also {

                binding.listContainer.children.firstOrNull { child ->
                    child.tag == it
                }?.also { child ->

                    (child as? EdfChip)?.setChipSelection(true)

                    scrollToSelectedChip()
                }
            }
        }

        // If params is null, the activity finishes without a result. Otherwise the edited params
        // go back under the same "delegate" key they arrived with.
        binding.primaryButton.setOnClickListener {
            sortAndFilterParams?.also {
                val result = Intent().apply {
                    putExtra("delegate", it)
                }
                requireActivity().setResult(Activity.RESULT_OK, result)
            }

            requireActivity().finish()
        }

        // Each bar passes the current params to its selection screen. Whatever returns under
        // "delegate" is handled in onViewCreated.
        binding.actionBar.root.setOnClickListener {

            val bundle = Bundle().apply { putParcelable("delegate", sortAndFilterParams) }

            findNavController().navigate(
                route = "brandSelectionFragment",
                args = bundle
            )
        }

        binding.detailsRow.setOnClickListener {

            val bundle = Bundle().apply { putParcelable("delegate", sortAndFilterParams) }

            findNavController().navigate(
                route = "categorySelectionFragment",
                args = bundle
            )
        }

        binding.extraRow.setOnClickListener {

            val bundle = Bundle().apply { putParcelable("delegate", sortAndFilterParams) }

            findNavController().navigate(
                route = "propertySelectionFragment",
                args = bundle
            )

        }
    }

    /**
     * The button labels come from LocalizedStrings keys, and the three row labels keep their
     * layout text passed through DimensionUtils.formatText.
     */
    private fun setTranslations() {

        binding.secondaryButton.text = LocalizedStrings.translate("RemoveAll")

        binding.primaryButton.text = LocalizedStrings.translate("Apply")

        binding.titleText.text = DimensionUtils.formatText(binding.titleText.text.toString())

        binding.detailLabel.text = DimensionUtils.formatText(binding.detailLabel.text.toString())

        binding.extraLabel.text = DimensionUtils.formatText(binding.extraLabel.text.toString())

    }

    /**
     * Basket updates have no effect on this screen.
     */
    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {

    }

    /**
     * Parcelable so it can travel in fragment arguments, navigation bundles, the back stack and
     * the result Intent. tag selects the ItemFilterProvider instance. isCategorySelectionEnabled
     * decides whether the category row can show and whether its chips are removable.
     */
    @Parcelize
    data class SortAndFilterParams(

        val source: ArrayList<ListItemSortType>,

        var selected: ListItemSortType?,

        var filters: MutableList<FilterGroup> = ArrayList(),

        val tag: String,

        val isCategorySelectionEnabled: Boolean = true

    ) : Parcelable {

        /**
         * Removes the groups themselves, not just their options, and leaves the sort selection
         * untouched.
         */
        fun clearFilters() {
            filters.clear()
        }
    }
}
