/*
 * Shows a list of category rows in four layouts, chosen by the code of each CategoryItem's
 * layoutType: card, list, best-seller carousel and header button. onCreateViewHolder inflates a
 * layout for each view type code, and the holder looks up every possible view as nullable. bind
 * then branches on the same code. The best-seller row loads its data from apiRequest only while
 * the shared items list is empty. It maps the results to local Realm Item records, fills items and
 * refreshes the carousel adapter. The adapter-level items, carouselProvider and scrollPosition
 * outlive each rebind, so carousel content and scroll position are kept when a row is recycled.
 */
package category.adapter

import snap.SnapHelperAttacher
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.basket.ui.BasketItemAdapter
import app.basket.ui.CarouselSize
import app.ui.keyboard.DimensionUtils
import com.aldatix.R
import com.aldatix.category.CategoryLayoutType
import com.aldatix.libraries.ui.components.symbols.EdfComponentContentNoResult
import com.aldatix.managers.ApiRequest
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.NetworkUtils
import com.aldatix.models.Category
import com.aldatix.models.Item
import com.aldatix.shared.utils.Utils
import com.aldatix.sortfilter.fragments.SortFilterMainFragment.SortAndFilterParams
import com.aldatix.sortfilter.providers.ItemFilterProvider
import filter.FilterType
import io.realm.Realm
import io.realm.RealmList

/**
 * The callbacks carry user actions out of the adapter: category taps, sub-category navigation,
 * carousel item taps (id and unit of measure code), the best-seller title and the optional header
 * container.
 */
