/*
 * Shows a list of catalogue items in one of several modes picked from the navigation arguments: a
 * category tree with sub-category chips, the whole catalogue, favourites, new, discounted,
 * previously purchased or brand items from Realm, or server-paged lists such as popular,
 * recommended, missed, best-selling and similar items. checkArgs turns the arguments into mode
 * flags, and onViewCreated then runs the reload method of the first flag that is set. Every mode
 * fills the shared listItems list and binds an ItemsAdapter over it, so later changes only need to
 * mutate the list and notify the adapter. Category mode also keeps positions, which marks the
 * full-width title rows for the tablet grid, and drives the chips from scroll events. Sort and
 * filter choices travel as SortAndFilterParams to SortFilterMainActivity and back, survive
 * recreation through the saved state, and are applied by reloadAllItems. A broadcast receiver
 * redraws single rows when favourites or the basket change.
 */
package com.aldatix.item.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.VolleyError
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.item.adapter.ItemsAdapter
import com.aldatix.libraries.ui.components.chips.ChipView
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.NetworkUtils
import com.aldatix.managers.presentItemDetailScreenFromItemsFragment
import com.aldatix.models.Brand
import com.aldatix.models.Category
import com.aldatix.models.Item
import com.aldatix.models.ListItem
import com.aldatix.models.enum_.ItemLayoutType
import com.aldatix.shared.extensions.FastSmoothScrollGridLayoutManager
import com.aldatix.shared.extensions.FastSmoothScrollLayoutManager
import com.aldatix.shared.extensions.prepareLayoutFor
import com.aldatix.shared.extensions.setItemCount
import com.aldatix.shared.priceCalculation.PLLQueryHelper
import com.aldatix.shared.utils.GridSpacingItemDecoration
import com.aldatix.shared.utils.Utils
import com.aldatix.sortfilter.activities.SortFilterMainActivity
import com.aldatix.sortfilter.fragments.SortFilterMainFragment
import com.aldatix.sortfilter.providers.ItemFilterProvider
import com.google.android.material.appbar.AppBarLayout
import databinding.ItemsFragmentBinding
import layouts.SpecialBannerLayoutBinding
import uiutils.AppBarStateChangeListener
import uiutils.changeStatusBarColor
import uiutils.setImageTint
import filter.FilterGroup
import filters.FilterOption
import filter.FilterType
import sorting.SortAndFilterOption
import sorting.SortField
import sorting.DefaultSortType
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

class ItemsFragment : BaseFragment() {
    private lateinit var specialBanner: SpecialBannerLayoutBinding
    private lateinit var binding: ItemsFragmentBinding
    /**
     * Server page index for the paged modes. It starts at 0, is bumped before a request only when
     * the last response reported a next page, and is then overwritten by the page number the
     * server returns. The scroll threshold also reads it as pageNumber * 15 rows.
     */
    private var pageNumber = 0
    /**
     * Stays false until a paged response says more pages exist. It gates both the page increment
     * and every scroll-triggered load, so a response with no next page stops further paging.
     */
    private var hasNextPage = false
    /**
     * Copied from the navigation arguments. Null means the Search tab (reloadAllItems then lists
     * the whole catalogue), and sortItemsByDefault uses that same null to allow category choice in
     * the filter screen.
     */
    private var selectedCategoryId: String? = null
    /**
     * Created in onViewCreated on every device but attached to rvItems only on tablets. onResume
     * and onResumeGridSpacing dereference it with !!, so they rely on onViewCreated having run
     * first.
     */
    var gridManager: FastSmoothScrollGridLayoutManager? = null
    /**
     * The mode flags are set by checkArgs. onViewCreated tests them in a fixed order and the first
     * true one wins. forHaveYouSeenThis is not tested there; it only switches popular and
     * recommended requests to their basket-filtered variants.
     */
    private var forNewItems = false
    private var forMissedItems = false
    private var forDiscountedItems = false
    private var forPreviouslyPurchasedItems = false
    private var forBestSellers = false
    private var forPopularItems = false
    private var forFavoriteItems = false
    private var forHaveYouSeenThis = false
    private var forSimilarProducts = false
    private var forBrandItems = false
    private var forRecommendedItems = false

    /**
     * Display width in pixels, halved on tablets, and handed to every ItemsAdapter this class
     * creates.
     */
    private var screenWidth: Int = 0

    /**
     * Key for the shared ItemFilterProvider instance, the source tag inside SortAndFilterParams,
     * and the fragment tag outside favourites mode.
     */
    private val tagForItems = "ItemsFragment"
    private val tagForFavorites = "FavoriteItemsFragment"
    var itemsAdapter: ItemsAdapter? = null
    var category: Category? = null
    /**
     * Indices in listItems of the group-title rows that fillData adds. The grid span lookup gives
     * these rows the full column count, so the list must stay in step with listItems. loadData
     * clears both together and drops an index when it removes its title row.
     */
    var positions = ArrayList<Int>()
    /**
     * The one list that every ItemsAdapter built here receives. Reload paths mutate it in place
     * and then notify or rebind the adapter, so replacing the instance would detach it from the
     * adapter.
     */
    var listItems = ArrayList<ListItem>()
    var linearLayoutManager: FastSmoothScrollLayoutManager? = null

    private var campaignHeaderNo: String = ""

    /**
     * Applied to the app bar divider in both onPause and onResume.
     */
    private var layoutDividerVisibility = View.GONE
    /**
     * Ids of the leaf categories (those with an empty sub-category list) reached by fillData's
     * recursion.
     */
    private val categoryIdList = ArrayList<String>()
    /**
     * Group-title rows taken from listItems, one chip per entry. Chip order and entry order must
     * match, because refreshSelectedSubCategory pairs them by position.
     */
    private var subCategoryList = ArrayList<ListItem>()

    /**
     * The six sort options. buildSortList fills the list once and it is reused when the filter
     * screen opens.
     */
    private var listItemSortList = ArrayList<SortAndFilterOption>()
    /**
     * Null until it is restored from the saved state, built by sortItemsByDefault or returned by
     * the filter screen. While it is null, fillData and reloadCatalogue fall back to sortOrder
     * then id and apply no filters.
     */
    private var currentSortAndFilterParams: SortFilterMainFragment.SortAndFilterParams? = null

    /**
     * Time in milliseconds of the last chip refresh from scrolling. It limits those refreshes to
     * one per second.
     */
    private var lastScrollStateCheck: Long = 0

    private val args: ItemsFragmentArgs by navArgs()

