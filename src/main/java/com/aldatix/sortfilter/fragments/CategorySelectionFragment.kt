/*
 * Lets the user pick a category for the sort-and-filter flow, one level at a time. Without an "id"
 * argument it lists the top-level categories that occur in the current filter results. With an
 * "id" it loads that category from Realm and lists only those of its subcategories that occur in
 * those results. Tapping a row either opens another instance of this screen through the
 * "categorySelectionFragment" route or, when the row has no matching subcategories, writes a
 * single-option Category filter into the shared SortAndFilterParams and pops back to
 * "sortFilterMainFragment". The isMain flag, fixed in onCreateView from the arguments, drives
 * compact mode, the Apply button, padding and the breadcrumb.
 */
package com.aldatix.sortfilter.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AnalyticsTracker
import category.adapter.CategoryAdapter
import category.adapter.CategoryItem
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.category.CategoryLayoutType
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.navigate
import com.aldatix.models.Category
import com.aldatix.shared.utils.Utils
import com.aldatix.sortfilter.providers.ItemFilterProvider
import app.binding.CategorySelectionBinding
import filter.FilterGroup
import filters.FilterOption
import filter.FilterType
import app.ui.keyboard.DimensionUtils

class CategorySelectionFragment : BaseFragment() {

    private var _binding: CategorySelectionBinding? = null
    private val binding get() = _binding!!

    private var sortAndFilterParams: SortFilterMainFragment.SortAndFilterParams? = null
    private lateinit var adapter: CategoryAdapter

    private var category: Category? = null
    /**
     * Handed to CategoryAdapter by reference; getCategories appends to it and then notifies the
     * adapter.
     */
    private var categories = arrayListOf<CategoryItem>()
    /**
     * True at the top level; becomes false once the arguments carry an "id".
     */
    private var isMain = true

    private var parentCategoryId: String? = null

