/*
 * Runs the item list screens end to end: each test starts BackendStandIn, signs in and syncs,
 * opens MainActivity, then reaches an ItemsFragment and reads its listItems and its laid-out rows.
 * Lists are opened either from the Search tab or by navigating to categoryItemsListFragment with a
 * Direction under the params argument. The sort and filter tests take the intent MainActivity
 * started for a result, build SortFilterMainActivity from it by hand, drive its fragments, then
 * pass its result intent back through receiveResult, since Robolectric does not carry results
 * between activities by itself. After each test the backend is stopped and the whole Realm
 * emptied, so the next sign-in syncs into an empty database.
 */
package com.aldatix.item

import android.os.Bundle
import com.aldatix.testing.waitOnMainLooper
import com.aldatix.testing.signInAndSync
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.aldatix.R
import android.app.Activity
import android.view.ViewGroup
import com.aldatix.item.fragment.ItemsFragment
import com.aldatix.libraries.ui.components.chips.EdfChip
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Direction
import com.aldatix.models.LastPrice
import com.aldatix.models.ScreenType
import com.aldatix.shared.utils.Utils
import com.aldatix.sortfilter.activities.SortFilterMainActivity
import sorting.SortAndFilterOption
import sorting.SortField
import java.util.Calendar
import com.aldatix.main.activity.MainActivity
import com.aldatix.main.activity.SyncActivity
import com.aldatix.managers.ConnectionManager
import com.aldatix.start.NewLoginActivity
import com.aldatix.testing.stopBackend
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The item lists (Search tab, screen types, row basket buttons) and their sort and filter screen, on the synced catalogue. */
@RunWith(RobolectricTestRunner::class)
class ItemListTest {
    @Before
    fun startBackend() {
        // The base URL is read back from BackendStandIn after it has started, so the client points
        // at whatever address it is listening on.
        BackendStandIn.start(0)
        ConnectionManager.baseUrl = BackendStandIn.baseUrl()
    }

    @After
    fun stop() {
        stopBackend()
        // Deletes every Realm object in one transaction; use closes this instance afterwards, so
        // none stays open into the next test.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    private fun waitFor(condition: () -> Boolean) = waitOnMainLooper(condition)

    /** Anna signed in and synced, on the main screen. */
    private fun mainScreen(): MainActivity {
        signInAndSync()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idleFor advances the fake clock by a second and runs the main-looper tasks due in that
        // time, so the first screen's posted work has run before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return main
    }

    private fun shownList(main: MainActivity): ItemsFragment {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The nav host's primaryNavigationFragment is the destination now showing; the cast fails
        // the test if it is not an item list.
        return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as ItemsFragment
    }

    /** The item ids of the list's rows, in order. */
    private fun ids(list: ItemsFragment) = list.listItems.mapNotNull { it.item?.id }

    private fun nav(main: MainActivity) = Navigation.findNavController(main, R.id.nav_host_fragment)

    private fun openList(main: MainActivity, direction: Direction): ItemsFragment {
        // Navigates straight to the list destination; the Direction picks the screen type and, for
        // a category, its id.
        nav(main).navigate(R.id.categoryItemsListFragment, Bundle().apply { putParcelable("params", direction) })
        return shownList(main)
    }

    /** The row views of the list, laid out. */
    private fun rows(list: ItemsFragment): List<View> {
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rvItems)
        // A RecyclerView with no size binds no rows, so it is measured and laid out at 1080 by
        // 4000 px to make the adapter create row views as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // Only rows that fit in the 4000 px height are children, so rows below that are not
        // returned.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun searchTabListsTheWholeCatalogue() {
        val main = mainScreen()
        // The tab view is found by its menu item id, and clicking it selects the Search tab.
        main.findViewById<View>(R.id.itemsSearchFragment).performClick()
        val list = shownList(main)
        // Every visible item with a sales unit, by sortOrder then id; the deposit items are hidden.
        assertEquals(listOf("I1001", "I2001", "I1002", "I2002", "I1003", "I1004"), ids(list))
        assertEquals("Still water 0.5 L", rows(list)[0].findViewById<TextView>(R.id.txtName).text.toString())
        // The count line puts the number of listed items before the translated Items word: six
        // here.
        assertEquals("6 " + LocalizedStrings.getString("Items"), list.requireView().findViewById<TextView>(R.id.filterTextView).text.toString())
    }

