/*
 * Abstract base for the app's fragments. It pulls shared services from the host activity (Realm,
 * dialog managers, session-error listener) in onAttach and onCreate. onViewCreated then finds the
 * app bar for the current host and tablet or phone layout, and sets its back button and title from
 * the Navigation back stack. While resumed, it listens for basket-update broadcasts and forwards
 * them to onReceivedBasketUpdated. On tablets it can also watch the view width to recompute shared
 * column counts. The host must be a BaseActivity, and the fragment must sit inside a
 * NavController.
 */
package com.aldatix.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.Response
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.basket.activity.HaveYouSeenTheseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.main.activity.MainActivity
import com.aldatix.managers.ApiRequest
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.NetworkUtils
import com.aldatix.models.Direction
import com.aldatix.shared.activities.BarcodeScannerActivity
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.views.EdafAppBar

import io.realm.Realm

import analytics.AnalyticsTracker
import app.binding.SettingsItemsBinding

import org.json.JSONObject

abstract class BaseFragment : Fragment() {
    protected var apiRequest: ApiRequest = ApiRequest()
    /**
     * Assigned in onCreate only when the activity's dialogManager is non-null; otherwise it stays
     * uninitialized and any read throws UninitializedPropertyAccessException.
     */
    protected lateinit var dialogManager: DialogManager
    /**
     * Filled from the activity's `_dialogManager` in onCreate under the same non-null rule;
     * checkNetwork and checkResponse show their toasts through this one.
     */
    lateinit var dialogManager2: DialogManager
    /**
     * Copied from EdafApplication.realm with !! in onAttach, so attaching throws if the
     * application Realm is still null.
     */
    lateinit var realm: Realm

    /**
     * Stays null when the host activity is not a MainActivity, because the cast in onCreate is
     * caught.
     */
    var mainActivity: MainActivity? = null
        protected set
    /**
     * When true, onResume does not re-apply the title from the arguments bundle.
     */
    var embeddedInPhoneUIHolder: Boolean = false
    protected var pageName: String = ""

    /**
     * The getter reads the arguments bundle, not the backing field, so with no arguments bundle it
     * returns null even right after a set. The setter hides the bar layout (GONE) for a null or
     * empty title and shows it otherwise.
     */
    var title: String? = null
        set(value) {
            field = value
            arguments?.putString(kFragmentTitle, value)
            titleTextView?.let {
                titleTextView!!.text = value
            }

            if (value != null && value.isNotEmpty()) {
                barLayout?.visibility = View.VISIBLE
            } else {
                barLayout?.visibility = View.GONE
            }
        }
        get () {
            return arguments?.getString(kFragmentTitle, null)
        }

