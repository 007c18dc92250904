/*
 * Navigation helpers: extension functions on Fragment, BaseFragment and NavController that open
 * screens of the navigation graph and pass data between back stack entries. Most screen helpers
 * pack their inputs into a Direction stored under the "params" key of a Bundle, sometimes with a
 * separate "title" string, then navigate to a fixed graph id. Back-stack results travel through
 * SavedStateHandle: setBackStackData writes into the entry below the current one and then pops,
 * and the screen below reads the value with getBackStackData. A few helpers resolve the controller
 * differently: through the activity's host, a passed-in controller, or an action id looked up by
 * name.
 */
package com.aldatix.managers

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.Navigation
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.basket.activity.SalesLineDetailActivity
import com.aldatix.invoice.InvoicesFragment
import com.aldatix.models.Brand
import com.aldatix.models.Category
import com.aldatix.models.Direction
import com.aldatix.models.Item
import com.aldatix.models.PostedHeader
import com.aldatix.models.SalesLine
import com.aldatix.models.ScreenType
import com.aldatix.order.OrdersFragment
import com.aldatix.order.ParkedOrdersFragment

/**
 * Writes into the savedStateHandle of the entry below the current one, then pops by default, so
 * the screen underneath gets the value once it is resumed. The write must come before the pop,
 * because afterwards previousBackStackEntry would point one level lower. With no previous entry
 * the write is skipped, but the pop still runs when doBack is true.
 */
inline fun <reified T : Any> Fragment.setBackStackData(key: String, data: T, doBack: Boolean = true) {
    val prevCurrentEntry: NavBackStackEntry? = findNavController().previousBackStackEntry
    prevCurrentEntry?.savedStateHandle?.set(key, data)
    if(doBack){
        findNavController().popBackStack()
    }
}

/**
 * Reads from the current entry's handle, which is the entry setBackStackData wrote into after its
 * pop. It observes under viewLifecycleOwner, so it must be called while the fragment has a view.
 * The callback runs for each new value, and at once if one is already stored. A stored null fails
 * the non-null assertion.
 */
fun <T> Fragment.getBackStackData(key: String, result: (T) -> Unit) {
    findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<T>(key)?.observe(viewLifecycleOwner) { result(it!!) }
}

// Resolves the route against the graph's deep links so the arguments can be passed along;
// falls back to plain route navigation when nothing matches.
fun NavController.navigate(route: String, args: Bundle, navOptions: NavOptions? = null, navigatorExtras: Navigator.Extras? = null) {
    // createRoute prefixes the route with the library's internal deep-link scheme, the same URI
    // form a route-based destination registers as its implicit deep link.
    val request = NavDeepLinkRequest.Builder.fromUri(Uri.parse(NavDestination.createRoute(route))).build()
    val match = graph.matchDeepLink(request)
    if (match != null) {
        // The caller's args bundle is passed, not the arguments parsed from the URI by the match.
        navigate(match.destination.id, args, navOptions, navigatorExtras)
        return
    }
    // A destination built with this route (the sort and filter graph) is not matched as a deep link.
    graph.findNode(route)?.let { return navigate(it.id, args, navOptions, navigatorExtras) }
    // In this last fallback, args are dropped. NavController throws IllegalArgumentException if no
    // destination matches the route.
    navigate(route, navOptions, navigatorExtras)
}

/**
 * Unlike the other titled screens, the title goes into Direction.title rather than a separate
 * "title" bundle entry.
 */
fun BaseFragment.presentPreOrderCampaignsScreenFromTodayFragment() {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.title =LocalizedStrings.instance["PreorderCampaigns"]
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.preOrderCampaignsFragment, params)
}

/**
 * Same destination as the previously-purchased screen at the end of this document; only forWhat
 * and the title tell the two apart.
 */
fun BaseFragment.presentFavoriteItemsScreenFromMoreOptionFragment() {
    val popUpParams = Direction()
    popUpParams.forWhat = ScreenType.Favorite
    val params = Bundle()

    params.putParcelable("params", popUpParams)
    params.putString("title", LocalizedStrings.instance["FavoriteItems"])

    val action = findNavController().navigate(R.id.categoryItemsListFragment, params)
}