    @Test
    fun eachScreenTypeListsItsItems() {
        val main = mainScreen()
        // Each openList navigates again on top of the last list; only the newly shown fragment is
        // read.
        assertEquals(listOf("I1001", "I2002"), ids(openList(main, Direction(forWhat = ScreenType.Favorite))))
        assertEquals(listOf("I1001", "I2001"), ids(openList(main, Direction(forWhat = ScreenType.PreviouslyPurchasedItems))))
        assertEquals(listOf("I1002", "I2001"), ids(openList(main, Direction(forWhat = ScreenType.NewItems))))
        assertEquals(listOf("I1003"), ids(openList(main, Direction(forWhat = ScreenType.DiscountedItems))))
        // A category lists each subcategory's items once, under a header row per subcategory.
        val drinks = openList(main, Direction(selectedCategoryId = "CAT-DRINKS", forWhat = ScreenType.Category))
        // ids skips the header rows, which carry no item, so only the four drinks remain.
        assertEquals(listOf("I1001", "I1002", "I1003", "I1004"), ids(drinks))
        // Header rows are the entries with a null item; each holds the category it heads.
        assertEquals(listOf("CAT-WATER", "CAT-JUICE"), drinks.listItems.filter { it.item == null }.map { it.category!!.id })
        // The headers name the subcategory by its path below Drinks (the sync links it to its parent).
        assertEquals(listOf("Water", "Juice"), rows(drinks).mapNotNull { it.findViewById<TextView>(R.id.txtFirstParentName)?.text?.toString() })
    }

    @Test
    fun aRowsPlusAndMinusChangeTheBasketAndTheRow() {
        val main = mainScreen()
        val list = openList(main, Direction(selectedCategoryId = "CAT-WATER", forWhat = ScreenType.Category))
        // Each plus tap adds the row's item; idling after it lets the basket update and the row
        // rebind finish before the next tap.
        rows(list)[0].findViewById<View>(R.id.btnPlus).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rows(list)[0].findViewById<View>(R.id.btnPlus).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The failure message lists every basket line as item id to quantity; two taps must raise
        // one I1001 line, not add a second one.
        assertEquals(BasketManager.salesLines.map { it.item?.id to it.quantity }.toString(), 1, BasketManager.salesLines.count { it.item!!.id == "I1001" })
        // The water's line (its deposit has a line of its own).
        val line = BasketManager.salesLines.single { it.item!!.id == "I1001" }
        // 2.0 is one unit per plus tap.
        assertEquals(2.0, line.quantity, 0.0)
        // rows(list) lays the list out again, so the row read here shows the rebound counter.
        assertEquals("2", rows(list)[0].findViewById<TextView>(R.id.txtItemsCountInBasket).text.toString())
        rows(list)[0].findViewById<View>(R.id.btnMinus).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Minus lowers the same line from 2 to 1, and the row's counter follows.
        assertEquals(1.0, BasketManager.salesLines.single { it.item!!.id == "I1001" }.quantity, 0.0)
        assertEquals("1", rows(list)[0].findViewById<TextView>(R.id.txtItemsCountInBasket).text.toString())
    }

    /** Opens the list's sort and filter screen; the activity and what to hand the result back with. */
    private fun openSortFilter(main: MainActivity, list: ItemsFragment): Pair<SortFilterMainActivity, android.content.Intent> {
        // The tap starts the sort and filter screen for a result; shadowOf(main) records that
        // intent instead of launching the activity.
        list.requireView().findViewById<View>(R.id.layoutSortFilter).performClick()
        val started = shadowOf(main).nextStartedActivityForResult.intent
        // The screen is built from that very intent, so it gets whatever extras the list put on
        // it.
        val screen = Robolectric.buildActivity(SortFilterMainActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The intent is returned too, because receiveResult needs the same intent to route the
        // result back to main.
        return screen to started
    }

    private fun shownFragment(screen: SortFilterMainActivity): androidx.fragment.app.Fragment {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The last child fragment of the nav host is taken as the one on top.
        return screen.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_root)!!.childFragmentManager.fragments.last()
    }