    /**
     * Kept in the arguments bundle under "params"; the getter uses the class-typed getParcelable
     * overload from API 33 (TIRAMISU) on.
     */
    var params: Direction? = null
        set(value) {
            field = value
            arguments?.putParcelable("params", value)
        }
        get () {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("params")
            } else {
                arguments?.getParcelable("params", Direction::class.java)
            }
        }


    var tabTitle: String? = null

    open fun getFragmentTag(): String = this::class.java.simpleName

    /**
     * Resolved again on every read, so it follows host and back-stack changes; the JvmName keeps
     * its JVM getter from clashing with getAppBar().
     */
    val appBar: EdafAppBar?
        @JvmName("appBarValue") get() = getAppBar()

    private var callback: FragmentCallback? = null
    protected lateinit var gridLayoutManager: GridLayoutManager
    private var backButton: AppCompatImageView? = null
    private var backButtonForLeft: AppCompatImageView? = null
    private var backButtonForRight: AppCompatImageView? = null
    private var backLayout: LinearLayout? = null
    private var titleTextView: AppCompatTextView? = null
    private var barLayout: LinearLayout? = null
    private var haveYouSeenTheseActivity: HaveYouSeenTheseActivity? = null
    private var basketBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Last view width seen by the layout listener; resetting it to 0 in onPause makes the next
     * layout pass recompute the column counts.
     */
    private var screenWidth = 0
    protected lateinit var conSessionErrorListener: ConSessionErrorListener
    private var viewAppBarBinding: SettingsItemsBinding? = null

    companion object {
        const val Tag = "BaseFragment"

        // standard key name for storing screen's title
        const val kFragmentTitle: String = "kFragmentTitle"
        const val kBackButtonEnabled: String = "kBackButtonEnabled"
    }

    interface FragmentCallback {
        fun onFragmentViewCreated(fragment: BaseFragment)
        fun onFragmentDestroyView()
    }

    /**
     * Called from the basket receiver; missing extras arrive as false and 0.
     */
    abstract fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        realm = EdafApplication.realm!!

        // Only an activity that implements FragmentCallback gets view-created and view-destroyed
        // notifications.
        if (context is FragmentCallback) {
            callback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("EDAFTECH", this::class.java.simpleName + " onCreate")
        try {
            mainActivity = activity as MainActivity
        } catch (e: Exception) {
            mainActivity = null
        }

        try {
            haveYouSeenTheseActivity = activity as HaveYouSeenTheseActivity
        } catch (e: Exception) {
            haveYouSeenTheseActivity = null
        }

        // Span count is read from the shared Utils value here; listenForWidthChanges later updates
        // both that value and this manager.
        gridLayoutManager = GridLayoutManager(activity, Utils.getColumnCountGridView())

        (context as BaseActivity).dialogManager?.let {
            dialogManager = it
        }
        (context as BaseActivity).`_dialogManager`?.let {
            dialogManager2 = it
        }
        conSessionErrorListener = (context as BaseActivity).conSessionErrorListener

        mainActivity?.let {
            // Hands the MainActivity to BarcodeScannerActivity so the scanner can reach it.
            BarcodeScannerActivity.setMainActivity(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("EDAFTECH", this::class.java.simpleName + " onCreateView")

        viewAppBarBinding = SettingsItemsBinding.inflate(inflater, container, false)
        // With the no-argument Fragment constructor, super returns null, so subclasses must supply
        // the actual view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("EDAFTECH", this::class.java.simpleName + " onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("EDAFTECH", this::class.java.simpleName + " onDestroyView")
        // The app bar can belong to the activity and be shared, so it is made visible again when
        // this view goes away.
        getAppBar()?.visibility = View.VISIBLE

            callback?.onFragmentDestroyView()
    }

    override fun onPause() {
        super.onPause()
        Log.d("EDAFTECH", this::class.java.simpleName + " onPause")

        // Pairs with the registration in onResume; clearing the field lets the next onResume
        // register a fresh receiver.
        basketBroadcastReceiver?.let {
            context?.unregisterReceiver(it)
            basketBroadcastReceiver = null
        }
        screenWidth = 0
    }

    override fun onResume() {
        super.onResume()
        Log.d("EDAFTECH", this::class.java.simpleName + " onResume")

        if (!embeddedInPhoneUIHolder) {
            // always update the TextView with title's value
            this.title = this.arguments?.getString(kFragmentTitle)
        }

        // register for update basket events
        if (basketBroadcastReceiver == null) {
            basketBroadcastReceiver = createBasketReceiver()
                ContextCompat.registerReceiver(requireContext(),
                basketBroadcastReceiver,
                    IntentFilter(BasketManager.updateBasketIntent.action),
                    ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        AnalyticsTracker.track(AnalyticsTracker.Stage.DidAppear,this::class.java.simpleName)
    }

    override fun onStart() {
        super.onStart()
        Log.d("EDAFTECH", this::class.java.simpleName + " onStart")
    }

    override fun onStop() {
        super.onStop()
        Log.d("EDAFTECH", this::class.java.simpleName + " onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A raised translation Z draws this view above sibling views in the same container.
        ViewCompat.setTranslationZ(requireView(),100F)

        Log.d("EDAFTECH", this::class.java.simpleName + " onViewCreated")
        // The app bar is configured before the host callback runs, so the host sees the final
        // title and back-button state.
        setupAppBar()

        callback?.onFragmentViewCreated(this)
        pageName = this::class.java.simpleName
        AnalyticsTracker.track(AnalyticsTracker.Stage.DidLoad,pageName)

    }

    //region App Bar Buttons
    private fun setupAppBar() {

        getAppBar()?.let {
            titleTextView = it.getAppBarTitleView()
            barLayout = it.getAppBarLayout()

            backButton = it.getBackButton()
            backLayout = it.getBackLayout()
                if(!Utils.isTablet())
                    backButtonForLeft = it.getBackButton()
        }

        // Flags come from two back-stack entries: isParent from the top entry and
        // isParentShowCloseButton from index 1, so the stack needs at least two entries or
        // indexing throws.
        val navController = findNavController()
        val navEntry = navController.currentBackStack
        val neEntryValue = navEntry.value
        var isParent =
            neEntryValue[neEntryValue.size - 1].arguments?.getBoolean("isParent", false)
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        val isParentShowCloseButton = neEntryValue[1].arguments?.getBoolean("isParentShowCloseButton", false)

        backButton?.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_backward_24)
        )

                // Parent screens, or stacks flagged with isParentShowCloseButton, hide the arrow
                // here; the close-button cases below may show it again.
                if (isParent == true || isParentShowCloseButton == true) {
                    backButton?.visibility = View.GONE
                } else {
                    backButton?.visibility = View.VISIBLE
                    backLayout?.setOnClickListener {
                        try {
                            // If popping throws, the back button is hidden instead.
                            popBackStack()
                            return@setOnClickListener

                        } catch (e: Exception) {
                            backButton?.visibility = View.GONE
                            return@setOnClickListener

                        }
                    }
                }

        // The title comes from the top entry's "title" argument, then from the destination's
        // declared default if it has one. For example, argument "Orders" and default "Settings"
        // leave "Settings".
        val argsmaybeNull: Bundle? = neEntryValue[neEntryValue.size - 1].arguments
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        val argsString: String? = (argsmaybeNull?.getString("title", null))
        if (argsString != null) {
            title = argsString
        }
        if(navEntry.value[navEntry.value.size - 1].destination.arguments["title"]?.defaultValue != null)
            title = "${navEntry.value[navEntry.value.size - 1].destination.arguments["title"]?.defaultValue.toString()}"

            // With both flags true, the button becomes a plus-circle icon. With the close flag
            // true and isParent false, it is the back arrow. A null isParent (no arguments)
            // matches neither branch, so the earlier visibility stays.
            if(isParentShowCloseButton == true && isParent == true){
                backButton?.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_plus_cycle_fill)
                )
                backButton?.visibility = View.VISIBLE
            } else if(isParentShowCloseButton == true && isParent == false) {
                backButton?.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_backward_24)
                )
                backButton?.visibility = View.VISIBLE
            }

        getAppBar()?.visibility = View.VISIBLE
    }

    open fun checkNetwork(): Boolean {
        // Shows a localized not-connected toast and returns false when offline, so callers can
        // skip the request.
        if (!NetworkUtils.isConnected(requireContext())) {
            dialogManager2.showToast(LocalizedStrings.translate("NotConnectedToInternetError"), LocalizedStrings.translate("Close"), true, true)
            return false
        }

        return true
    }

    /**
     * Returns false and toasts when "success" is false, using GeneralError when "message" is
     * empty. If either key is missing, the JSONException is caught and it returns false with no
     * toast.
     */
    open fun checkResponse(response: JSONObject): Boolean {
        try {
            if(!response.getBoolean("success")) {
                //Error
                var message = response.getString("message")
                if(message == "") {
                    message = LocalizedStrings.translate("GeneralError")
                }
                dialogManager2.showToast(message, LocalizedStrings.translate("Close"), true, true)
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    private fun createBasketReceiver(): BroadcastReceiver {
        return object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val newItemAdded: Boolean = intent.getBooleanExtra("newItemAddedToBasket", false)
                val lineNo: Int = intent.getIntExtra("lineNo", 0)
                onReceivedBasketUpdated(newItemAdded, lineNo)
            }
        }
    }

    fun getAppBar(): EdafAppBar? {

        // Lookup order: the HaveYouSeenTheseActivity app bar; on phones, MainActivity's bar, then
        // the activity's R.id.appBar view.
        if(haveYouSeenTheseActivity!= null && haveYouSeenTheseActivity?.let{it.appBar} != null )
            return haveYouSeenTheseActivity?.let{it.appBar}

        if(!Utils.isTablet())
        {
            var tmpAppBar: EdafAppBar? = null
            mainActivity?.let{ tmpAppBar = it.getAppBar() }
            if(tmpAppBar != null)
                return tmpAppBar

            return requireActivity().findViewById<EdafAppBar>(R.id.appBar)
        } else {

            val navController = findNavController()
            val navEntry = navController.currentBackStack
            val neEntryValue = navEntry.value
            // On tablets, when the third back-stack entry is favoriteFragment, the right frame bar
            // is returned even if it is null; otherwise the left frame bar, then R.id.appBar.
            if(neEntryValue.size > 2 && neEntryValue[2].destination.id == R.id.favoriteFragment) {
                return mainActivity?.getRightFrameBar()
            }

            var tmpAppBar: EdafAppBar? = null
            mainActivity?.let{ tmpAppBar = it.getLeftFrameBar() }
            if(tmpAppBar != null)
                return tmpAppBar

            return requireActivity().findViewById<EdafAppBar>(R.id.appBar)
        }
    }
    //endregion App Bar Buttons

    protected fun popBackStack() {
        val navController = findNavController()
        // Index of the top entry. Popping needs a top index above 1, for example 3 entries give
        // index 2.
        var backStackDepth = navController.currentBackStack.value.size - 1
        if (backStackDepth > 1) {
            val navEntry = navController.currentBackStack
            val neEntryValue = navEntry.value
            // A top entry without an arguments bundle counts as not a parent. Parent screens are
            // never popped here.
            val isParent = neEntryValue[backStackDepth].arguments
                ?.getBoolean("isParent", false) ?: false
            if (!isParent) {

                navController.popBackStack()

            }
        }
    }

    /**
     * Only on tablets and only once the view exists; refresh receives the view width in pixels,
     * not dp.
     */
    fun prepareListByTablet(refresh: (Float) -> Unit) {
        if(Utils.isTablet()) {
            view?.let {
                listenForWidthChanges({ refresh(it) }, it)
            }
        }
    }

    // Recomputes the grid and category column counts from the view's width in dp on layout changes
    private fun listenForWidthChanges(listener: (Float) -> Unit, view: View) {
            val treeObserver = view.viewTreeObserver
            val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Skips passes when detached or when the width is unchanged, since global
                    // layout fires often.
                    if(context == null || screenWidth == view.width) // Width of the View
                        return
                        screenWidth = view.width
                        val mWidthDP: Float = Utils.convertPixelsToDp(view.width.toFloat(),requireContext())
                        // The width in dp chooses both counts. For example, 700 dp gives 2 grid
                        // and 4 category columns; 500 dp gives 1 and 3; 250 dp gives 1 and 1.
                        if(mWidthDP > 900F) {
                        Utils.setColumnCountGridView(3)
                        } else if(mWidthDP > 600F){
                            Utils.setColumnCountGridView(2)
                        } else {Utils.setColumnCountGridView(1)}
                        if(mWidthDP > 900F) {
                            Utils.setColumnCountCatgory(5)
                        } else if(mWidthDP > 600F){
                            Utils.setColumnCountCatgory(4)
                        } else if(mWidthDP > 450F){
                            Utils.setColumnCountCatgory(3)
                        } else if(mWidthDP > 300F){
                            Utils.setColumnCountCatgory(2)
                        } else {Utils.setColumnCountCatgory(1)}

                        // Applies the new grid count to this fragment's shared layout manager
                        // before notifying the caller.
                        gridLayoutManager.spanCount = Utils.getColumnCountGridView()
                        listener(view.width.toFloat())
                }
            }
            treeObserver.addOnGlobalLayoutListener(layoutListener)
            // Tied to the view lifecycle. The captured observer is checked with isAlive before
            // removal, then the listener is also removed from the view's current observer, because
            // the captured one may have been replaced.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (treeObserver.isAlive) treeObserver.removeOnGlobalLayoutListener(layoutListener)
                    view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                }
            })
        }

    protected fun presentBarcodeScannerForShowroom(){
        // Does nothing when the host is not a MainActivity.
        mainActivity?.presentBarcodeScannerForShowroom()

    }

}
