/*
 * Builds a home screen from the local Realm database and the recommendation API: a banner pager
 * that advances on a timer, a row of pre-order campaign headers, and horizontal carousels of
 * discounted, new, popular and recommended items. onCreateView inflates the layout, creates the
 * snap helpers and sets up the section dividers. It then builds the campaign row and the banner
 * pager once per view. onResume resets the timer and the card-size counter, sizes the pager,
 * starts network fetches for empty popular and recommended lists, and rebuilds every carousel
 * section; onPause stops the timer. Each adapter is built once on a list field that is later
 * cleared and refilled in place, while the timer, counter and page callback share state to drive
 * the auto-scroll.
 */
package com.aldatix.preordercampaigns.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.basket.ui.BasketItemAdapter
import app.basket.ui.CarouselSize
import app.basket.ui.ParsedBasketItemAdapter
import app.basket.ui.PreOrderCampaignHeaderAdapter
import app.binding.TabbedPagerBinding
import snap.SnapHelperAttacher
import media.VisualLoadable as VisualItem
import visuals.VisualsAdapter
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.NetworkUtils
import com.aldatix.managers.presentItemDetailScreenFromTodayFragment
import com.aldatix.managers.presentItemsScreenFromTodayFragment
import com.aldatix.managers.presentPreOrderCampaignLinesScreenFromTodayFragment
import com.aldatix.managers.presentPreOrderCampaignsScreenFromTodayFragment
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.ScreenType
import com.aldatix.models.TodayHeader
import com.aldatix.shared.priceCalculation.PLLQueryHelper
import com.aldatix.shared.utils.Utils
import com.google.android.material.tabs.TabLayoutMediator
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

// TabbedPagerBinding names its views by other names than this screen; these give them the names
// the screen uses (layout tabbed_pager: which section each view is in).
private val TabbedPagerBinding.tabLayout get() = tabs
private val TabbedPagerBinding.pager get() = pagerView
private val TabbedPagerBinding.rLayout get() = loadingOverlay
private val TabbedPagerBinding.contentContainer get() = containerLayout
/**
 * The prepare methods toggle these sections: contentContainer by prepareDiscountedItemList,
 * firstSection by prepareNewItemList, secondSection by preparePopularProducts, thirdSection by
 * prepareCampaignHeaderList and fourthSection by prepareRecommendedProducts; prepareBanner hides
 * rLayout when there are no banners and checks it before setting up the timer.
 */
private val TabbedPagerBinding.firstSection get() = emergencyAccessLayout
private val TabbedPagerBinding.secondSection get() = headerLayout
private val TabbedPagerBinding.thirdSection get() = passcodeLayoutContainer
private val TabbedPagerBinding.fourthSection get() = securitySectionLayout
private val TabbedPagerBinding.overlayLayout get() = footerLayout
private val TabbedPagerBinding.loadingIndicator get() = pagerLoadingIndicator
private val TabbedPagerBinding.refreshIndicator get() = listLoadingIndicator
private val TabbedPagerBinding.emptyStateOne get() = firstNoResultView
private val TabbedPagerBinding.emptyStateTwo get() = secondNoResultView
private val TabbedPagerBinding.emptyStateThree get() = thirdNoResultView
private val TabbedPagerBinding.rvNewItems get() = listRecyclerView
private val TabbedPagerBinding.rvDiscountedItems get() = tabSettingsRecyclerView
private val TabbedPagerBinding.tertiaryList get() = themesListView
private val TabbedPagerBinding.recentList get() = themesRecyclerView
private val TabbedPagerBinding.rvPreOrderCampaignHeaders get() = resultsRecyclerView
private val TabbedPagerBinding.dividerOne get() = firstSectionDivider
private val TabbedPagerBinding.dividerTwo get() = secondSectionDivider
private val TabbedPagerBinding.dividerThree get() = thirdSectionDivider
private val TabbedPagerBinding.dividerFour get() = fourthSectionDivider
private val TabbedPagerBinding.dividerFive get() = fifthSectionDivider

class TodayFragment : BaseFragment() {

    // Views
    private lateinit var binding: TabbedPagerBinding