    /** Ticks the property rows with these texts (translated keys) on the property screen and applies them. */
    private fun pickProperties(screen: SortFilterMainActivity, vararg keys: String): List<String> {
        // doc_bar opens the property picker; the view is looked up again afterwards because the
        // shown fragment has changed.
        shownFragment(screen).requireView().findViewById<View>(R.id.doc_bar).performClick()
        val picker = shownFragment(screen).requireView()
        val rv = picker.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        // Every row's title is read before any tap, so the caller gets the offered properties even
        // when no keys are passed.
        val texts = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.titleText).text.toString() }
        // Titles start with the translated key and can carry a count after it, so rows are matched
        // by prefix; first throws if no row matches.
        for (key in keys) (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.titleText).text.startsWith(LocalizedStrings.translate(key)) }.performClick()
        // Apply sends the ticked properties back to the panel.
        picker.findViewById<View>(R.id.btnApply).performClick()
        return texts
    }

    @Test
    fun theSortAndFilterScreenSortsAndFiltersTheList() {
        val main = mainScreen()
        main.findViewById<View>(R.id.itemsSearchFragment).performClick()
        val list = shownList(main)
        val (screen, started) = openSortFilter(main, list)
        val panel = shownFragment(screen).requireView()
        // Each chip's tag is its SortAndFilterOption, so the name-descending chip is picked by its
        // field and direction, not by its text.
        val chips = panel.findViewById<ViewGroup>(R.id.panel_container_layout)
        (0 until chips.childCount).map { chips.getChildAt(it) as EdfChip }
            .first { (it.tag as SortAndFilterOption).sortField == SortField.ItemName && !(it.tag as SortAndFilterOption).isAscending }
            .binding.root.performClick()
        pickProperties(screen, "NewItem")
        // The primary action finishes the screen with its result set, which isFinishing confirms.
        shownFragment(screen).requireView().findViewById<View>(R.id.primary_action_button).performClick()
        assertTrue(screen.isFinishing)
        // Passes the result to MainActivity by hand; the list that started the screen reloads with
        // the chosen sort and filter.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The new items, by name descending: "Sparkling water 1 L", "Rye bread".
        assertEquals(listOf("I1002", "I2001"), ids(list))
        // The count line follows the filter: 2 items.
        assertEquals("2 " + LocalizedStrings.getString("Items"), list.requireView().findViewById<TextView>(R.id.filterTextView).text.toString())
    }

    /** Taps the rows of the shown picker's list whose text view shows these texts. */
    private fun tapRows(screen: SortFilterMainActivity, listId: Int, textId: Int, vararg texts: String) {
        // The same 1080 by 2000 px layout as the property picker, so the rows exist as children;
        // rows are matched by exact text and first throws if none matches.
        val rv = shownFragment(screen).requireView().findViewById<RecyclerView>(listId)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        for (text in texts) (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(textId).text.toString() == text }.performClick()
    }

    @Test
    fun theBrandAndCategoryPickersNarrowTheSearchList() {
        val main = mainScreen()
        main.findViewById<View>(R.id.itemsSearchFragment).performClick()
        val list = shownList(main)
        val (screen, started) = openSortFilter(main, list)
        // This bar opens the list whose rows show brands in their description view.
        shownFragment(screen).requireView().findViewById<View>(R.id.panel_action_bar).performClick()
        tapRows(screen, R.id.recyclerView, R.id.description, "Spring Co", "Sunny Farms")
        shownFragment(screen).requireView().findViewById<View>(R.id.btnApply).performClick()
        // Only the drinks have these brands; Drinks has items in Water and Juice, so it opens them.
        shownFragment(screen).requireView().findViewById<View>(R.id.details_bar).performClick()
        tapRows(screen, R.id.categoriesRecyclerView, R.id.categoryName, "Drinks")
        // Juice is looked up again after the Drinks tap, on the re-laid-out rows.
        tapRows(screen, R.id.categoriesRecyclerView, R.id.categoryName, "Juice")
        shownFragment(screen).requireView().findViewById<View>(R.id.primary_action_button).performClick()
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both filters hold together: only the Juice items of the two brands remain.
        assertEquals(listOf("I1003", "I1004"), ids(list))
        // The list's filter bar shows a removable chip per option; removing Juice lists both brands' drinks again.
        val chips = list.requireView().findViewById<ViewGroup>(R.id.chipLayout)
        val juice = (0 until chips.childCount).map { chips.getChildAt(it) as EdfChip }.single { it.binding.chipTextView.text == "Juice" }
        // Three chips: the two brands and Juice.
        assertEquals(3, chips.childCount)
        // Tapping the chip's icon removes that option, and the list is checked straight after,
        // without idling.
        juice.binding.chipIconView.performClick()
        // With only the brand filter left, all four drinks are listed again.
        assertEquals(listOf("I1001", "I1002", "I1003", "I1004"), ids(list))
    }

    @Test
    fun recentlyPurchasedFollowsTheUsersMonthsOrTheSettingsDays() {
        val main = mainScreen()
        // I1001 last bought two months ago; I2001 in 2024.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // A last purchase two months back falls inside a three-month window but outside a
                // one-month one.
                it.where(LastPrice::class.java).equalTo("itemId", "I1001").findFirst()!!.date =
                    Calendar.getInstance().apply { add(Calendar.MONTH, -2) }.time
            }
        }
        main.findViewById<View>(R.id.itemsSearchFragment).performClick()
        val list = shownList(main)
        fun offered(months: Int): String? {
            // Writes the months on the user and broadcasts RecentlyPurchasedFilterChanged, so the
            // list reads the new setting.
            Utils.getUser()!!.recentlyPurchasedFilterType = months
            main.sendBroadcast(android.content.Intent("RecentlyPurchasedFilterChanged"))
            shadowOf(Looper.getMainLooper()).idle()
            // A new sort and filter screen is opened on each call; its result is never handed back
            // to main.
            val (screen, _) = openSortFilter(main, list)
            // With no keys, pickProperties only reads the titles and applies; this returns the
            // RecentlyPurchased row's title, or null when it is not offered.
            return pickProperties(screen).firstOrNull { it.startsWith(LocalizedStrings.translate("RecentlyPurchased")) }
        }
        // One month: I1001 is two months back and I2001 older still, so nothing counts as recent
        // and the row is absent.
        assertEquals(null, offered(1))
        // Three months: only I1001 counts, giving the (1 Items) suffix after two spaces.
        assertEquals(LocalizedStrings.translate("RecentlyPurchased") + "  (1 " + LocalizedStrings.translate("Items") + ")", offered(3))
        // -1: the app setting's 90 days.
        assertEquals(LocalizedStrings.translate("RecentlyPurchased") + "  (1 " + LocalizedStrings.translate("Items") + ")", offered(-1))
    }
}