/**
 * The campaign header number travels as headerNo. A different id is used when starting from the
 * campaigns list (next function).
 */
fun BaseFragment.presentPreOrderCampaignLinesScreenFromTodayFragment(id:String) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.headerNo = id
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.preOrderCampaignLinesFromTodayFragment, params)
}


fun BaseFragment.presentPreOrderCampaignLinesScreenFromPreOrderCampaignsFragment(id:String) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.headerNo = id
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.preOrderCampaignLinesFromPreOrderCampaignsFragment, params)
}

fun BaseFragment.presentItemDetailScreenFromTodayFragment(id:String,unitOfMeasureCode: String= "") {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.productDetailFromTodayFragment, params)
}

fun BaseFragment.presentItemsScreenFromTodayFragment(screenType: ScreenType) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.forWhat = screenType
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.itemsListFromTodayFragment, params)
}



/**
 * headerNo and lineNo travel with the item id, so the detail screen can refer back to the exact
 * campaign line.
 */
fun BaseFragment.presentItemDetailScreenFromPreOrderCampaignLinesFragment(itemId:String,headerNo:String,lineNo: Int) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.headerNo = headerNo
    popUpParams.selectedItemId = itemId
    popUpParams.lineNo = lineNo
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.productDetailFromPreOrderCampaignLinesFragment, params)
}

fun BaseFragment.presentInvoicesScreenFromMoreOptionFragment() {
    val params = Bundle()

    val popUpParams = Direction()
    // The pager pages are passed as fragment instances inside Direction, in the order Open then
    // Closed.
    popUpParams.fragments = mutableListOf(InvoicesFragment.create(InvoicesFragment.Type.Open),InvoicesFragment.create(InvoicesFragment.Type.Closed))
    params.putParcelable("params", popUpParams)
    params.putString("title", LocalizedStrings.instance["Invoices"])
    val action = findNavController().navigate(R.id.viewPagerFragment, params)
}

fun BaseFragment.presentOrdersScreenFromMoreOptionFragment() {
    val params = Bundle()

    val popUpParams = Direction()
    // Same pager destination as invoices, filled with the orders and parked orders pages instead.
    popUpParams.fragments = mutableListOf<BaseFragment>(OrdersFragment.create(),ParkedOrdersFragment.create())
    params.putParcelable("params", popUpParams)
    params.putString("title", LocalizedStrings.instance["Orders"])
    val action = findNavController().navigate(R.id.viewPagerFragment, params)
}

/**
 * Only a title is passed; no Direction is set.
 */
fun BaseFragment.presentPrivacyViewScreenFromMoreOptionFragment() {
    val params = Bundle()
    params.putString("title", LocalizedStrings.instance["PrivacyPolicy"])
    val action = findNavController().navigate(R.id.privacyViewFragment, params)
}

fun BaseFragment.presentItemDetailScreenFromItemsFragment(id:String,unitOfMeasureCode: String= "") {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    params.putParcelable("params", popUpParams)

    // Every exception from navigate is swallowed without a trace, so a failed navigation simply
    // does nothing. The helpers below catch only IllegalArgumentException and print it; other
    // exceptions still propagate.
    try {
        val action = findNavController().navigate(R.id.productDetailFromItemsListFragment, params)
    } catch (ex: Exception) {
    }

}

fun BaseFragment.presentItemDetailScreenFromCategoriesFragment(id:String,unitOfMeasureCode: String= "") {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    params.putParcelable("params", popUpParams)

    try {
        val action = findNavController().navigate(R.id.productDetailFromCategoriesFragment, params)
    } catch (ex: IllegalArgumentException) {
        ex.printStackTrace()
    }

}

/**
 * title may be null and is stored in Direction.title, not in the bundle.
 */