    // Adapters
    private var compactItemsAdapter: BasketItemAdapter? = null
    /**
     * Every adapter stays null until its prepare method first has something to show, and is reused
     * after that; onResume and onReceivedBasketUpdated reach them through safe calls, so a section
     * that was never built is skipped there.
     */
    private var discountedItemsAdapter: ParsedBasketItemAdapter? = null
    private var popularItemsAdapter: BasketItemAdapter? = null
    private var recommendedItemsAdapter: BasketItemAdapter? = null
    private var preOrderCampaignHeaderAdapter: PreOrderCampaignHeaderAdapter? = null
    /**
     * Built once in prepareBanner; its click handler reads visuals by position, so visuals must
     * stay in step with the pages the pager shows.
     */
    private var visualsAdapter: VisualsAdapter? = null

    // Helpers
    private lateinit var snapHelperNewItems: SnapHelperAttacher
    /**
     * Created in onCreateView before prepareCampaignHeaderList runs; the prepare methods attach
     * one of them to their RecyclerView on every call, and reading any of these lateinit fields
     * before onCreateView would throw.
     */
    private lateinit var snapHelperPopularItems: SnapHelperAttacher
    private lateinit var snapHelperDiscountedItems: SnapHelperAttacher
    private lateinit var snapHelperRecommendedItems: SnapHelperAttacher
    private lateinit var snapHelperPreOrderCampaigns: SnapHelperAttacher

    // Common variables
    private var counter = 0
    /**
     * Advanced by getCompactCardViewType each time an adapter is first built and reset to 0 in
     * onResume, so card sizes alternate in the order the sections create their adapters.
     */
    private var currentSection = 0
    /**
     * The timer stays null when there are no banners or the banner area is hidden; counter counts
     * ticks since the last page selection and is reset by onPageSelected, onPause and onResume.
     */
    private var timer: CountDownTimer? = null
    /**
     * Holds the local items on promotion for the current customer, refilled by
     * prepareDiscountedItemList on every resume.
     */
    private var campaignItems = RealmList<Item>()
    /**
     * All PreOrderCampaignHeader records sorted by sortOrder; campaignHeaderList below keeps only
     * those with lines and is the list the header adapter is built on.
     */
    private var headerList: RealmResults<PreOrderCampaignHeader>? = null
    private var banners: RealmResults<TodayHeader>? = null

    /**
     * These unmanaged RealmLists are used as plain lists: the adapters are built on them once, so
     * the fetch and prepare methods clear and refill them instead of assigning new lists.
     */
    private val newItems = RealmList<Item>()
    private val popularItems = RealmList<Item>()
    private val recommendedItems = RealmList<Item>()
    private val campaignHeaderList = arrayListOf<PreOrderCampaignHeader>()
    /**
     * Filled by prepareBanner from TodayHeader records, with main banners first.
     */
    private val visuals = arrayListOf<VisualItem>()

    // Private methods

    private fun fetchPopularProducts() {
        // Asks the API for popular products and keeps only those that exist in the local database.
        // It returns early when the recommendation flag is off or no customer is set; the !!
        // requires appSetting and its flag to be present. Showing loadingIndicator here also keeps
        // preparePopularProducts from showing the no-results state while the request is running.
        if (!Utils.appSetting?.recommendationEngineEnabled!!) return

        if (Utils.getCustomer() == null) return

        binding.loadingIndicator.visibility = View.VISIBLE
        binding.emptyStateTwo.visibility = View.GONE
        binding.tertiaryList.visibility = View.GONE

        apiRequest.getPopularProducts(
            15,
            Utils.getCustomer()?.id!!,
            0
        ) { products, _, _, _, error ->
            conSessionErrorListener.onError(error)
            // The callback hands the error on first and hides the indicator whether or not
            // products arrived.
            binding.loadingIndicator.visibility = View.GONE

            products?.let {
                val foundItems = RealmList<Item>()

                // Each returned product is matched with Item.getItemQuery and only the first hit
                // is kept; products with no local item are dropped, so three products with one
                // unknown give a list of two.
                it.forEach { p ->
                    val filter = Item.getItemQuery(
                        realm,
                        p,
                        false
                    )

                    val foundItem = filter.findFirst()
                    foundItem?.let { item -> foundItems.add(item) }
                }

                // Clearing and refilling the same popularItems list keeps the adapter bound to it;
                // when products is null the old list stays and no refresh happens.
                popularItems.clear()
                popularItems.addAll(foundItems)
                popularItemsAdapter?.refresh()
            }
        }
    }