    /**
     * Registered in onViewCreated for two actions and unregistered in onDestroy. It does nothing
     * until an adapter exists. A favourites change rebuilds the whole favourites list, because the
     * item may have left it. Elsewhere, like a basket change, it only redraws the row holding the
     * broadcast itemId.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(arg0: Context, intent: Intent) {
            when (intent.action) {
                "FavoritesChanged" -> {
                    (itemsAdapter ?: return).let { adapter ->
                        if (forFavoriteItems) {
                            reloadFavoriteItems()
                        } else {
                            intent.getStringExtra("itemId")?.let { itemID ->
                                val itemPos = adapter.getPositionOfItem(itemID)
                                // getPositionOfItem returns a negative index when the item is not
                                // in the current list, so broadcasts about items shown on other
                                // screens are ignored.
                                if (itemPos >= 0) {
                                    adapter.notifyItemChanged(itemPos)
                                }
                            }
                        }
                    }
                }

                // Matches the action of BasketManager.updateBasketIntent, the same action added to
                // the IntentFilter in onViewCreated.
                BasketManager.updateBasketIntent.action -> {
                    intent.getStringExtra("itemId")?.let { itemID ->
                        itemsAdapter?.let { adapter ->
                            val itemPos = adapter.getPositionOfItem(itemID)
                            if (itemPos >= 0) {
                                adapter.notifyItemChanged(itemPos)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout and binds both the main binding and the special banner. The banner is
     * bound from its included view, which reloadBrandItems later makes visible.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.items_fragment, container, false)
        binding = ItemsFragmentBinding.bind(view)
        specialBanner = SpecialBannerLayoutBinding.bind(view.findViewById(R.id.special_banner))

        (binding.rvItems.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Restores params written by onSaveInstanceState under "sortSource". From API 33 the typed
        // getParcelable overload is used, and the deprecated untyped one below that level.
        savedInstanceState?.let {
            currentSortAndFilterParams = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                it.getParcelable<SortFilterMainFragment.SortAndFilterParams>("sortSource")
            } else {
                it.getParcelable(
                    "sortSource",
                    SortFilterMainFragment.SortAndFilterParams::class.java
                )
            }
        }

        // Posted 25 ms later, so it runs after onViewCreated has built the default params and
        // filled listItems. The count passed then covers only rows that hold an item, not title
        // rows. The callback reloads with whatever params are current when it fires.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.filterButton.prepareLayoutFor(requireActivity(), currentSortAndFilterParams, listItems.filter { it.item != null }.size) {
                reloadAllItems()
            }
        }, 25)
        return view
    }

    /**
     * Brand mode recolours the status bar from the banner's scroll listener, so leaving the screen
     * resets it to white.
     */
    override fun onPause() {
        super.onPause()
        if (forBrandItems) {
            activity?.let { activity ->
                context?.let { context ->
                    activity.changeStatusBarColor(context, R.color.white)
                }
            }
        }
        appBar?.layoutDivider?.visibility = layoutDividerVisibility
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        // The brand banner draws its own title and back button, so the shared app bar is hidden in
        // brand mode.
        if (forBrandItems) {
            appBar?.visibility = View.GONE
        }
        appBar?.layoutDivider?.visibility = layoutDividerVisibility
        appBar?.layoutDivider?.visibility = View.GONE

        // The callback receives a Float width. onResumeGridSpacing converts it from pixels to dp
        // for the adapter's viewMode and resets the span count.
        prepareListByTablet {
            onResumeGridSpacing(this, it)
        }
        // Title rows span the whole grid row and item rows take one column. With 3 columns and
        // positions [0, 5], position 0 gets 3 spans, position 1 gets 1 and position 5 gets 3.
        // notifyDataSetChanged then rebinds every row with the new viewMode and spans.
        gridManager!!.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (positions.contains(position)) Utils.getColumnCountGridView() else 1
                }
            }
        itemsAdapter?.notifyDataSetChanged()
    }

    /**
     * Keeps the current sort and filter choice across recreation; onCreateView reads it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("sortSource", currentSortAndFilterParams)
    }

    /**
     * checkArgs must run before the mode dispatch below, and both layout managers must exist
     * before any reload, because the scroll listeners and onResume read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        checkArgs()

        gridManager = FastSmoothScrollGridLayoutManager(requireActivity(), Utils.getColumnCountGridView())
        linearLayoutManager = FastSmoothScrollLayoutManager(requireActivity())

        // Phones use a linear list with fixed size. Tablets use the grid with a spacing decoration
        // sized from R.dimen.dimen2 and the same column count as the span lookup.
        if(!Utils.isTablet()){
            binding.rvItems.layoutManager = linearLayoutManager
            binding.rvItems.setHasFixedSize(true)
        }else {
            val spacingInPixels =
                resources.getDimensionPixelSize(R.dimen.dimen2)
            binding.rvItems.addItemDecoration(
                GridSpacingItemDecoration(
                    Utils.getColumnCountGridView(),
                    spacingInPixels,
                    true,
                    0
                )
            )
            binding.rvItems.layoutManager = gridManager
        }

        // The width goes into every adapter created below. On tablets half the display width is
        // passed.
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels

        if (Utils.isTablet()) {
            screenWidth /= 2
        }

        // Only the category and catalogue branch builds the sort list and default params. The
        // other modes leave currentSortAndFilterParams as restored, or null.
        if (forFavoriteItems) {
            reloadFavoriteItems()
        } else if (forNewItems) {
            title = LocalizedStrings.get("NewItems")
            reloadNewItems()
        } else if (forSimilarProducts) {
            title = LocalizedStrings.get("SimilarProducts")
            reloadSimilarProducts()
        } else if (forDiscountedItems) {
            title = LocalizedStrings.get("DiscountedItems")
            reloadDiscountedItems()
        } else if (forPreviouslyPurchasedItems) {
            reloadPreviouslyPurchasedListData()
        } else if (forPopularItems) {
            title = LocalizedStrings.get("Popular")
            reloadPopularItems()
        } else if (forRecommendedItems) {
            title = LocalizedStrings.get("Recommended")
            reloadRecommendedItems()
        } else if (forMissedItems) {
            title = LocalizedStrings.get("PurchasedBefore")
            reloadMissedItems()
        } else if (forBrandItems) {
            reloadBrandItems()
        } else if (forBestSellers) {
            title = LocalizedStrings.get("Bestsellers")
            reloadBestSellers()
        } else {
            // Both branches build the sort list; the app setting only decides whether the filter
            // button is shown.
            if (Utils.appSetting?.filterCategoryDisabled == true) {
                binding.filterButton.root.visibility = View.GONE
                buildSortList()
            } else {
                binding.filterButton.root.visibility = View.VISIBLE
                buildSortList()
            }

            reloadAllItems()
        }

        // Subscribes to favourite and basket changes for as long as the fragment lives; the
        // matching unregister is in onDestroy.
        val filter = IntentFilter()
        filter.addAction("FavoritesChanged")
        filter.addAction(BasketManager.updateBasketIntent.action)
        ContextCompat.registerReceiver(requireContext(), broadcastReceiver, filter, ContextCompat.RECEIVER_EXPORTED)

        binding.topSeparator.root.visibility = View.GONE

        binding.filterButton.layoutSortFilter.setOnClickListener {
            openSortFilterMainFragment()
        }

        // The top separator is shown whenever the filter button or the brand banner is hidden, and
        // stays hidden only when both are visible.
        if (binding.filterButton.root.visibility == View.GONE || specialBanner.root.visibility == View.GONE)
            binding.topSeparator.root.visibility = View.VISIBLE
    }

    /**
     * Row refreshes after basket changes come through the broadcast receiver, not through this
     * callback.
     */
    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        // Empty
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, and requireContext throws
     * when the fragment is detached; both are caught and printed so teardown continues.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            requireContext().unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the forWhat text to one mode flag. A null or unknown value leaves every flag false,
     * which selects the category or catalogue mode. forHaveYouSeenThis can be set by the params
     * boolean, by forWhat, or by both.
     */
    private fun checkArgs() {
        selectedCategoryId = args.params.selectedCategoryId
        forHaveYouSeenThis = args.params.forHaveYouSeenThese

        args.params.headerNo?.let {
            campaignHeaderNo = it
        }

        when (args.params.forWhat?.text) {
            "forNewItems" -> forNewItems = true
            "forMissedItems" -> forMissedItems = true
            "forDiscountedItems" -> forDiscountedItems = true
            "forBestSellers" -> forBestSellers = true
            "forPopularItems" -> forPopularItems = true
            "favorite" -> forFavoriteItems = true
            "forHaveYouSeenThis" -> forHaveYouSeenThis = true
            "forPreviouslyPurchasedItems" -> forPreviouslyPurchasedItems = true
            "forSimilarProducts" -> forSimilarProducts = true
            "forBrandItems" -> forBrandItems = true
            "forRecommendedItems" -> forRecommendedItems = true
            else -> {}
        }
    }

    /**
     * The early return keeps the options from being added twice. sortItemsByDefault takes the
     * first entry whose isSelected is true, so the app's default sort type has to match one of
     * these six values, or that lookup finds nothing.
     */
    private fun buildSortList() {
        if (listItemSortList.isNotEmpty()) return

        listItemSortList.add(
            SortAndFilterOption(
                LocalizedStrings.get("BestMatch"),
                SortField.BestMatch,
                false,
                null,
                Utils.appSetting?.defaultSortType == DefaultSortType.BestMatch.value
            )
        )
        listItemSortList.add(
            SortAndFilterOption(
                LocalizedStrings.get("ProductNo"),
                SortField.ItemId,
                true,
                R.drawable.arrow_up,
                Utils.appSetting?.defaultSortType == DefaultSortType.ItemIdAsc.value
            )
        )
        listItemSortList.add(
            SortAndFilterOption(
                LocalizedStrings.get("ProductNo"),
                SortField.ItemId,
                false,
                R.drawable.arrow_down,
                Utils.appSetting?.defaultSortType == DefaultSortType.ItemIdDesc.value
            )
        )
        listItemSortList.add(
            SortAndFilterOption(
                LocalizedStrings.get("Name"),
                SortField.ItemName,
                true,
                R.drawable.arrow_up,
                Utils.appSetting?.defaultSortType == DefaultSortType.ItemNameAsc.value
            )
        )
        listItemSortList.add(
            SortAndFilterOption(
                LocalizedStrings.get("Name"),
                SortField.ItemName,
                false,
                R.drawable.arrow_down,
                Utils.appSetting?.defaultSortType == DefaultSortType.ItemNameDesc.value
            )
        )
        listItemSortList.add(
            SortAndFilterOption(
                LocalizedStrings.get("AlreadyPurchased"),
                SortField.PurchasedBefore,
                false,
                R.drawable.arrow_down,
                Utils.appSetting?.defaultSortType == DefaultSortType.PurchasedBeforeDesc.value
            )
        )

        sortItemsByDefault()
    }

    /**
     * Collects the group-title rows of listItems in list order and skips a row already present by
     * equality, giving one chip per title.
     */
    private fun checkSubCategoriesList(): ArrayList<ListItem> {
        val subCategoryList = ArrayList<ListItem>()
        for (i in listItems.indices) {
            if (listItems[i].type == ItemLayoutType.GroupTitle) {
                if (!subCategoryList.contains(listItems[i])) {
                    subCategoryList.add(listItems[i])
                }
            }
        }
        return subCategoryList
    }

    /**
     * Walks the category tree depth first and appends rows to listItems in this order for each
     * category: an optional main header, an optional sub-category header, its item rows, then its
     * visible sub-categories. An exception anywhere is printed and ends that category's subtree,
     * but rows already added stay in the list.
     */
    private fun fillData(
        listItems: ArrayList<ListItem>,
        category: Category,
        selectedCategoryId: String?
    ) {
        try {
            // The selected category is looked up only among visible categories. When it is null,
            // no row gets a subCategoryName and the sub-category header below is never added.
            val selectedCategory = realm.where(Category::class.java)
                .equalTo("id", selectedCategoryId)
                .and()
                .equalTo("isHidden", false)
                .findFirst()

            // getSortFieldName returns null for BestMatch or when no params exist, which selects
            // the sortOrder then id ordering. The !! on the params is reached only when a field
            // name was found, so the params are non-null there.
            val sortFieldName = getSortFieldName(currentSortAndFilterParams?.selected?.sortField)
            val itemRealmCursor: RealmResults<Item> = if (sortFieldName != null) {
                category.getItems(realm)
                    .sort(
                        sortFieldName,
                        if (currentSortAndFilterParams!!.selected!!.isAscending) Sort.ASCENDING else Sort.DESCENDING
                    ) ?: category.getItems(realm)
                    .where()
                    .sort(
                        "sortOrder",
                        Sort.ASCENDING,
                        "id",
                        Sort.ASCENDING
                    )
                    .findAll()
            } else {
                category.getItems(realm)
                    .where()
                    .sort(
                        "sortOrder",
                        Sort.ASCENDING,
                        "id",
                        Sort.ASCENDING
                    )
                    .findAll()
            }
            // Filtering runs only when params exist. The provider's result is cast back to
            // RealmResults<Item>, so it must return that type.
            val params = currentSortAndFilterParams
            val queryResult = if (params != null)
                ItemFilterProvider.getInstance(tagForItems)
                    .calculateFilters(
                        params,
                        null,
                        itemRealmCursor
                    ) as RealmResults<Item>
            else itemRealmCursor

            // A category that has both items and sub-categories gets a full-width title flagged
            // isMain. Its index goes into positions so the grid gives it every column.
            if (category.getItemsCount(realm) > 0 && category.getSubCategorySize(realm) > 0) {
                listItems.add(
                    ListItem(
                        category = category,
                        type = ItemLayoutType.GroupTitle,
                        isMain = true
                    )
                )
                positions.add(listItems.size - 1)
            }

            // A non-main category that has sub-categories or matching items is a header candidate.
            // It is added only when it is a leaf, is not the selected category itself, and the
            // selected category is non-empty. So the selected category's own title never appears,
            // but each leaf below it does.
            if (!category.isMain && (category.getSubCategorySize(realm) > 0 || queryResult.size > 0)) {
                val item = ListItem(
                    category = category,
                    type = ItemLayoutType.GroupTitle
                )
                if (selectedCategory != null)
                    item.subCategoryName = getCategoryPath(selectedCategory, category)

                if (category.getSubCategorySize(realm) == 0 && item.category!!.id != selectedCategoryId
                    && selectedCategory != null && (selectedCategory.itemCount > 0 || selectedCategory.getSubCategorySize(realm) > 0)
                ) {
                    listItems.add(item)
                    positions.add(listItems.size - 1)
                }
            }

            // Layout comes from the category's itemCardType, or from the item's
            // productListLayoutType when that is 0. Items without a sales unit of measure are left
            // out, and the index i still counts them.
            queryResult.forEachIndexed { i, item ->
                val itemLayoutType = if (category.itemCardType == 0) {
                    ItemLayoutType.get(item!!.productListLayoutType)
                } else
                    ItemLayoutType.get(category.itemCardType)
                val listItem = ListItem(i, item = item, type = itemLayoutType)
                if (selectedCategory != null)
                    listItem.subCategoryName = getCategoryPath(selectedCategory, category)
                if (item?.objSalesunitOfMeasure != null)
                    listItems.add(listItem)
            }

            // A category with an empty sub-category list counts as a leaf and is recorded.
            // Otherwise every non-hidden sub-category is filled recursively into the same list.
            val subCategories = category.subCategories
            if (subCategories != null && subCategories.size == 0) {
                categoryIdList.add(category.id!!)
            } else {
                category.subCategories!!.forEach {

                    if (!it.isHidden!!)
                        fillData(listItems, it, selectedCategoryId)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first row whose category, or that category's first parent, matches. For example,
     * if row 7 is the header of a child of the given category, the result is 7. When nothing
     * matches it returns 0, so a chip then scrolls to the top.
     */
    private fun findIndexForCategory(category: Category): Int {
        listItems.forEachIndexed { index, listItem ->
            if (listItem.category != null) {
                val tmpCategory = listItem.category!!
                val parentCategories = tmpCategory.parentCategories
                if (parentCategories != null && parentCategories.size > 0) {
                    val parentCategory = parentCategories.first()

                    if (parentCategory != null && parentCategory.id == category.id) {
                        return index
                    }
                }
                if (tmpCategory.id == category.id) {
                    return index
                }
            }
        }
        return 0
    }

    /**
     * Returns the part of the category's path that follows the selected category's path. If the
     * two paths were "A > B" and "A > B > C > D", splitting on "A > B > " yields ["", "C > D"] and
     * the result is "C > D". When the category is the selected one there is no second part, and
     * the result is the empty string.
     */
    private fun getCategoryPath(selectedCategory: Category, category: Category): String {
        val originPath = selectedCategory.getParentPath(selectedCategory, selectedCategory.name)
        val destPath = category.getParentPath(category, category.name)
        val spl = destPath.split((originPath + " > ")).toTypedArray()
        return if (spl.size > 1) spl[1] else ""
    }

    /**
     * Reads the "favorite" boolean straight from the arguments bundle, apart from the forWhat
     * mapping in checkArgs.
     */
    override fun getFragmentTag(): String {
        return if (isFavorites()) tagForFavorites else tagForItems
    }

    /**
     * Maps a sort choice to a Realm field name. BestMatch and null map to null, which callers
     * treat as the default sortOrder then id ordering.
     */
    private fun getSortFieldName(sortField: SortField?): String? {
        return when (sortField) {
            SortField.ItemId -> "id"
            SortField.ItemName -> "itemName"
            SortField.PurchasedBefore -> "lastPurchaseDate"
            else -> null
        }
    }

    private fun isFavorites(): Boolean {
        return arguments?.getBoolean("favorite", false) ?: false
    }

    /**
     * Rebuilds the chip row from scratch, one chip per title row. Main titles show the category
     * name and the others show subCategoryName, which must be non-null here. Chips get a 12 px end
     * margin and a 16 dp end icon.
     */
    private fun loadCategoryFilter(subCategoriesList: ArrayList<ListItem>) {
        binding.layoutCategoryFilter.removeAllViews()
        subCategoriesList.forEachIndexed { i, _ ->
            val categoryFilterItem = ChipView(requireContext(), null, 0)
            if (subCategoriesList[i].isMain) {
                categoryFilterItem.setTitleText(subCategoriesList[i].category?.name!!)
            } else {
                categoryFilterItem.setTitleText(subCategoriesList[i].subCategoryName!!)
            }
            categoryFilterItem.layout.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.filter_chip_view_background
            )
            val params =
                categoryFilterItem.layout.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 12, 0)
            categoryFilterItem.layoutParams = params
            categoryFilterItem.imgEndIcon.layoutParams.height =
                Utils.convertDpToPixel(
                    16f,
                    requireContext()
                ).roundToInt()
            categoryFilterItem.imgEndIcon.layoutParams.width =
                Utils.convertDpToPixel(
                    16f,
                    requireContext()
                ).roundToInt()
            categoryFilterItem.imgEndIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.delete
                )
            )
            categoryFilterItem.imgEndIcon.imageTintList = ContextCompat.getColorStateList(
                requireActivity(),
                R.color.top_bar_background_color
            )
            // Tapping a chip removes every scroll listener first, so the smooth scroll it starts
            // cannot move the highlight. The highlight is set directly instead, and scroll
            // tracking is re-added after 2 seconds, once the scroll has had time to settle.
            categoryFilterItem.setOnClickListener {
                binding.rvItems.clearOnScrollListeners()
                val index = findIndexForCategory(subCategoriesList[i].category!!)

                binding.rvItems.smoothScrollToPosition(index)
                refreshSelectedSubCategory(index, subCategoriesList)

                Handler(Looper.getMainLooper()).postDelayed({
                    addRVItemsOnScrollListeners(subCategoriesList)
                }, 2000)
            }

            binding.layoutCategoryFilter.addView(categoryFilterItem)
        }

        // Chips follow the list as the user scrolls.
        addRVItemsOnScrollListeners(subCategoriesList)

        // After 500 ms, if the list cannot scroll up (it is at its top), the chip matching
        // position 0 is highlighted.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!binding.rvItems.canScrollVertically(-1))
                refreshSelectedSubCategory(0, subCategoriesList)
        }, 500)
    }

    /**
     * A new adapter is created only when listItems is empty; otherwise the existing one is
     * rebound. Because the adapter holds listItems itself, clearing and refilling it in place
     * followed by notifyDataSetChanged is enough to refresh the view.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadData(category: Category, selectedCategoryId: String?) {
        if (listItems.isEmpty()) {
            itemsAdapter =
                ItemsAdapter(requireActivity(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
            binding.rvItems.adapter = itemsAdapter
        } else {
            binding.rvItems.adapter = itemsAdapter
        }

        listItems.clear()
        positions.clear()
        fillData(listItems, category, selectedCategoryId)

        // With exactly one section, its title row and its positions entry are removed. The chip
        // list built afterwards is then empty, so a single-section category shows neither a header
        // nor chips.
        val titles = listItems.filter { it.type == ItemLayoutType.GroupTitle }
        if (titles.size == 1) {
            val title = listItems.first { it.type == ItemLayoutType.GroupTitle }
            val index = listItems.indexOf(title)
            positions.remove(index)
            listItems.remove(title)
            subCategoryList.clear()
            subCategoryList = checkSubCategoriesList()
            loadCategoryFilter(subCategoryList)
        }
        itemsAdapter?.notifyDataSetChanged()
        // The count includes only rows that hold an item, so title rows do not inflate it.
        binding.filterButton.setItemCount(listItems.filter { it.item != null }.size)
    }

    private fun presentItemDetail(itemID: String) {
        presentItemDetailScreenFromItemsFragment(itemID)
    }

    /**
     * Re-reads the category id from the arguments each time, so results from the filter screen
     * reload the same category. The title falls back to the category id when the name is null or
     * empty. The chip row is shown only when title rows exist.
     */
    private fun reloadAllItems() {
        selectedCategoryId = args.params.selectedCategoryId
        // The Search tab opens without a category: it lists the whole catalogue.
        if (selectedCategoryId == null) return reloadCatalogue()
        category = realm.where(Category::class.java).equalTo("id", selectedCategoryId).findFirst()
        title = category!!.name
        if (title.isNullOrEmpty()) {
            title = category!!.id
        }
        if (!category!!.isValid) {
            category = realm.where(Category::class.java).equalTo("id", selectedCategoryId).findFirst()
        }
        loadData(category!!, selectedCategoryId!!)
        subCategoryList.clear()
        subCategoryList = checkSubCategoriesList()
        if (subCategoryList.size != 0) {
            binding.layoutCategoryFilter.visibility = View.VISIBLE
            loadCategoryFilter(subCategoryList)
        }
    }

    /**
     * The Search tab: every visible item of the catalogue in the chosen sort, narrowed by the chosen
     * brand, category and property filters.
     */
    private fun reloadCatalogue() {
        // The sort rules match fillData: the chosen field and direction, otherwise sortOrder then
        // id. Filters run only when params exist. Items without a sales unit of measure are
        // skipped, and a fresh adapter is bound to the refilled list.
        title = LocalizedStrings.get("Search")
        val sortFieldName = getSortFieldName(currentSortAndFilterParams?.selected?.sortField)
        val query = Item.getItemsQuery(realm, false)!!
        val items = if (sortFieldName != null) query.sort(sortFieldName, if (currentSortAndFilterParams!!.selected!!.isAscending) Sort.ASCENDING else Sort.DESCENDING).findAll()
        else query.sort("sortOrder", Sort.ASCENDING, "id", Sort.ASCENDING).findAll()
        val queryResult = currentSortAndFilterParams?.let { ItemFilterProvider.getInstance(tagForItems).calculateFilters(it, null, items) } ?: items
        listItems.clear()
        queryResult.forEach { if (it.objSalesunitOfMeasure != null) listItems.add(ListItem(0, item = it, type = ItemLayoutType.get(it.productListLayoutType))) }
        itemsAdapter = ItemsAdapter(requireActivity(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter
        binding.filterButton.setItemCount(listItems.size)
    }

    /**
     * Lists liked items in sortOrder then id order. The layout type comes from the current
     * category's itemCardType when a category is set and the type is non-zero, otherwise from the
     * item. An empty result shows the empty view with the NoResults text.
     */
    private fun reloadFavoriteItems() {
        listItems.clear()
        val queryResult =
            Item.getItemsQuery(realm, false)?.and()?.equalTo("isLiked", java.lang.Boolean.TRUE)
                ?.sort("sortOrder", Sort.ASCENDING, "id", Sort.ASCENDING)?.findAll()
        queryResult!!.forEach {
            val itemType = ItemLayoutType.get(
                (if (category?.itemCardType != 0 && category != null) category?.itemCardType else it?.productListLayoutType)!!
            )
            listItems.add(ListItem(0, item = it, type = itemType))
        }

        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter

        if (listItems.isEmpty() && listItems.size == 0) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyView.tvText.text = LocalizedStrings.get("NoResults")
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * Lists items flagged isNew, ordered by sortOrderForNewItems then id. An empty result binds an
     * empty adapter without showing the empty view.
     */
    private fun reloadNewItems() {
        listItems.clear()
        val queryResult =
            Item.getItemsQuery(realm, false)?.equalTo("isNew", true)
                ?.sort("sortOrderForNewItems", Sort.ASCENDING, "id", Sort.ASCENDING)?.findAll()
        queryResult!!.forEach {
            val itemType = ItemLayoutType.get(
                (if (category?.itemCardType != 0 && category != null) category?.itemCardType else it?.productListLayoutType)!!
            )
            listItems.add(ListItem(0, item = it, type = itemType))
        }

        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter
    }

    /**
     * Promotion item ids come from PLLQueryHelper using the customer's id, price group and
     * discount group. With no customer there are no ids, so listItems is cleared and no adapter is
     * bound.
     */
    private fun reloadDiscountedItems() {
        val customer = Utils.getCustomer()

        val ids = if (customer != null) {
            PLLQueryHelper.getPromotionItemIds(
                customer.id,
                customer.priceGroup,
                customer.discountGroup
            )
        } else
            null

        listItems.clear()
        // Rows follow the order of the returned ids. Ids with no matching Realm item are skipped,
        // so the list can be shorter than the id list.
        if (ids != null) {
            ids.forEach {
                val item = realm.where(Item::class.java).equalTo("id", it).findFirst() ?: return@forEach
                val itemType = ItemLayoutType.get(
                    (if (category?.itemCardType != 0 && category != null) category?.itemCardType else item?.productListLayoutType)!!
                )
                val li = ListItem(
                    0,
                    item = item,
                    type = itemType
                )
                if (li.item != null) {
                    listItems.add(li)
                }
            }
            itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
            binding.rvItems.adapter = itemsAdapter
        }
    }

    /**
     * Lists items flagged soldToCustomer. An empty result shows the YouDoNotHaveAnyItems text.
     */
    private fun reloadPreviouslyPurchasedListData() {
        listItems.clear()
        val queryResult =
            Item.getItemsQuery(realm, false)?.and()?.equalTo("soldToCustomer", true)
                ?.sort("sortOrder", Sort.ASCENDING, "id", Sort.ASCENDING)?.findAll()
        queryResult!!.forEach {
            val itemType = ItemLayoutType.get(
                (if (category?.itemCardType != 0 && category != null) category?.itemCardType else it?.productListLayoutType)!!
            )
            listItems.add(ListItem(0, item = it, type = itemType))
        }

        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter

        if (listItems.isEmpty() && listItems.size == 0) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyView.tvText.text = LocalizedStrings.get("YouDoNotHaveAnyItems")
        }
    }

    /**
     * The adapter is bound before the network check, so the offline message appears over an empty
     * list. When offline, neither a request nor the paging listener is added. The first page is
     * requested only while the list is empty.
     */
    private fun reloadRecommendedItems() {
        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter

        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyView.tvText.text = LocalizedStrings.get("NotConnectedToInternetError")
            return
        }
        if (listItems.isEmpty()) {
            reloadMoreRecommendedItems()
        }

        binding.rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                linearLayoutManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    // Loads the next page when the last row is visible. For example, 15 rows,
                    // pageNumber 1, 10 rows on screen starting at row 5: 10 + 5 >= 15, 5 >= 0 and
                    // 15 >= 15, so the next page is requested.
                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMoreRecommendedItems()
                    }
                }
                // A manager not attached to rvItems has no children, so
                // findFirstVisibleItemPosition returns NO_POSITION and the firstVisibleItem >= 0
                // check fails; only the attached manager can trigger a load.
                gridManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMoreRecommendedItems()
                    }
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun reloadMoreRecommendedItems() {
        binding.progressBar.visibility = View.VISIBLE
        if (hasNextPage) {
            pageNumber += 1
        }
        if (!forHaveYouSeenThis) {
            apiRequest.getRecommendedProducts(
                15,
                Utils.getCustomer()?.id!!,
                pageNumber
            ) { itemIds: List<String>?, isNextPage: Boolean?, returnedPageNum: Int?, message: String?, error: VolleyError? ->
                appendRecommendedPage(
                    this,
                    itemIds,
                    isNextPage,
                    returnedPageNum,
                    message,
                    error
                )
            }
        } else {
            // In "have you seen this" mode the request also carries the ids of the current basket
            // lines, built by basketItemsJson.
            apiRequest.getRecommendedProductsFilterByBasket(
                basketItemsJson(),
                15,
                Utils.getCustomer()?.id!!,
                pageNumber
            ) { itemIds: List<String>?, isNextPage: Boolean?, returnedPageNum: Int?, message: String?, error: VolleyError? ->
                appendRecommendedPage(
                    this,
                    itemIds,
                    isNextPage,
                    returnedPageNum,
                    message,
                    error
                )
            }
        }
    }

    /**
     * Same structure as reloadRecommendedItems: adapter first, offline message and early return,
     * first page while empty, then the same threshold check on scroll.
     */
    private fun reloadPopularItems() {
        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter

        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyView.tvText.text = LocalizedStrings.get("NotConnectedToInternetError")
            return
        }
        if (listItems.isEmpty()) {
            reloadMorePopularItems()
        }

        binding.rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                linearLayoutManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMorePopularItems()
                    }
                }
                gridManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMorePopularItems()
                    }
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun reloadMorePopularItems() {
        // Same paging rules as reloadMoreRecommendedItems, but results go through
        // appendMissedOrPopularPage, which keeps each item's or category's card layout.
        binding.progressBar.visibility = View.VISIBLE
        if (hasNextPage) {
            pageNumber += 1
        }
        if (!forHaveYouSeenThis) {
            apiRequest.getPopularProducts(
                15,
                Utils.getCustomer()?.id!!,
                pageNumber
            ) { itemIds: List<String>?, isNextPage: Boolean?, returnedPageNum: Int?, message: String?, error: VolleyError? ->
                appendMissedOrPopularPage(
                    this,
                    itemIds,
                    isNextPage,
                    returnedPageNum,
                    message,
                    error
                )
            }
        } else {
            apiRequest.getPopularProductsFilterByBasket(
                basketItemsJson(),
                15,
                Utils.getCustomer()?.id!!,
                pageNumber
            ) { itemIds: List<String>?, isNextPage: Boolean?, returnedPageNum: Int?, message: String?, error: VolleyError? ->
                appendMissedOrPopularPage(
                    this,
                    itemIds,
                    isNextPage,
                    returnedPageNum,
                    message,
                    error
                )
            }
        }
    }

    /**
     * The title comes from the argument category. An empty name becomes a single space, and a
     * missing category leaves the title null. Paging is the same as for popular items, with the
     * category id passed to each request.
     */
    private fun reloadBestSellers() {
        val catID = args.params.selectedCategoryId
        category = realm.where(Category::class.java).equalTo("id", catID).findFirst()
        title = category?.name
        if (title?.isEmpty() == true) title = " "

        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter

        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyView.tvText.text = LocalizedStrings.get("NotConnectedToInternetError")
            return
        }
        if (listItems.isEmpty()) {
            reloadMoreBestSellers(catID)
        }

        binding.rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                linearLayoutManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMoreBestSellers(catID)
                    }
                }
                gridManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMoreBestSellers(catID)
                    }
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun reloadMoreBestSellers(catID: String?) {
        // Requests are sent only when a category id is present; page size is 15.
        binding.progressBar.visibility = View.VISIBLE
        if (hasNextPage) {
            pageNumber += 1
        }
        catID?.let { categoryID ->
            apiRequest.getBestSellersForCategory(
                15,
                Utils.getCustomer()?.id!!,
                categoryID,
                pageNumber
            ) { result: List<String>?, isNextPage: Boolean?, page: Int? ->
                if (context == null) return@getBestSellersForCategory
                binding.progressBar.visibility = View.GONE

                // Returned ids are resolved through Item.getItemQuery and unknown ids are dropped.
                // Paging state is updated only when the result is non-null.
                result?.let {
                    val r = RealmList<Item>()
                    it.forEach { res ->
                        val realmResult = Item.getItemQuery(realm, res, false).findFirst()
                        realmResult?.let { t -> r.add(t) }
                    }
                    hasNextPage = isNextPage ?: false

                    page?.let { p -> pageNumber = p }

                    r.forEach { v ->
                        listItems.add(
                            ListItem(
                                0,
                                item = v,
                                type = ItemLayoutType.get(
                                    if (category?.itemCardType != 0 && category != null) category?.itemCardType!! else v.productListLayoutType
                                )
                            )
                        )
                    }
                    itemsAdapter?.notifyDataSetChanged()
                }

                // The NoResults text appears only when a page came back empty and nothing has been
                // loaded before, so an empty later page leaves the earlier rows in place.
                if (result.isNullOrEmpty()) {
                    if (listItems.size == 0) {
                        binding.emptyView.visibility = View.VISIBLE
                        binding.emptyView.tvText.text = LocalizedStrings.get("NoResults")
                    }
                }
            }
        }
    }

    /**
     * Same structure as the other paged modes. The network check uses the activity, which may be
     * null.
     */
    private fun reloadMissedItems() {
        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyView.tvText.text = LocalizedStrings.get("NotConnectedToInternetError")
            return
        }
        if (listItems.isEmpty()) {
            reloadMoreMissedItems()
        }

        binding.rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                linearLayoutManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMoreMissedItems()
                    }
                }
                gridManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItem = it.findFirstVisibleItemPosition()

                    if (hasNextPage && (visibleItemCount + firstVisibleItem) >= totalItemCount && (firstVisibleItem >= 0) && totalItemCount >= (pageNumber * 15)) {
                        reloadMoreMissedItems()
                    }
                }
            }
        })
    }

    /**
     * Always uses the basket-filtered request, sending the current basket line ids with each page
     * of 15.
     */
    private fun reloadMoreMissedItems() {
        binding.progressBar.visibility = View.VISIBLE
        if (hasNextPage) {
            pageNumber += 1
        }
        apiRequest.getMissedItemsFilterByBasket(
            basketItemsJson(),
            15,
            Utils.getCustomer()?.id!!,
            pageNumber
        ) { itemIds: List<String>?, isNextPage: Boolean?, returnedPageNum: Int?, message: String?, error: VolleyError? ->
            appendMissedOrPopularPage(
                this,
                itemIds,
                isNextPage,
                returnedPageNum,
                message,
                error
            )
        }
    }

    /**
     * Without a selected item id nothing is bound or requested. A single request for up to 50
     * similar item ids is made while the list is empty, and there is no scroll paging.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun reloadSimilarProducts() {
        val itemId = args.params.selectedItemId
        if (itemId.isNullOrEmpty()) return

        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter
        if (listItems.isEmpty())
            apiRequest.getSimilarProducts(
                itemId, Utils.getCustomer()?.id!!,
                50
            ) { itemIds: List<String>?, message: String?, error: VolleyError? ->
                appendSimilarProductsPage(this, itemIds, message, error)
            }
    }

    /**
     * Sets the adapter's viewMode to the width converted to dp, then refreshes the span count and
     * span lookup from the current column count.
     */
    private fun onResumeGridSpacing(fragment: ItemsFragment, screenWidthInDps: Float) {
        fragment.itemsAdapter?.viewMode = Utils.convertPixelsToDp(screenWidthInDps, fragment.requireContext()).toInt()

        fragment.gridManager!!.spanCount = Utils.getColumnCountGridView()
        fragment.gridManager!!.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (fragment.positions.contains(position)) Utils.getColumnCountGridView() else 1
                }
            }
    }

    /**
     * Builds a Category filter group holding only the current category, or no options on the
     * Search tab. Existing params are reused so earlier choices reappear; otherwise new params
     * start from the sort list. Before launch, the shared ItemFilterProvider receives the
     * category's full item set, or the whole catalogue.
     */
    private fun openSortFilterMainFragment() {
        val intent = Intent(requireContext(), SortFilterMainActivity::class.java)
        val filterOptions = category?.let { mutableListOf(
            FilterOption(
                it.id!!,
                it.name
            )
        ) } ?: mutableListOf()
        val filterGroups = arrayListOf(
            FilterGroup(
                FilterType.Category,
                filterOptions
            )
        )

        val params = currentSortAndFilterParams ?: SortFilterMainFragment.SortAndFilterParams(
            listItemSortList,
            listItemSortList.first { it.isSelected },
            filterGroups,
            tagForItems,
            false
        )
        intent.putExtra("delegate", params)
        (category?.getAllItems(realm) ?: Item.getItemsQuery(realm, false)!!.findAll()).let { items ->
            ItemFilterProvider.getInstance(tagForItems).result = items
            startSortFilterMainActivity.launch(intent)
        }
    }

    /**
     * registerForActivityResult must be called before the fragment reaches the CREATED state; a
     * property initializer meets that rule because it runs at construction.
     */
    private var startSortFilterMainActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            startSortFilterMainActivityResult(this, result)
        }

    /**
     * Walks the chips and subCategoryList side by side. A chip is highlighted when i falls between
     * its title's index and that index plus the number of adapter rows whose subCategoryId matches
     * the chip's category. For example, with the title at 4 and 3 such rows, positions 4 to 7
     * highlight it. An index error for a chip is printed and that chip is skipped.
     */
    private fun refreshSelectedSubCategory(i: Int, subCategoryList: ArrayList<ListItem>) {
        context?.let {
            var position = 0
            (binding.layoutCategoryFilter.children).forEach { view ->
                val categoryFilter = view as ChipView
                try {
                    val index =
                        findIndexForCategory(subCategoryList[position].category!!)
                    val numOfItemsPerCategory =
                        itemsAdapter?.data?.filter { listItem ->
                            listItem.item?.subCategoryId == subCategoryList[position].category?.id
                        }?.size

                    if (i >= index && i <= index + (numOfItemsPerCategory ?: 0)) {
                        categoryFilter.tvTitle.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.selected_chip_text
                            )
                        )
                        categoryFilter.imgEndIcon.imageTintList =
                            ContextCompat.getColorStateList(
                                requireActivity(),
                                R.color.text_color
                            )
                        categoryFilter.layout.background =
                            ContextCompat.getDrawable(it, R.drawable.filter_chip_view_background_selected)

                        val filterRow = binding.scrollCategoryFilter

                        // Scrolls the chip row to centre the highlighted chip. For example, a chip
                        // at x 600 with width 200 in a row 1000 wide gives 600 - 500 + 100 = 200.
                        ObjectAnimator.ofInt(
                            filterRow,
                            "scrollX",
                            categoryFilter.x.toInt() - binding.scrollCategoryFilter.measuredWidth / 2 + categoryFilter.measuredWidth / 2
                        ).setDuration(250)
                            .start()
                    } else {
                        categoryFilter.tvTitle.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.app_bar_text
                            )
                        )
                        categoryFilter.imgEndIcon.imageTintList =
                            ContextCompat.getColorStateList(
                                requireActivity(),
                                R.color.top_bar_background_color
                            )
                        categoryFilter.layout.background =
                            ContextCompat.getDrawable(it, R.drawable.filter_chip_view_background)
                    }
                    position++
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Uses the entry built from the app's default sort type and an empty filter group list, so the
     * first load is sorted but not filtered.
     */
    private fun sortItemsByDefault() {
        val selected =
            listItemSortList.first { it.isSelected }
        currentSortAndFilterParams = SortFilterMainFragment.SortAndFilterParams(
            listItemSortList,
            selected,
            ArrayList(),
            tagForItems,
            // Categories can be chosen on the Search tab, which lists every category's items.
            selectedCategoryId == null
        )
    }

    /**
     * Acts only on RESULT_OK with a "delegate" extra. It stores the params, reloads synchronously,
     * then re-prepares the filter button with the item-row count of the refreshed list and a
     * callback that reloads again.
     */
    private fun startSortFilterMainActivityResult(fragment: ItemsFragment, it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            val receivedParams = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                it.data?.getParcelableExtra<SortFilterMainFragment.SortAndFilterParams>("delegate")
            } else {
                it.data?.getParcelableExtra(
                    "delegate",
                    SortFilterMainFragment.SortAndFilterParams::class.java
                )
            }
            receivedParams?.let { params ->
                fragment.currentSortAndFilterParams = params
                fragment.reloadAllItems()

                fragment.binding.filterButton.prepareLayoutFor(
                    fragment.requireActivity(),
                    fragment.currentSortAndFilterParams!!,
                    fragment.listItems.filter { item -> item.item != null }.size
                ) {
                    fragment.reloadAllItems()
                }
            }
        }
    }

    /**
     * Each scroll event at most once per second queues a chip refresh 250 ms later for the first
     * visible position. The same attached-manager rule as in the paging listeners applies, since
     * the detached manager reports NO_POSITION.
     */
    private fun addRVItemsOnScrollListeners(subCategoriesList: ArrayList<ListItem>) {
        binding.rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (System.currentTimeMillis() - lastScrollStateCheck > 1000) {
                    super.onScrolled(recyclerView, dx, dy)
                    linearLayoutManager?.let {

                        val firstVisibleItem = it.findFirstVisibleItemPosition()

                        if (firstVisibleItem != RecyclerView.NO_POSITION) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                refreshSelectedSubCategory(firstVisibleItem, subCategoriesList)
                            }, 250)
                        }
                    }
                    gridManager?.let {

                        val firstVisibleItem = it.findFirstVisibleItemPosition()

                        if (firstVisibleItem != RecyclerView.NO_POSITION) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                refreshSelectedSubCategory(firstVisibleItem, subCategoriesList)
                            }, 250)
                        }
                    }
                    lastScrollStateCheck = System.currentTimeMillis()
                }
            }
        })
    }

    /**
     * Brand mode shows the banner and loads the brand's image from its visualUrl, which must be
     * non-null when the brand exists. A missing brand hides the image. The title shows the brand
     * description, and back pops the navigation stack.
     */
    private fun reloadBrandItems() {
        specialBanner.root.visibility = View.VISIBLE

        val brandCode = args.params.brandCode
        val brand = realm.where(Brand::class.java).equalTo("code", brandCode).findFirst()
        val brandDescription = brand?.description

        brand?.let {
            ImageLoader.loadRoundedImage(
                specialBanner.root.findViewById<AppCompatImageView>(R.id.banner_image_view),
                brand.visualUrl!!
            )
        } ?: kotlin.run {
            specialBanner.root.findViewById<AppCompatImageView>(R.id.banner_image_view).visibility =
                View.GONE
        }

        specialBanner.root.findViewById<LinearLayout>(R.id.back_button).setOnClickListener {
            findNavController().popBackStack()
        }

        specialBanner.root.findViewById<AppCompatTextView>(R.id.title).text = brandDescription

        specialBanner.root.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: State?,
                percentage: Int
            ) {
                with(specialBanner.root.findViewById<AppCompatImageView>(R.id.banner_image_view)) {
                    // The image fades as the banner collapses. For example, 40 percent collapsed
                    // gives an alpha of 0.6.
                    alpha = 1.0f - (percentage / 100.0).toFloat()
                }

                // Colours are not changed once the fragment has lost its context. COLLAPSED and
                // IDLE2 use the accent title and tint back icon, EXPANDED and IDLE1 the plain text
                // colour, and only phones recolour the status bar.
                val ctx = context ?: return
                when (state) {
                    State.COLLAPSED -> {
                        with(specialBanner.root.findViewById<AppCompatTextView>(R.id.title)) {
                            setTextColor(
                                ContextCompat.getColor(
                                    ctx,
                                    R.color.accent_text
                                )
                            )
                        }
                        specialBanner.root.findViewById<AppCompatImageView>(R.id.back_image).setImageTint(
                            ContextCompat.getColor(
                                ctx,
                                R.color.tint_color
                            )
                        )

                        if (!Utils.isTablet()) {
                            activity?.changeStatusBarColor(
                                ctx,
                                R.color.text_color
                            )
                        }
                    }

                    State.EXPANDED -> {
                        with(specialBanner.root.findViewById<AppCompatTextView>(R.id.title)) {
                            setTextColor(
                                ContextCompat.getColor(
                                    ctx,
                                    R.color.text_color
                                )
                            )
                        }
                        specialBanner.root.findViewById<AppCompatImageView>(R.id.back_image).setImageTint(
                            ContextCompat.getColor(
                                ctx,
                                R.color.text_color
                            )
                        )
                        if (!Utils.isTablet()) {
                            activity?.changeStatusBarColor(
                                ctx,
                                R.color.tint_color
                            )
                        }
                    }

                    State.IDLE1 -> {
                        with(specialBanner.root.findViewById<AppCompatTextView>(R.id.title)) {
                            setTextColor(
                                ContextCompat.getColor(
                                    ctx,
                                    R.color.text_color
                                )
                            )
                        }
                        specialBanner.root.findViewById<AppCompatImageView>(R.id.back_image).setImageTint(
                            ContextCompat.getColor(
                                ctx,
                                R.color.text_color
                            )
                        )
                        if (!Utils.isTablet()) {
                            activity?.changeStatusBarColor(
                                ctx,
                                R.color.tint_color
                            )
                        }
                    }

                    State.IDLE2 -> {
                        with(specialBanner.root.findViewById<AppCompatTextView>(R.id.title)) {
                            setTextColor(
                                ContextCompat.getColor(
                                    ctx,
                                    R.color.accent_text
                                )
                            )
                        }
                        specialBanner.root.findViewById<AppCompatImageView>(R.id.back_image).setImageTint(
                            ContextCompat.getColor(
                                ctx,
                                R.color.tint_color
                            )
                        )

                        if (!Utils.isTablet()) {
                            activity?.changeStatusBarColor(
                                ctx,
                                R.color.text_color
                            )
                        }
                    }

                    null -> {}
                }
            }
        })

        // Lists items whose linked brand code matches the argument, using the same ordering and
        // layout rules as the other local modes.
        val queryResult = Item.getItemsQuery(realm, false)?.and()?.equalTo("brand.code", brandCode)
            ?.sort("sortOrder", Sort.ASCENDING, "id", Sort.ASCENDING)?.findAll()

        listItems.clear()
        queryResult!!.forEach {
            val itemType = ItemLayoutType.get(
                (if (category?.itemCardType != 0 && category != null) category?.itemCardType else it?.productListLayoutType)!!
            )
            listItems.add(ListItem(0, item = it, type = itemType))
        }

        itemsAdapter = ItemsAdapter(requireContext(), realm, listItems, true, screenWidth) { presentItemDetail(it) }
        binding.rvItems.adapter = itemsAdapter
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun appendSimilarProductsPage(
        fragment: ItemsFragment,
        res: List<String>?,
        message: String?,
        error: VolleyError?
    ) {
        // The error goes to the session error listener first, even when the fragment is detached.
        // The view work after it needs a context.
        fragment.conSessionErrorListener.handleError(error)
        if (fragment.context == null) return

        // A non-empty result hides the empty view and appends the resolved items. An empty or null
        // result shows the empty view without setting its text.
        if (!res.isNullOrEmpty()) {
            fragment.binding.emptyView.visibility = View.GONE

            res.forEach {
                val item = Item.getItemQuery(fragment.realm, it, false).findFirst()
                item?.let { v ->
                    fragment.listItems.add(
                        ListItem(
                            0,
                            item = v,
                            type = ItemLayoutType.get(
                                if (fragment.category?.itemCardType != 0 && fragment.category != null) fragment.category?.itemCardType!! else v.productListLayoutType
                            )
                        )
                    )
                }
            }

            fragment.itemsAdapter?.notifyDataSetChanged()
        } else {
            fragment.binding.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a body of the form {"itemsInBasket": ["A", "B"]}, with one id per basket line in line
     * order, for the basket-filtered requests.
     */
    private fun basketItemsJson(): JSONObject {
        val result = JSONObject()
        val itemInBasketIds = JSONArray()
        BasketManager.salesLines.forEach {
            try {
                itemInBasketIds.put(it.item?.id!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        try {
            result.put("itemsInBasket", itemInBasketIds)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Handles pages for the popular and missed modes. It reports errors, drops the result when
     * detached, resolves the ids, updates hasNextPage and pageNumber from the response, and
     * appends rows using the category card type or each item's own layout.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun appendMissedOrPopularPage(
        fragment: ItemsFragment,
        itemIds: List<String>?,
        isNextPage: Boolean?,
        returnedPageNum: Int?,
        message: String?,
        error: VolleyError?
    ) {
        fragment.conSessionErrorListener.handleError(error)
        if (fragment.context == null) return

        fragment.binding.progressBar.visibility = View.GONE

        itemIds?.let {
            val r = RealmList<Item>()
            it.forEach { res ->
                val real = Item.getItemQuery(fragment.realm, res, false).findFirst()
                real?.let { t -> r.add(t) }
            }
            fragment.hasNextPage = isNextPage ?: false

            returnedPageNum?.let { p -> fragment.pageNumber = p }

            r.forEach { v ->
                fragment.listItems.add(
                    ListItem(
                        0,
                        item = v,
                        type = ItemLayoutType.get(
                            if (fragment.category?.itemCardType != 0 && fragment.category != null) fragment.category?.itemCardType!! else v.productListLayoutType
                        )
                    )
                )
            }

            fragment.itemsAdapter?.notifyDataSetChanged()

            fragment.binding.progressBar.visibility = View.GONE
        }

        // The NoResults text is shown only when this page is empty and nothing was loaded before.
        if (itemIds.isNullOrEmpty()) {
            if (fragment.listItems.size == 0) {
                fragment.binding.emptyView.visibility = View.VISIBLE
                fragment.binding.emptyView.tvText.text = LocalizedStrings.get("NoResults")
            }
        }
    }

    // Recommended items are always shown with the normal card layout.
    @SuppressLint("NotifyDataSetChanged")
    private fun appendRecommendedPage(
        fragment: ItemsFragment,
        itemIds: List<String>?,
        isNextPage: Boolean?,
        returnedPageNum: Int?,
        message: String?,
        error: VolleyError?
    ) {
        // Paging and error handling are the same as appendMissedOrPopularPage; only the row layout
        // type differs.
        fragment.conSessionErrorListener.handleError(error)
        if (fragment.context == null) return

        fragment.binding.progressBar.visibility = View.GONE

        itemIds?.let {
            val r = RealmList<Item>()
            it.forEach { res ->
                val real = Item.getItemQuery(fragment.realm, res, false).findFirst()
                real?.let { t -> r.add(t) }
            }
            fragment.hasNextPage = isNextPage ?: false

            returnedPageNum?.let { p -> fragment.pageNumber = p }

            r.forEach { v ->
                fragment.listItems.add(
                    ListItem(
                        0,
                        item = v,
                        type = ItemLayoutType.Normal
                    )
                )
            }

            fragment.itemsAdapter?.notifyDataSetChanged()

            fragment.binding.progressBar.visibility = View.GONE
        }

        // An empty page leaves earlier rows in place; the NoResults text is shown only when
        // nothing was loaded at all.
        if (itemIds.isNullOrEmpty()) {
            if (fragment.listItems.size == 0) {
                fragment.binding.emptyView.visibility = View.VISIBLE
                fragment.binding.emptyView.tvText.text = LocalizedStrings.get("NoResults")
            }
        }
    }

}