fun BaseFragment.presentItemsScreenFromCategoriesFragment(selectedCategoryId:String, screenType: ScreenType, title: String? = null) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedCategoryId = selectedCategoryId
    popUpParams.forWhat = screenType
    popUpParams.title = title
    params.putParcelable("params", popUpParams)

    try {
        val action = findNavController().navigate(R.id.itemsListFromCategoriesFragment, params)
    } catch (ex: IllegalArgumentException) {
        ex.printStackTrace()
    }
}


/**
 * Opens a product detail on top of another one, so the back stack can hold several detail screens.
 */
fun BaseFragment.presentItemDetailScreenFromItemDetailFragment(id:String,unitOfMeasureCode: String= "") {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.productDetailFromProductDetailFragment, params)
}



fun BaseFragment.presentItemDetailScreenFromBasketFragment(id:String,unitOfMeasureCode: String= "") {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    params.putParcelable("params", popUpParams)

    try {
        val action = findNavController().navigate(R.id.productDetailFromBasketFragment, params)
    } catch (ex: IllegalArgumentException) {
        ex.printStackTrace()
    }
}

fun BaseFragment.presentItemDetailScreenFromParkedOrderDetailFragment(id:String,unitOfMeasureCode: String= "") {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.productDetailFromParkedOrderDetailFragment, params)
}

fun BaseFragment.presentItemDetailScreenFromOrderDetailsFragment(id:String,unitOfMeasureCode: String= "") {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.productDetailFromOrderDetailsFragment, params)
}

fun BaseFragment.presentItemDetailFragmentFromSearchFragment(id:String) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = id
    params.putParcelable("params", popUpParams)

    try {
        val action = findNavController().navigate(R.id.productDetailFragmentFromSearch, params)
    } catch (ex: IllegalArgumentException) {
        ex.printStackTrace()
    }
}

/**
 * The parent id goes in as a plain string extra, not in a Direction. Each call adds one more
 * categories level to the back stack.
 */
fun BaseFragment.presentCategoriesScreenFromCategoriesFragment(parentCategoryId:String) {
    val params = Bundle()
    params.putString("parentCategoryId",parentCategoryId)

    try {
        val action = findNavController().navigate(R.id.categoriesFragment, params)
    } catch (ex: IllegalArgumentException) {
        ex.printStackTrace()
    }
}

/**
 * This overload and the Brand one below share a destination; this one fills selectedItemId and the
 * other fills brandCode.
 */
fun BaseFragment.presentItemsScreenFromModal(item: Item, screenType: ScreenType) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = item.id
    popUpParams.forWhat = screenType
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.modalfragment, params)
}

fun BaseFragment.presentItemsScreenFromModal(brand: Brand, screenType: ScreenType) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.brandCode = brand.code
    popUpParams.forWhat = screenType
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.modalfragment, params)
}

/**
 * Looks the category up through the fragment's realm. If findFirst returns null, nothing happens.
 * forWhat is left at Direction's default.
 */
fun BaseFragment.presentItemsScreenFromTodayFragment(selectedCategoryId:String) {
    val category = realm.where(Category::class.java).equalTo("id",selectedCategoryId).findFirst()
    if (category != null){
        val params = Bundle()

        val popUpParams = Direction()
        popUpParams.selectedCategoryId = selectedCategoryId
        params.putParcelable("params", popUpParams)

        val action = findNavController().navigate(R.id.itemsListFromTodayFragment, params)
    }
}

fun BaseFragment.presentItemsScreenFromProductDetailFragment(item: Item, screenType: ScreenType) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = item.id
    popUpParams.forWhat = screenType
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.itemsListFromProductDetailFragment, params)
}

/**
 * Not bound to a fragment, so the caller supplies the controller. The resource lint check is
 * suppressed because the id passed to navigate is computed at runtime.
 */