    /**
     * Same flow as fetchPopularProducts for recommended items, using refreshIndicator,
     * emptyStateThree and recentList.
     */
    private fun fetchRecommendedProducts() {
        if (!Utils.appSetting?.recommendationEngineEnabled!!) return

        if (Utils.getCustomer() == null) return

        binding.refreshIndicator.visibility = View.VISIBLE
        binding.emptyStateThree.visibility = View.GONE
        binding.recentList.visibility = View.GONE

        apiRequest.getRecommendedProducts(
            15,
            Utils.getCustomer()?.id!!,
            0
        ) { products, _, _, _, error ->
            conSessionErrorListener.onError(error)
            binding.refreshIndicator.visibility = View.GONE

            products?.let {
                val foundItems = RealmList<Item>()

                it.forEach { p ->
                    val filter = Item.getItemQuery(
                        realm,
                        p,
                        false
                    )

                    val foundItem = filter.findFirst()
                    foundItem?.let { item -> foundItems.add(item) }
                }

                recommendedItems.clear()
                recommendedItems.addAll(foundItems)
            }
            // Unlike the popular path, this refresh runs even when products is null, so the
            // adapter redraws from the unchanged list.
            recommendedItemsAdapter?.refresh()
        }
    }

    /**
     * Because onResume resets currentSection and each prepare method calls this only when building
     * its adapter, a first resume with every section present goes 1 BIG for discounted items
     * (result discarded), 2 SMALL for new items, 3 BIG for popular and 4 SMALL for recommended.
     */
    private fun getCompactCardViewType(): CarouselSize {
        /**
         * This method returns SMALL on every 2nd call and BIG otherwise.
         * */
        currentSection++
        return if (currentSection % 2 == 0) {
            CarouselSize.SMALL
        } else {
            CarouselSize.BIG
        }
    }