class CategoryAdapter(
    private val categories: ArrayList<CategoryItem>,
    val realm: Realm,
    val context: Context,
    private val compactMode: Boolean,
    val apiRequest: ApiRequest,
    val category: Category?,
    private val hideSubCategoryCount: Boolean,
    private val filterState: SortAndFilterParams?,
    val onClickedCategory: (Category) -> Unit,
    val onClickedSubCategoriesButton: (Category) -> Unit,
    val onItemClickListener: (String, String) -> Unit,
    private val onClickedSeeAll: () -> Unit,
    private val onHeaderClick: (() -> Unit)? = null
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * A single list backs the best-seller carousel for the whole adapter. While it is empty, bind
     * treats the carousel as not yet loaded and requests data again.
     */
    var items: RealmList<Item> = RealmList()
        private set
    /**
     * Created once and attached to the carousel on every best-seller bind.
     */
    private val snapHelper = SnapHelperAttacher(context)
    /**
     * Built on a bind that finds items empty, and reused by later binds once items holds data.
     */
    var carouselProvider: BasketItemAdapter? = null
    /**
     * Approximate index of the first visible carousel item. The scroll listener writes it and bind
     * reads it to restore the position.
     */
    var scrollPosition: Int = 0

    // Number of items in the dataset
    override fun getItemCount() = categories.size

    /**
     * The view type is the layout code itself, which onCreateViewHolder maps back to a layout
     * resource.
     */
    override fun getItemViewType(position: Int): Int {
        return categories[position].layoutType.code
    }

    /**
     * Listeners are set again on every bind. A view that the inflated layout lacks is null, so the
     * safe call skips it.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val categoryDetail = categories[position]

        holder.apply {
            bind(categoryDetail, itemViewType)
            bestSellersTitle?.setOnClickListener({
                onClickedSeeAll.invoke()
            })
            seeAllContainer?.setOnClickListener({
                onHeaderClick?.invoke()
            })
        }
    }

    // Create a new view holder to hold the view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Any code not matched below falls through to the card layout.
        if (viewType == CategoryLayoutType.BestSeller.code) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.category_bestseller_layout, parent, false)
            return CategoryViewHolder(view)
        } else if (viewType == CategoryLayoutType.CategoryCard.code) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.category_card_layout, parent, false)
            return CategoryViewHolder(view)
        } else if (viewType == CategoryLayoutType.CategoryList.code) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.category_list_layout, parent, false)
            return CategoryViewHolder(view)
        } else if (viewType == CategoryLayoutType.HeaderButton.code) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.category_header_layout, parent, false)
            return CategoryViewHolder(view)
        }

        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_card_layout, parent, false)
        return CategoryViewHolder(view)
    }

    // Provide a reference to the type of views that you are using
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each lookup is nullable because every layout holds only some of these ids.
         */
        private val categoryImage: AppCompatImageView? = itemView.findViewById(R.id.categoryImage)
        private val categoryName: AppCompatTextView? = itemView.findViewById(R.id.categoryName)
        private val productCount: AppCompatTextView? = itemView.findViewById(R.id.productCount)
        private val subCategoryCount: AppCompatTextView? = itemView.findViewById(R.id.subCategoryCount)
        private val labelText: AppCompatTextView? = itemView.findViewById(R.id.labelText)
        val bestSellersTitle: AppCompatTextView? = itemView.findViewById(R.id.bestSellersTitle)
        private val noResultView: EdfComponentContentNoResult? = itemView.findViewById(R.id.noResultView)
        private val loadingIndicator: ProgressBar? = itemView.findViewById(R.id.bestSellerLoaderProgress)
        private val carouselRecyclerView: RecyclerView? = itemView.findViewById(R.id.carouselRecyclerView)
        private val showAllLabel: TextView? = itemView.findViewById(R.id.showAllLabel)
        private val productCountLabel: TextView? = itemView.findViewById(R.id.productCountLabel)
        val seeAllContainer: LinearLayout? = itemView.findViewById(R.id.seeAllContainer)
        /**
         * Kept so that a rebind removes the previous listener before adding a new one, instead of
         * stacking listeners on a recycled carousel.
         */
        private var carouselScrollListener: RecyclerView.OnScrollListener? = null

        /**
         * The type passed in is the holder's itemViewType, so the branch always matches the
         * inflated layout.
         */
        fun bind(categoryDetail: CategoryItem, type: Int) {
            if (type == CategoryLayoutType.CategoryCard.code || type == CategoryLayoutType.CategoryList.code) {
                val category = categoryDetail.category

                category?.apply {
                    categoryName?.text = name

                    // An empty or null name falls back to the category id.
                    if (categoryName?.text.isNullOrEmpty()) {
                        categoryName?.text = id
                    }

                    // Copied to a local val so the null check can smart-cast it.
                    val state = filterState
                    if (state != null) {
                        val provider = ItemFilterProvider.getInstance(state.tag)

                        val showMessage = provider.calculateFilters(
                            state,
                            FilterType.Category
                        ) != null
                        if (showMessage) {
                            productCount?.text = getProductCountText(realm)
                        } else {
                            productCount?.text = getProductCountText(realm)
                        }
                    } else {
                        productCount?.text = getProductCountText(realm)
                    }

                    ImageLoader.loadImage(categoryImage!!, visualUrl)

                    // The badge shows only for a positive count when hiding is off. For example, 3
                    // sub-categories display as "3 " followed by the localized "Category" string.
                    val subCatSize = getSubCategorySize(realm)
                    if (subCatSize > 0 && !hideSubCategoryCount) {
                        subCategoryCount?.visibility = View.VISIBLE
                        subCategoryCount?.text = subCatSize.toString() + " " + LocalizedStrings.getString("Category")
                    } else {
                        subCategoryCount?.visibility = View.GONE
                    }

                    // Routing is decided at tap time. A null or empty sub-category list opens the
                    // category directly. Otherwise the sub-category screen opens only if a
                    // non-null, non-hidden sub-category has items somewhere beneath it.
                    itemView.setOnClickListener { view: View ->
                        if (category.subCategories != null) {
                            val subCategories = category.subCategories
                            if (subCategories != null && subCategories.size == 0) {
                                onClickedCategory.invoke(category)
                                return@setOnClickListener
                            }
                            // Open the sub categories only when at least one visible sub category has items
                            var showSub = false
                            category.subCategories!!.forEach {
                                if (it != null && hasItemsRecursive(it)) {
                                    // isHidden must be non-null for any sub-category that has
                                    // items, or this throws.
                                    if (!it.isHidden!!) showSub = true
                                }
                            }
                            if (!showSub) {
                                onClickedCategory.invoke(category)
                            } else {
                                onClickedSubCategoriesButton.invoke(category)
                            }
                        } else {
                            onClickedCategory.invoke(category)
                        }
                    }
                }
            } else if (type == CategoryLayoutType.BestSeller.code) {
                // Here category is the adapter's constructor property, not
                // categoryDetail.category, which belongs only to the card/list branch.
                if (category != null) {
                    // Runs on every bind over the title's current text.
                    bestSellersTitle?.let { it.text = DimensionUtils.formatText(it.text.toString()) }
                    // A non-empty list from an earlier load skips both the request and the
                    // rebuilding of the carousel adapter. An empty result leaves items empty, so
                    // the next bind requests again.
                    if (items.isEmpty()) {
                        carouselProvider = BasketItemAdapter(
                            CarouselSize.SMALL,
                            context,
                            realm,
                            items,
                            { id, unitOfMeasureCode -> onItemClickListener.invoke(id, unitOfMeasureCode) },
                            { }
                        )

                        // When offline, the message is shown and bind returns before the layout
                        // manager, adapter and scroll listener are set up for this bind.
                        if (!NetworkUtils.isConnected(context)) {
                            noResultView?.visibility = View.VISIBLE
                            noResultView?.tvText?.text = LocalizedStrings.getString("NotConnectedToInternetError")
                            return
                        } else {
                            loadingIndicator?.visibility = View.VISIBLE
                        }
                        // Requests the first page, ten results. A null customer or category id
                        // throws here because of the non-null assertions.
                        apiRequest.getBestSellersForCategory(
                            pageSize = 10,
                            customerId = Utils.getCustomer()?.id!!,
                            categoryId = category.id!!,
                            pageNumber = 0
                        ) { list, hasMorResult, remainingItems ->
                            loadingIndicator?.visibility = View.GONE
                            // A null list only hides the loader and leaves the rest of the row as
                            // it was.
                            if (list != null) {
                                // Each result is matched to a locally stored Item, and results
                                // with no local match are dropped, so the carousel can hold fewer
                                // than ten entries.
                                val cloneItems = RealmList<Item>()
                                for (item in list) {
                                    val itm = Item.getItemQuery(realm, item, false).findFirst()
                                    itm?.apply {
                                        cloneItems.add(this)
                                    }
                                }

                                // Mutated in place rather than replaced, so the same RealmList
                                // instance given to carouselProvider at construction is the one
                                // that changes before notifyDataSetChanged.
                                items.clear()
                                items.addAll(cloneItems)

                                bestSellersTitle?.visibility = View.VISIBLE
                                noResultView?.visibility = View.GONE
                                carouselProvider?.notifyDataSetChanged()
                                // Reached when the response was empty or none of its items matched
                                // locally. The title is hidden and a no-results message takes its
                                // place.
                                if (items.isEmpty()) {
                                    noResultView?.visibility = View.VISIBLE
                                    noResultView?.tvText?.text = LocalizedStrings.getString("NoResults")
                                    bestSellersTitle?.visibility = View.GONE
                                }
                            }
                        }
                    }
                    // The layout manager and adapter are reassigned on each bind, because a
                    // recycled holder may show a carousel that was set up earlier.
                    carouselRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    carouselRecyclerView?.adapter = carouselProvider
                    snapHelper.attach(carouselRecyclerView)
                    // Restore last scroll position
                    if (scrollPosition > 0) {
                        carouselRecyclerView?.scrollToPosition(scrollPosition)
                    }
                    // Init scroll listener
                    val itemWidth = DimensionUtils.dpToPx(310.0f, context)
                    carouselScrollListener?.let { carouselRecyclerView?.removeOnScrollListener(it) }
                    carouselScrollListener = object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            val horizontalOffset = recyclerView.computeHorizontalScrollOffset()
                            scrollPosition = horizontalOffset / itemWidth
                        }
                    }
                    carouselScrollListener?.let { carouselRecyclerView?.addOnScrollListener(it) }
                }
            } else if (type == CategoryLayoutType.HeaderButton.code) {
                // productCountLabel gets null when the adapter has no category.
                showAllLabel?.text = LocalizedStrings.getString("ShowAllProducts")
                productCountLabel?.text = category?.getProductCountText(realm)
            }
        }

        /**
         * Depth-first search. It returns true as soon as this category or any descendant has an
         * item under the current user's recently-purchased filter settings, which default to 0 and
         * false when there is no user. Every sub-category entry must be non-null.
         */
        private fun hasItemsRecursive(category: Category): Boolean {
            if (category.hasItem(realm, Utils.getUser()?.recentlyPurchasedFilterType ?: 0, Utils.getUser()?.recentlyPurchasedFilterIsActive ?: false)) {
                return true
            }

            if ((category.subCategories?.size ?: 0) > 0) {
                for (sub in category.subCategories!!) {
                    if (hasItemsRecursive(sub!!)) return true
                }
            }

            return false
        }
    }
}