    override fun getFragmentTag() = "CategorySelectionFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = CategorySelectionBinding.bind(
            inflater.inflate(
                R.layout.category_selection,
                container,
                false,
            ),
        )

        title = LocalizedStrings.translate("Categories")

        // Arguments are read here rather than in onCreate, so they are read again each time the
        // view is recreated.
        arguments?.let {
            if (Build.VERSION.SDK_INT < 33) {
                @Suppress("DEPRECATION")
                sortAndFilterParams = it.getParcelable("delegate")
            } else {
                sortAndFilterParams =
                    it.getParcelable("delegate", SortFilterMainFragment.SortAndFilterParams::class.java)
            }

            val categoryId = it.getString("id")

            if (categoryId != null) {
                // findFirst yields null when no Category has this id; isMain still turns false, so
                // the screen acts as a sub-level with nothing to list.
                category = realm.where(Category::class.java)
                    .equalTo("id", categoryId)
                    .findFirst()
                isMain = false
                parentCategoryId = categoryId
            }
        }

        binding.layoutButtons.visibility = View.VISIBLE
        binding.btnApply.text = LocalizedStrings.translate("Apply")

        val lp = binding.btnApply.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = Utils.convertDpToPixel(6f, requireContext()).toInt()
        binding.btnApply.layoutParams = lp
        binding.layoutSearch.root.visibility = View.VISIBLE

        context?.let {
            // When the view is recreated after items were loaded, the earlier adapter and its list
            // are reused, and the getCategories call below is skipped as well.
            if (categories.isEmpty()) {
                adapter = CategoryAdapter(
                    categories = categories,
                    realm = realm,
                    context = it,
                    compactMode = isMain,
                    apiRequest = apiRequest,
                    category = category,
                    hideSubCategoryCount = true,
                    filterState = sortAndFilterParams,
                    onClickedCategory = { category ->
                        onClickedCategory(category)
                    },
                    onClickedSubCategoriesButton = { category ->
                        onClickedSubCategoriesButton(category)
                    },
                    onItemClickListener = { _, _ ->
                    },
                    onClickedSeeAll = {
                        category?.let { category -> onClickedSeeAll(category) }
                    },
                )
            }
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Only a sub-level shows Apply, which commits the browsed category itself without choosing
        // a subcategory.
        if (!isMain) {
            binding.btnApply.visibility = View.VISIBLE
            binding.btnApply.setOnClickListener {
                category?.let { onClickedSeeAll(it) }
            }
        } else {
            binding.btnApply.visibility = View.GONE
        }

        if (categories.isEmpty()) {
            getCategories()
        }

        category?.let {
            // Title becomes the category name followed by its product count text in parentheses.
            title = it.name + " (" + it.getProductCountText(realm) + ")"
        }

        if (isMain) {
            binding.recyclerView.setPadding(
                0,
                0,
                0,
                DimensionUtils.dpToPx(8f, requireContext()),
            )
        }

        setCategoryBreadCrumb()

        return _binding!!.root
    }

    private fun getCategories() {
        // Without params there is nothing to filter against, so the list stays empty.
        val params = sortAndFilterParams ?: return
        val provider = ItemFilterProvider.getInstance(params.tag)
        val filteredCategories = provider.calculateFilters(params, FilterType.Category)

        filteredCategories?.let {
            if (isMain) {
                // A category referenced by several filter items still yields one row, since the
                // Realm in-query returns each matching Category once.
                val categoryIds = it.map { filterItem -> filterItem?.categoryId }

                realm.where(Category::class.java)
                    .`in`("id", categoryIds.toTypedArray())
                    .findAll()
                    ?.forEach { category ->
                        categories.add(
                            CategoryItem(
                                category = category,
                                layoutType = CategoryLayoutType.CategoryList,
                            ),
                        )
                    }
            } else {
                // A subcategory is listed only if at least one filter item's subCategoryId
                // contains its id.
                category?.subCategories?.forEach { subCategory ->
                    val results = it.where()
                        .contains("subCategoryId", subCategory.id)

                    if (results != null && results.findFirst() != null) {
                        val subCategoryItem = CategoryItem(
                            subCategory,
                            layoutType = CategoryLayoutType.CategoryList,
                        )

                        categories.add(subCategoryItem)
                    }
                }
            }

            // Reports every current item as inserted from position 0; itemCount is read after the
            // appends above.
            adapter.notifyItemRangeInserted(0, adapter.itemCount)
        }
    }

    private fun onClickedCategory(category: Category?) {
        // Tracked before the null check, so a tap that delivers a null category is still recorded.
        AnalyticsTracker.track("onClickedCategory", pageName)

        if (category == null) return

        val bundle = Bundle()
        bundle.putString("id", category.id)

        val params = sortAndFilterParams ?: return
        val provider = ItemFilterProvider.getInstance(params.tag)
        val filteredCategories = provider.calculateFilters(params, FilterType.Category)

        if (filteredCategories == null) return

        // Ids come from both fields of each filter item, with nulls dropped; e.g. items (A, null)
        // and (A, A1) give [A, A, A1].
        val subCategorySizeFor = category.getSubCategorySizeFor(realm, filteredCategories.flatMap { listOfNotNull(it.categoryId, it.subCategoryId) })

        // Zero means there is no deeper level to browse, so the category is applied at once;
        // otherwise a new instance of this screen opens with the bundle's "id".
        if (subCategorySizeFor == 0) {
            onClickedSeeAll(category)
        } else {
            findNavController()
                .navigate(
                    "categorySelectionFragment",
                    bundle,
                    null,
                )
        }
    }

    private fun onClickedSeeAll(category: Category) {
        // The params object is edited in place: the first existing Category group is dropped, and
        // the new one-option group takes its place.
        sortAndFilterParams?.let { params ->
            params.filters.find { it.type == FilterType.Category }
                ?.let {
                    params.filters.remove(it)
                }

            val category = FilterOption(
                category.id!!,
                category.name,
            )

            params.filters.add(
                FilterGroup(
                    FilterType.Category,
                    arrayListOf(category),
                ),
            )

            // Pops back to sortFilterMainFragment and keeps it on top (inclusive false), which
            // also closes every nested category level opened on the way.
            this@CategorySelectionFragment.findNavController()
                .popBackStack("sortFilterMainFragment", false)
        }
    }

    /**
     * Same decision as onClickedCategory, tracked under its own event name.
     */
    private fun onClickedSubCategoriesButton(category: Category?) {
        AnalyticsTracker.track("onClickedSubCategoriesButton", pageName)

        if (category == null) return

        val bundle = Bundle()
        bundle.putString("id", category.id)

        val params = sortAndFilterParams ?: return
        val provider = ItemFilterProvider.getInstance(params.tag)
        val filteredCategories = provider.calculateFilters(params, FilterType.Category)

        if (filteredCategories == null) return

        val subCategorySizeFor = category.getSubCategorySizeFor(realm, filteredCategories.flatMap { listOfNotNull(it.categoryId, it.subCategoryId) })

        if (subCategorySizeFor == 0) {
            onClickedSeeAll(category)
        } else {
            findNavController()
                .navigate(
                    "categorySelectionFragment",
                    bundle,
                    null,
                )
        }
    }

    private fun setCategoryBreadCrumb() {
        binding.tvBreadCrumb.visibility = if (isMain) View.GONE else View.VISIBLE
        // A null category gives null text; otherwise the text is the path built by getParentPath,
        // starting from the category's own name.
        binding.tvBreadCrumb.text = category.takeIf {
            it != null
        }?.run {
            category?.getParentPath(category!!, category!!.name)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; binding throws if read after this.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        // No-op
    }
}