    /**
     * Runs once per view from onCreateView, so the timer, the page callback and the tab mediator
     * are each set up once; the banner click handler routes by the banner's dataType.
     */
    private fun prepareBanner() {
        /**
         * This initializes banners for viewpager2.
         * */
        banners = realm.where(TodayHeader::class.java).findAll()

        visuals.clear()

        /**
         * This sorts the banners by sortOrder and then moves the main banners to the front.
         * */
        val sortedBanners = banners?.sort("sortOrder")

        // sortedByDescending is stable and true sorts above false, so main banners come first and
        // each group keeps its sortOrder; for example, sortOrder 1 (not main), 2 (main), 3 (main)
        // becomes 2, 3, 1.
        sortedBanners?.sortedByDescending {
            it.isMain
        }?.also {
            visuals.addAll(it)
        }

        // With no banners the whole banner area is hidden and the timer is never created, so the
        // timer calls in onResume and onPause do nothing.
        if (visuals.isEmpty()) {
            binding.rLayout.visibility = View.GONE
            return
        }

        /**
         * This creates and instantiates variables that are required by the viewpager.
         * Auto scrolling the viewpager is controlled by this timer and the onPageSelected method.
         * */
        if (binding.rLayout.visibility == View.VISIBLE) {
            // The timer runs for 100000 ms with a tick every 5000 ms, and onFinish starts it
            // again, so it keeps ticking until it is cancelled.
            timer =
                object : CountDownTimer(
                    100000L,
                    5000L
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                        // While counter is 0, a tick only increments it, so after a start or a
                        // page selection the pager waits an extra tick before moving; with 3
                        // banners at position 2, newPos 3 equals the size and wraps to 0.
                        if (counter != 0) {
                            val curr = binding.pager.currentItem
                            val last = visuals.size
                            var newPos = curr + 1
                            if (newPos == last) {
                                newPos = 0
                            }
                            binding.pager.setCurrentItem(newPos)
                        }
                        counter++
                    }

                    override fun onFinish() {
                        start()
                    }
                }

            timer?.start()

            // Any page selection, by swipe or by the timer's setCurrentItem, resets counter to 0
            // through this callback.
            binding.pager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    counter = 0
                }
            })

            if (visualsAdapter == null) {
                visualsAdapter =
                    VisualsAdapter(
                        false,
                        visuals,
                        requireContext()
                    ) { pos ->
                        if (banners == null) return@VisualsAdapter
                        // The cast holds because visuals is filled only from TodayHeader results
                        // above.
                        val header = visuals[pos] as TodayHeader

                        when (header.dataType) {
                            TodayHeader.DATATYPE.ITEM.dataType -> {
                                // An item banner opens the detail screen only when its value
                                // matches a local item through EdafApplication.realm; otherwise
                                // the click does nothing.
                                if (Item.getItemQuery(
                                        EdafApplication.realm!!,
                                        header.value,
                                        false
                                    ).count() > 0
                                ) {
                                    header.value?.let { it1 ->
                                        presentItemDetailScreenFromTodayFragment(it1
                                        )
                                    }
                                }
                            }
                            TodayHeader.DATATYPE.CATEGORY.dataType -> {
                                header.value?.let { it1 ->
                                    presentItemsScreenFromTodayFragment(it1
                                    )
                                }
                            }
                            // A pre-order campaign banner opens the lines screen only if a
                            // PreOrderCampaignHeader with that no exists; a banner whose dataType
                            // matches none of the three cases ignores clicks.
                            TodayHeader.DATATYPE.PRE_ORDER_CAMPAIGN.dataType -> {
                                header.value?.let { it1 ->
                                    if (realm.where(PreOrderCampaignHeader::class.java)
                                            .equalTo("no", it1)
                                            .findFirst() == null
                                    ) return@VisualsAdapter

                                    presentPreOrderCampaignLinesScreenFromTodayFragment(it1
                                    )
                                }
                            }
                        }
                    }
            }

            /**
             * This binds the adapter to the pager.
             * */
            binding.pager.adapter = visualsAdapter
            binding.pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

            // With a single banner the tab indicator is hidden and the method ends before any
            // mediator is attached; with two or more, TabLayoutMediator with an empty configure
            // block adds one untitled tab per page as a position indicator.
            if (visuals.size <= 1) {
                binding.tabLayout.visibility = View.GONE
                return
            }
            binding.tabLayout.visibility = View.VISIBLE
            TabLayoutMediator(
                binding.tabLayout,
                binding.pager
            ) { _, _ -> }.attach()
        }
    }

    private fun prepareCampaignHeaderList() {
        /**
         * This creates and instantiates the data source for the recyclerview
         * that carries the campaign headers.
         *
         * This loads [headerList] and fills [campaignHeaderList] for the adapter.
         * */
        headerList = realm.where(PreOrderCampaignHeader::class.java)
            .sort(
                "sortOrder",
                Sort.ASCENDING
            ).findAll()
        campaignHeaderList.clear()

        // The ?.isEmpty()!! is reached only when headerList is non-null, because || stops at the
        // null check.
        if (headerList == null || headerList?.isEmpty()!!) {
            binding.thirdSection.visibility = View.GONE
            return
        }

        /**
         * This filters the headers with lines.
         * */
        headerList?.forEach {
            // Only headers with at least one line are kept; if every record has a
            // preOrderCampaignLineSize of 0, the section is hidden even though headerList is not
            // empty.
            if (it.preOrderCampaignLineSize > 0) {
                campaignHeaderList.add(it)
            }
        }

        if (campaignHeaderList.isEmpty()) {
            binding.thirdSection.visibility = View.GONE
            return
        }

        binding.thirdSection.visibility = View.VISIBLE

        // The adapter is built once on campaignHeaderList; later calls refill that same list
        // object instead of passing a new one.
        if (preOrderCampaignHeaderAdapter == null) {
            preOrderCampaignHeaderAdapter =
                PreOrderCampaignHeaderAdapter(
                    requireActivity(),
                    realm,
                    campaignHeaderList,
                    1
                ) { campaignNo ->
                    presentPreOrderCampaignLinesScreenFromTodayFragment(campaignNo)
                }
        }

        /**
         * This binds the adapter to the recyclerview
         * and attaches the SnapHelper to recyclerview instance.
         * */
        binding.rvPreOrderCampaignHeaders.run {
            // The layout manager and snap helper are set again on every call; this needs the snap
            // helpers created earlier in onCreateView.
            layoutManager = LinearLayoutManager(
                requireActivity().applicationContext,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = preOrderCampaignHeaderAdapter
            snapHelperPreOrderCampaigns.attachToRecyclerView(binding.rvPreOrderCampaignHeaders)
        }
    }

    private fun prepareDiscountedItemList() {
        /**
         * This shows the items on promotion for the current customer.
         * */
        val customer = Utils.getCustomer()

        // Without a customer the method returns before touching contentContainer, so the section
        // keeps whatever visibility the layout or an earlier call gave it.
        if (customer == null) return

        /**
         * This finds discounted items regarding this customer.
         * */
        val items = PLLQueryHelper.getPromotionItemIds(
            customer.id,
            customer.priceGroup,
            customer.discountGroup
        )

        // campaignItems is cleared before the lookup so a resume never appends to the previous
        // result; ids with no local Item are skipped.
        campaignItems.clear()

        if (items.isNotEmpty()) {
            items.forEach {
                val item = realm.where(Item::class.java)
                    .equalTo(
                        "id",
                        it
                    ).findFirst()

                item?.let { campaignItems.add(it) }
            }
        }

        if (campaignItems.isNotEmpty()) {
            binding.contentContainer.visibility = View.VISIBLE

            /**
             * This initializes the adapter upon the call.
             * */
            discountedItemsAdapter =
                if (discountedItemsAdapter == null) {
                    // The result is discarded; the call only advances currentSection so the
                    // carousels built after this one keep alternating card sizes.
                    getCompactCardViewType()
                    ParsedBasketItemAdapter(
                        requireContext(),
                        realm,
                        true,
                        campaignItems
                    ) { item ->
                        /**
                         * This initiates item detail screen if the user clicks on a specific item.
                         * */
                        presentItemDetailScreenFromTodayFragment(item.id!!)
                    }
                } else {
                    discountedItemsAdapter
                }

            /**
             * This binds the discountedItemsAdapter instance to the recyclerview
             * and attaches the SnapHelper to recyclerview instance.
             * */
            binding.rvDiscountedItems.apply {
                layoutManager = LinearLayoutManager(
                    activity,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                adapter = discountedItemsAdapter
                snapHelperDiscountedItems.attachToRecyclerView(binding.rvDiscountedItems)
            }
            return
        }

        // Reached only when no promotion id matched a local item, which hides the discounted
        // section.
        binding.contentContainer.visibility = View.GONE
    }

    /**
     * Runs only from onCreateView, so the tablet check is made once per view.
     */
    private fun prepareLayout() {
        /**
         * This hides the layout on tablets and shows it otherwise.
         * */
        binding.overlayLayout.visibility = if (Utils.isTablet()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun prepareNewItemList() {
        /**
         * This creates and instantiates a RealmResult that keeps the data source
         * for the recyclerview.
         * */
        newItems.clear()

        // getItemsQuery must return a query here, because a null result reaches the !! and throws.
        // The results are copied into newItems sorted by sortOrderForNewItems and then by id, and
        // compareBy orders nulls first, so orders 2, null, 1 become null, 1, 2.
        newItems.addAll(
            Item.getItemsQuery(
                realm,
                false
            )?.equalTo(
                "isNew",
                true
            )?.findAll()!!.sortedWith(
                compareBy(
                    { it?.sortOrderForNewItems },
                    { it?.id }
                )
            )
        )

        // The query runs even without a customer, but the section is then hidden, although the
        // list stays filled.
        if (Utils.getCustomer() == null || newItems.isEmpty()) {
            binding.firstSection.visibility = View.GONE
            return
        }

        binding.firstSection.visibility = View.VISIBLE

        /**
         * This initializes the adapter upon the call.
         * */
        compactItemsAdapter = if (compactItemsAdapter == null) {
            // The trailing callback is empty here, unlike the popular and recommended adapters, so
            // this section's visibility depends only on the checks above.
            BasketItemAdapter(
                getCompactCardViewType(),
                requireContext(),
                realm,
                newItems,
                { id, unitOfMeasureCode ->
                    /**
                     * This initiates item detail screen if the user clicks on a specific item.
                     * */
                    presentItemDetailScreenFromTodayFragment(id, unitOfMeasureCode)
                }
            ) {}
        } else {
            compactItemsAdapter
        }

        binding.rvNewItems.apply {
            layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = compactItemsAdapter
            snapHelperNewItems.attachToRecyclerView(binding.rvNewItems)
        }
    }

    private fun preparePopularProducts() {
        if (!Utils.appSetting?.recommendationEngineEnabled!!) return

        if (Utils.getCustomer() == null) return

        // The section is shown once the flag and customer checks pass, and its inner views then
        // switch between the list, the empty state and the loading indicator.
        binding.secondSection.visibility = View.VISIBLE

        // When offline, the no-internet message replaces the list and the method returns before
        // the adapter is created or bound.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            binding.emptyStateTwo.visibility = View.VISIBLE
            binding.loadingIndicator.visibility = View.GONE
            binding.tertiaryList.visibility = View.GONE
            binding.emptyStateTwo.tvText.text =
                LocalizedStrings.translate("NotConnectedToInternetError")
            return
        }

        // Checking loadingIndicator keeps the no-results message from appearing while
        // fetchPopularProducts, started earlier in onResume, is still waiting for a reply.
        if (popularItems.isEmpty() && binding.loadingIndicator.visibility == View.GONE) {
            binding.tertiaryList.visibility = View.GONE
            binding.emptyStateTwo.visibility = View.VISIBLE
            binding.emptyStateTwo.tvText.text = LocalizedStrings.translate("NoResults")
        }

        /**
         * This initializes the adapter upon the call.
         * */
        popularItemsAdapter = if (popularItemsAdapter == null) {
            BasketItemAdapter(
                getCompactCardViewType(),
                requireContext(),
                realm,
                popularItems,
                { id, unitOfMeasureCode ->
                    /**
                     * This initiates item detail screen if the user clicks on a specific item.
                     * */
                    presentItemDetailScreenFromTodayFragment(id, unitOfMeasureCode)
                }) {
                // This trailing callback of BasketItemAdapter hides the loading indicator and
                // shows either the list or the no-results message, based on the current size of
                // popularItems.
                binding.loadingIndicator.visibility = View.GONE

                if (popularItems.isEmpty()) {
                    binding.tertiaryList.visibility = View.GONE
                    binding.emptyStateTwo.visibility = View.VISIBLE
                    binding.emptyStateTwo.tvText.text = LocalizedStrings.translate("NoResults")
                    return@BasketItemAdapter
                }

                binding.emptyStateTwo.visibility = View.GONE
                binding.tertiaryList.visibility = View.VISIBLE
            }
        } else {
            popularItemsAdapter
        }

        /**
         * This binds the popularItemsAdapter instance to the recyclerview
         * and attaches the SnapHelper to recyclerview instance.
         * */
        binding.tertiaryList.apply {
            layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = popularItemsAdapter
            snapHelperPopularItems.attachToRecyclerView(binding.tertiaryList)
        }
    }

    /**
     * Mirrors preparePopularProducts for the recommended section, with refreshIndicator,
     * emptyStateThree and recentList in the same roles.
     */
    private fun prepareRecommendedProducts() {
        if (!Utils.appSetting?.recommendationEngineEnabled!!) return

        if (Utils.getCustomer() == null) return

        binding.fourthSection.visibility = View.VISIBLE

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            binding.emptyStateThree.visibility = View.VISIBLE
            binding.refreshIndicator.visibility = View.GONE
            binding.recentList.visibility = View.GONE
            binding.emptyStateThree.tvText.text =
                LocalizedStrings.translate("NotConnectedToInternetError")
            return
        }

        if (recommendedItems.isEmpty() && binding.refreshIndicator.visibility == View.GONE) {
            binding.emptyStateThree.visibility = View.VISIBLE
            binding.recentList.visibility = View.GONE
            binding.emptyStateThree.tvText.text = LocalizedStrings.translate("NoResults")
        }

        /**
         * This initializes the adapter upon the call.
         * */
        recommendedItemsAdapter = if (recommendedItemsAdapter == null) {
            BasketItemAdapter(
                getCompactCardViewType(),
                requireContext(),
                realm,
                recommendedItems,
                { id, unitOfMeasureCode ->
                    /**
                     * This initiates item detail screen if the user clicks on a specific item.
                     * */
                    presentItemDetailScreenFromTodayFragment(id, unitOfMeasureCode)
                }) {
                // Makes the same choice as the popular callback, driven by recommendedItems.
                binding.refreshIndicator.visibility = View.GONE

                if (recommendedItems.isEmpty()) {
                    binding.emptyStateThree.visibility = View.VISIBLE
                    binding.emptyStateThree.tvText.text =
                        LocalizedStrings.translate("NoResults")
                    return@BasketItemAdapter
                }

                binding.emptyStateThree.visibility = View.GONE
                binding.recentList.visibility = View.VISIBLE
            }
        } else {
            recommendedItemsAdapter
        }

        /**
         * This binds the recommendedItemsAdapter instance to the recyclerview
         * and attaches the SnapHelper to recyclerview instance.
         * */
        binding.recentList.apply {
            layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = recommendedItemsAdapter
            snapHelperRecommendedItems.attachToRecyclerView(binding.recentList)
        }
    }

    // Overridden methods

    companion object {
        @JvmStatic
        fun newInstance(): TodayFragment {
            // Nothing in this class reads the arguments, so the Bundle stays empty.
            val fragment = TodayFragment()
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Returned by getFragmentTag.
         */
        const val Tag = "TodayFragment"
    }

    override fun getFragmentTag(): String {
        return Tag
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.tabbed_pager,
            container,
            false
        )
        // binding is assigned here, and every other method reads this lateinit field, so none of
        // them may run before onCreateView.
        binding = TabbedPagerBinding.bind(root)

        // Initialize variables

        snapHelperDiscountedItems = SnapHelperAttacher(requireContext())
        // All five helpers must exist before prepareCampaignHeaderList below attaches
        // snapHelperPreOrderCampaigns.
        snapHelperNewItems = SnapHelperAttacher(requireContext())
        snapHelperPopularItems = SnapHelperAttacher(requireContext())
        snapHelperRecommendedItems = SnapHelperAttacher(requireContext())
        snapHelperPreOrderCampaigns = SnapHelperAttacher(requireContext())

        // Setup views

        with(binding) {
            // Set the empty state text(s)
            emptyStateOne.tvText.text =
                LocalizedStrings.translate("ThereAreNoAvailableCampagins")

            // preparePopularProducts and prepareRecommendedProducts later overwrite these two
            // texts with the no-internet or no-results message.
            emptyStateTwo.tvText.text =
                LocalizedStrings.translate("NotConnectedToInternetError")

            emptyStateThree.tvText.text =
                LocalizedStrings.translate("NotConnectedToInternetError")

            // Set up the fourth divider

            dividerFour.let {
                // Each divider's title and action texts from the layout serve as keys to
                // LocalizedStrings.translate, so the layout strings must match translation keys;
                // this action opens the campaigns list screen.
                it.binding.ivIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )

                it.binding.tvTitle.text =
                    LocalizedStrings.translate(it.binding.tvTitle.text.toString())

                it.binding.tvAction.text =
                    LocalizedStrings.translate(it.binding.tvAction.text.toString())

                it.binding.tvAction.setOnClickListener {
                    this@TodayFragment.presentPreOrderCampaignsScreenFromTodayFragment()
                }
            }

            // Set up the first divider

            dividerOne.let {
                // The same setup applies to the remaining dividers; their actions open the
                // discounted, new, popular and recommended item screens, for dividerOne, Two,
                // Three and Five in that order.
                it.binding.ivIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )

                it.binding.tvTitle.text =
                    LocalizedStrings.translate(it.binding.tvTitle.text.toString())

                it.binding.tvAction.text =
                    LocalizedStrings.translate(it.binding.tvAction.text.toString())

                it.binding.tvAction.setOnClickListener {
                    this@TodayFragment.presentItemsScreenFromTodayFragment(ScreenType.DiscountedItems
                    )
                }
            }

            // Set up the second divider

            dividerTwo.let {
                it.binding.ivIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )

                it.binding.tvTitle.text =
                    LocalizedStrings.translate(it.binding.tvTitle.text.toString())

                it.binding.tvAction.text =
                    LocalizedStrings.translate(it.binding.tvAction.text.toString())

                it.binding.tvAction.setOnClickListener {
                    this@TodayFragment.presentItemsScreenFromTodayFragment(ScreenType.NewItems
                    )
                }
            }

            // Set up the third divider

            dividerThree.let {
                it.binding.ivIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )

                it.binding.tvTitle.text =
                    LocalizedStrings.translate(it.binding.tvTitle.text.toString())

                it.binding.tvAction.text =
                    LocalizedStrings.translate(it.binding.tvAction.text.toString())

                it.binding.tvAction.setOnClickListener {
                    this@TodayFragment.presentItemsScreenFromTodayFragment(ScreenType.PopularItems
                    )
                }
            }

            // Set up the fifth divider

            dividerFive.let {
                it.binding.ivIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
                it.binding.tvTitle.text =
                    LocalizedStrings.translate(it.binding.tvTitle.text.toString())

                it.binding.tvAction.text =
                    LocalizedStrings.translate(it.binding.tvAction.text.toString())

                it.binding.tvAction.setOnClickListener {
                    this@TodayFragment.presentItemsScreenFromTodayFragment(ScreenType.RecommendedItems
                    )
                }
            }
        }
        // prepareBanner runs here once per view, so the timer and the page callback are only set
        // up on view creation, while onResume resizes the pager and restarts the timer.
        prepareCampaignHeaderList()
        prepareBanner()
        prepareLayout()
        return root
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops the auto-scroll while the screen is hidden; onResume restarts the timer
        // from its full 100000 ms.
        timer?.cancel()
        counter = 0
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onReceivedBasketUpdated(
        newItemAddedToBasket: Boolean,
        lineNo: Int
    ) {
        // Every carousel adapter rebinds all its rows after a basket change; the campaign header
        // and banner adapters are not touched here.
        compactItemsAdapter?.notifyDataSetChanged()
        popularItemsAdapter?.notifyDataSetChanged()
        recommendedItemsAdapter?.notifyDataSetChanged()
        discountedItemsAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        // Resetting currentSection before the prepare calls restarts the BIG and SMALL alternation
        // for adapters created in this resume, and calling cancel before start restarts the timer
        // from the beginning.
        counter = 0
        currentSection = 0
        timer?.cancel()
        timer?.start()

        if (binding.rLayout.visibility == View.VISIBLE) {
            prepareListByTablet { width ->
                val pxPixels =
                    ((Utils.convertDpToPixel(32f, requireContext()).toInt() / 21.0) * 9.0).toInt()
                // The pager height is 9/21 of the width minus 32 dp scaled by the same 9/21; for
                // example, a width of 1050 px with 32 dp = 64 px gives 450 - 27 = 423 px.
                val height = ((width.toInt() / 21.0) * 9.0).toInt() - pxPixels
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    height
                )
                binding.pager.layoutParams = layoutParams
            }
        }

        // The fetches start before the prepare calls so their indicators are already visible when
        // those methods test for an empty list; a list that already holds items is not fetched
        // again.
        if (popularItems.isEmpty()) {
            fetchPopularProducts()
        }

        if (recommendedItems.isEmpty()) {
            fetchRecommendedProducts()
        }

        prepareDiscountedItemList()
        prepareNewItemList()
        preparePopularProducts()
        prepareRecommendedProducts()

        // Refreshing after the prepare calls redraws adapters that already existed from an earlier
        // resume.
        popularItemsAdapter?.refresh()
        discountedItemsAdapter?.refreshItems()
        recommendedItemsAdapter?.refresh()
        compactItemsAdapter?.refresh()

        // A new listener is added on every resume and removes itself on its first layout change,
        // resizing the pager with the same formula as above.
        binding.coordinatorLayout.addOnLayoutChangeListener(object :
            View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                binding.coordinatorLayout.removeOnLayoutChangeListener(
                    this
                )

                val newWidth = right - left
                // When the width matches the previous layout, the pager keeps its current height.
                if (newWidth == oldRight - oldLeft) {
                    return
                }

                val pxPixels =
                    ((Utils.convertDpToPixel(32f, requireContext()).toInt() / 21.0) * 9.0).toInt()
                val height = ((newWidth / 21.0) * 9.0).toInt() - pxPixels
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    height
                )
                binding.pager.layoutParams = layoutParams
            }
        })
    }
}
