/*
 * Lists product categories from the Realm database and sends taps to the items, item-detail or
 * nested-categories screens. Without a categoryId navigation argument it runs in main mode and
 * shows top-level, non-hidden categories that have items as grid cards. With an argument it shows
 * that category's visible subcategories as a vertical list, optionally after a best-seller row,
 * under a "show all products" header. onCreateView picks the mode and builds the adapter over the
 * shared categories list, which getCategories fills only while that list is empty. onViewCreated
 * pops back when the chosen category has nothing to show, and onResume refreshes the recently
 * purchased label and the grid column count.
 */
package com.aldatix.category

import category.adapter.CategoryAdapter
import adapter.CategoryArgs
import category.adapter.CategoryItem
import analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.main.activity.MainActivity
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentCategoriesScreenFromCategoriesFragment
import com.aldatix.managers.presentItemDetailScreenFromCategoriesFragment
import com.aldatix.managers.presentItemsScreenFromCategoriesFragment
import com.aldatix.models.AppSetting
import com.aldatix.models.Category
import com.aldatix.models.ScreenType
import com.aldatix.shared.utils.Utils
import app.binding.CategorySelectionBinding
import io.realm.RealmResults
import io.realm.Sort
import app.ui.keyboard.DimensionUtils

class CategoriesFragment : BaseFragment() {

    private var _binding: CategorySelectionBinding? = null
    private val binding get() = _binding!!
    /**
     * Built in onCreateView only while categories is empty; on a later view recreation the earlier
     * adapter instance is attached again.
     */
    private lateinit var adapter: CategoryAdapter
    /**
     * Used only in main mode; onResume resets its span count and onDestroyView drops it.
     */
    private var categoryGridLayoutManager: GridLayoutManager? = null

    /**
     * Category loaded from args.categoryId, null in main mode; it drives the title, the header's
     * product count and the back-navigation check in onViewCreated.
     */
    private var category: Category? = null

    private val args: CategoryArgs by navArgs()
    private var parentCategoryId: String? = null

    /**
     * Passed to the adapter by reference and kept across view recreation, so getCategories fills
     * it once instead of appending duplicate rows.
     */
    private var categories = arrayListOf<CategoryItem>()
    /**
     * Becomes false only when args.categoryId is present; it chooses grid or list layout, the
     * adapter's compactMode, header visibility and whether the appbar filter is shown.
     */
    private var isMain = true