@SuppressLint("ResourceType")
fun presentGlobalItemDetailFragment(itemId: String, unitOfMeasureCode: String, count: String, navController: NavController, fromCamera: Boolean) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.selectedItemId = itemId
    popUpParams.unitOfMeasureCode = unitOfMeasureCode
    popUpParams.fromCamera = fromCamera
    popUpParams.count = count
    // isParent is always false here; the item count and camera flag ride in Direction.
    params.putBoolean("isParent", false)
    params.putParcelable("params", popUpParams)

    // The action id is looked up by name, built from the label of the current destination.
    val fragmentName = navController.currentDestination?.label ?: return
    // Lowercases the label's first character. Example: label "ItemsListFragment" gives
    // "action_itemsListFragment_to_productDetailFragment".
    val actionName = "action_${fragmentName.substring(0, 1).lowercase() + fragmentName.substring(1)}_to_productDetailFragment"
    // getIdentifier returns 0 when no id has that name. The non-null assertion throws if the
    // application instance is null.
    val res = EdafApplication.getApplication()?.resources?.getIdentifier(actionName, "id", EdafApplication.getApplication()?.packageName)!!
    // With no matching action for the current screen, navigation is silently skipped.
    if (res > 0) {
        navController.navigate(res, params)
    }
}

fun BaseFragment.presentItemsScreenFromItemDetailFragment(brand: Brand, screenType: ScreenType) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.brandCode = brand.code
    popUpParams.forWhat = screenType
    params.putParcelable("params", popUpParams)

    val action = findNavController().navigate(R.id.itemsListFromItemDetailFragment, params)
}

fun BaseFragment.presentTodayScreenFromMoreOptionsFragment() {
    val params = Bundle()
    // Forwards this fragment's own params unchanged, adding only the Campaigns title.
    params.putParcelable("params", this.params)
    params.putString("title",LocalizedStrings.instance["Campaigns"])
    val action = findNavController().navigate(R.id.todayFragment, params)
}

fun BaseFragment.presentOrderDetailsScreenFromPhoneUIHolderFragment(postedHeader: PostedHeader,title:String,limitedFunctionality:Boolean = false) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.postedHeader = postedHeader
    popUpParams.title = title
    popUpParams.limitedFunctionality = limitedFunctionality
    params.putParcelable("params", popUpParams)

    activity?.let{
        // The controller of the activity's R.id.nav_host_fragment host is used, not the one found
        // from this fragment. With no attached activity nothing happens.
        val navController = Navigation.findNavController(it, R.id.nav_host_fragment)
        navController?.navigate(R.id.orderDetailsFragment, params)
    }
}

/**
 * Uses the same activity-host lookup as the order details helper above; the parked order is
 * identified only by salesHeaderId.
 */
fun BaseFragment.presentParkedOrderDetailsScreenFromPhoneUIHolderFragment(salesHeaderId: String, title: String) {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.salesHeaderId = salesHeaderId
    popUpParams.title = title
    params.putParcelable("params", popUpParams)

    activity?.let{
        val navController = Navigation.findNavController(it, R.id.nav_host_fragment)
        navController?.navigate(R.id.parkedOrderDetailFragment, params)
    }
}

/**
 * Only the line id is sent, so the activity must load the line itself. The result returns through
 * the launcher's callback, and with a null launcher nothing starts. REORDER_TO_FRONT brings an
 * existing instance of the activity in the task forward instead of creating another.
 */
fun BaseFragment.showSalesLineDialogFragment(salesLine: SalesLine, launcher: ActivityResultLauncher<Intent>?) {
    val intent = Intent(activity, SalesLineDetailActivity::class.java)
    intent.putExtra("SalesLineId",salesLine.id)
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

    launcher?.launch(intent)
}

/**
 * Reuses the favorites destination, with forWhat switched to PreviouslyPurchasedItems.
 */
fun BaseFragment.presentPreviouslyPurchasedItemsScreenFromMoreOptionFragment() {
    val params = Bundle()

    val popUpParams = Direction()
    popUpParams.forWhat = ScreenType.PreviouslyPurchasedItems
    params.putParcelable("params", popUpParams)
    params.putString("title",LocalizedStrings.instance["AlreadyPurchased"])
    val action = findNavController().navigate(R.id.categoryItemsListFragment, params)
}