    // True when the category or any of its subcategories has items to show
    private fun checkItemSize(category: Category): Boolean {
        // With no user, the filter type falls back to 0 and the active flag to false.
        if (category.hasItem(
                this.realm,
                Utils.getUser()?.recentlyPurchasedFilterType ?: 0,
                Utils.getUser()?.recentlyPurchasedFilterIsActive ?: false
            )
        ) return true

        // Depth-first search that stops at the first hit, e.g. A without items -> child B without
        // items -> grandchild C with items gives true for A.
        if (category.subCategories?.size!! > 0) {
            category.subCategories!!.forEach {
                if (checkItemSize(it)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Appends rows to categories and sets the header views, so binding must already exist when
     * this runs.
     */
    private fun getCategories() {
        if (isMain) {
            // Sorting by sortOrder and then by id keeps the order stable when two categories share
            // the same sortOrder.
            realm.where(Category::class.java).equalTo("isHidden", false)
                .sort("sortOrder", Sort.ASCENDING, "id", Sort.ASCENDING).findAll()
                ?.forEach {
                    // Only categories flagged isMain whose subtree has items become grid cards.
                    if (it.isMain && checkItemSize(it)) {
                        categories.add(
                            CategoryItem(
                                category = it,
                                layoutType = CategoryLayoutType.CategoryCard
                            )
                        )
                    }
                }
            binding.showAllProductsLayout.root.visibility = View.GONE
        } else {
            // If no category matches parentCategoryId, the list stays empty and the header is left
            // as onViewCreated set it.
            realm.where(Category::class.java).equalTo("id", this.parentCategoryId)
                .findFirst()?.let { category ->
                    val subCategories = category.subCategories
                    if (subCategories != null) {
                        // A placeholder row with a null category goes first; the adapter's
                        // onClickedSeeAll opens the best sellers for this.category.
                        if (Utils.getAppSetting()?.recommendationEngineEnabled == true) {
                            categories.add(
                                CategoryItem(
                                    category = null,
                                    layoutType = CategoryLayoutType.BestSeller
                                )
                            )
                        }
                        val sortedCategories: RealmResults<Category> =
                            subCategories.sort(
                                "sortOrder",
                                Sort.ASCENDING,
                                "id",
                                Sort.ASCENDING
                            )
                        sortedCategories.forEach {
                            // Null subcategories, ones whose subtree has no items, and hidden ones
                            // are skipped.
                            if (it != null && checkItemSize(it)) {
                                if (!it.isHidden!!) {
                                    categories.add(
                                        CategoryItem(
                                            category = it,
                                            layoutType = CategoryLayoutType.CategoryList
                                        )
                                    )
                                }
                            }
                        }
                        binding.showAllProductsLayout.root.visibility = View.VISIBLE
                        binding.showAllProductsLayout.titleTextView.text = LocalizedStrings.translate("ShowAllProducts")
                        // Uses the fragment's category, which was loaded by the same id as the
                        // local parent lookup above.
                        binding.showAllProductsLayout.productCountTextView.text = this.category?.getProductCountText(this.realm)
                        binding.showAllProductsLayout.root.setOnClickListener {
                            onClickedParentCategory(this.category)
                        }
                    }
                }
        }
    }

    /**
     * Opens the items screen for the tapped category; on phones the appbar filter layout is hidden
     * whenever the filter days setting is not 0, which includes a missing app setting.
     */
    private val onClickedCategory: (category: Category?) -> Unit = { category ->
        AnalyticsTracker.track("onClickedCategory", pageName)
        if (category != null) {
            presentItemsScreenFromCategoriesFragment(
                category.id!!,
                ScreenType.Category
            )
            if (Utils.getAppSetting()?.daysSinceLastPurchaseFilter != 0 && !Utils.isTablet()) {
                this.appBar?.recentlyPurchasedLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Passes the current title along, which in subcategory mode reads "<name> (<count>)".
     */
    private fun onClickedParentCategory(category: Category?) {
        AnalyticsTracker.track("onClickedCategory", pageName)
        if (category != null) {
            presentItemsScreenFromCategoriesFragment(
                category.id!!,
                ScreenType.Category,
                this.title
            )
        }
    }

    /**
     * Opens another categories screen for the tapped category's id, which shows its subcategories.
     */
    private val onClickedSubCategoriesButton: (category: Category?) -> Unit = { category ->
        AnalyticsTracker.track("onClickedSubCategoriesButton", pageName)
        if (category != null) {
            presentCategoriesScreenFromCategoriesFragment(category.id!!)
        }
    }

    override fun getFragmentTag(): String {
        return "BaseFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.category_selection, container, false)
        _binding = CategorySelectionBinding.bind(view)
        // Default title, replaced further down once a category is resolved.
        this.title = LocalizedStrings.translate("Categories")
        this.mainActivity = (activity as MainActivity)
        categoryGridLayoutManager =
            GridLayoutManager(this.mainActivity, Utils.getColumnCountCatgory())

        // The mode has to be resolved before the adapter is built, because compactMode and
        // category come from it.
        if (args.categoryId != null) {
            this.category = realm.where(Category::class.java).equalTo("id", args.categoryId)
                .findFirst()
            this.isMain = false
            this.parentCategoryId = args.categoryId
        }

        if (this.context != null && this.categories.isEmpty()) {
            // onClickedSeeAll and onHeaderClick read the fragment's category, so both do nothing
            // in main mode.
            this.adapter = CategoryAdapter(
                categories = this.categories,
                realm = this.realm,
                context = this.context as Context,
                compactMode = this.isMain,
                apiRequest = this.apiRequest,
                category = this.category,
                false,
                null,
                onClickedCategory = onClickedCategory,
                onClickedSubCategoriesButton = onClickedSubCategoriesButton,
                onItemClickListener = { id, unitOfMeasureCode ->
                    presentItemDetailScreenFromCategoriesFragment(
                        id,
                        unitOfMeasureCode
                    )
                },
                onClickedSeeAll = {
                    category?.let { category ->
                        presentItemsScreenFromCategoriesFragment(
                            category.id!!,
                            ScreenType.BestSellers
                        )
                    }
                },
                onHeaderClick = {
                    category?.let { category ->
                        onClickedParentCategory(category)
                    }
                }
            )
        }
        binding.categoriesRecyclerView.adapter = adapter

        if (this.isMain) {
            binding.categoriesRecyclerView.layoutManager = categoryGridLayoutManager
        } else {
            binding.categoriesRecyclerView.layoutManager =
                LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        }

        // Skipped when the retained list already has rows; the header is still configured because
        // onViewCreated sets it again.
        if (this.categories.isEmpty()) {
            getCategories()
        }

        // The title becomes the category name followed by its product count text in parentheses.
        category?.let {
            this.title =
                "${it.name} (${it.getProductCountText(this.realm)})"
        }

        // Main mode only: 8dp margins on the left, top and right, plus 8dp bottom padding inside
        // the list.
        if (this.isMain) {
            val params = binding.categoriesRecyclerView.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                DimensionUtils.dpToPx(8f, this.requireContext()),
                DimensionUtils.dpToPx(8f, this.requireContext()),
                DimensionUtils.dpToPx(8f, this.requireContext()),
                0
            )
            binding.categoriesRecyclerView.setPadding(
                0,
                0,
                0,
                DimensionUtils.dpToPx(8f, this.requireContext())
            )
            binding.categoriesRecyclerView.layoutParams = params
        }
        return view
    }

    /**
     * The adapter is detached while binding still exists; binding is cleared only after super has
     * run.
     */
    override fun onDestroyView() {
        binding.categoriesRecyclerView.adapter = null
        this.categoryGridLayoutManager = null
        super.onDestroyView()
        this._binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        this._binding = null
    }

    /**
     * The label appears only in main mode and when the filter days setting is not 0. The user's
     * filter type selects a localized template: for threeYear, "YearsX" gets %ld=3 and is inserted
     * at %@ of "RecentlyPurchasedInX". appSettingDefault instead inserts the configured day count.
     * An unmatched type gives empty but visible text, and an inactive filter leaves visibility
     * unchanged.
     */
    override fun onResume() {
        super.onResume()
        if (this.parentCategoryId.isNullOrEmpty() && Utils.getAppSetting()?.daysSinceLastPurchaseFilter != 0) {
            if (Utils.getUser()?.recentlyPurchasedFilterIsActive == true) {
                if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.appSettingDefault.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInDays")
                        .replace(
                            "%ld",
                            Utils.getAppSetting()?.daysSinceLastPurchaseFilter.toString()
                        )
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.twoYear.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX").replace(
                        "%@", LocalizedStrings.translate("YearsX")
                            .replace("%ld", "2")
                    )
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.threeYear.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX").replace(
                        "%@", LocalizedStrings.translate("YearsX")
                            .replace("%ld", "3")
                    )
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.oneAndHalfYear.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX").replace(
                        "%@", LocalizedStrings.translate("YearsX")
                            .replace("%ld", "1,5")
                    )
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.oneYear.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX")
                        .replace("%@", LocalizedStrings.translate("1Year"))
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.threeMonth.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX").replace(
                        "%@", LocalizedStrings.translate("MonthsX")
                            .replace("%ld", "3")
                    )
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.sixMonth.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX").replace(
                        "%@", LocalizedStrings.translate("MonthsX")
                            .replace("%ld", "6")
                    )
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.nineMonth.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX").replace(
                        "%@", LocalizedStrings.translate("MonthsX")
                            .replace("%ld", "9")
                    )
                else if (Utils.getUser()?.recentlyPurchasedFilterType == AppSetting.RecentlyPurchasedFilterType.oneMonth.value) binding.recentlyPurchasedTextView.text =
                    LocalizedStrings.translate("RecentlyPurchasedInX")
                        .replace("%@", LocalizedStrings.translate("1Month"))
                else binding.recentlyPurchasedTextView.text = ""
                binding.recentlyPurchasedTextView.visibility = View.VISIBLE
            }
        } else {
            binding.recentlyPurchasedTextView.visibility = View.GONE
        }

        // Tablets never show the appbar filter layout; phones show it only in main mode with a
        // non-zero filter days setting.
        if (Utils.isTablet()) {
            this.appBar?.recentlyPurchasedLayout?.visibility = View.GONE
        } else if (isMain && Utils.getAppSetting()?.daysSinceLastPurchaseFilter != 0) {
            this.appBar?.recentlyPurchasedLayout?.visibility = View.VISIBLE
        } else {
            this.appBar?.recentlyPurchasedLayout?.visibility = View.GONE
        }

        // Resets the grid span to the current column count; nothing happens after the layout
        // manager has been cleared.
        this.prepareListByTablet { _ ->
            this.categoryGridLayoutManager?.spanCount = Utils.getColumnCountCatgory()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (this.category != null) {
            // Leaves the screen when neither the category nor any of its descendants has items to
            // show.
            if (!checkItemSize(this.category!!)) {
                this.findNavController().popBackStack()
            }
        }
        if (isMain) {
            binding.showAllProductsLayout.root.visibility = View.GONE
        } else {
            // Repeats the header setup from getCategories so it also appears when the list was
            // retained and getCategories was skipped.
            binding.showAllProductsLayout.root.visibility = View.VISIBLE
            binding.showAllProductsLayout.titleTextView.text = LocalizedStrings.translate("ShowAllProducts")
            binding.showAllProductsLayout.productCountTextView.text = this.category?.getProductCountText(this.realm)
            binding.showAllProductsLayout.root.setOnClickListener {
                onClickedParentCategory(this.category)
            }
        }
    }

    /**
     * Basket updates do not affect this screen.
     */
    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {

    }
}
