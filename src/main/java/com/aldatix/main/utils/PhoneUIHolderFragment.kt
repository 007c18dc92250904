/*
 * Shows a list of child fragments in a ViewPager2, with a tab strip only when there are two or
 * more. With exactly one fragment, the tabs are hidden and the screen takes that fragment's title.
 * A bottom bar with the basket amount and a continue button appears only when the host activity is
 * HaveYouSeenTheseActivity. The continue button opens BasketOperationsActivity. An OK result from
 * it selects the basket tab, passes on CustomerMustChoose and finishes the host activity. The host
 * app bar's divider is hidden while tabs show and is made visible again on destroy.
 */
package com.aldatix.main.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.base.BaseFragment
import com.aldatix.basket.activity.BasketOperationsActivity
import com.aldatix.basket.activity.HaveYouSeenTheseActivity
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.shared.utils.Utils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

open class PhoneUIHolderFragment : BaseFragment() {
    companion object

    private lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout
    lateinit var layoutdivider: View
    private lateinit var bottomLayout: LinearLayout
    private lateinit var continueButton: Button
    private lateinit var txtBottomNoTax: AppCompatTextView
    /**
     * Replaced from params in onViewCreated; an empty list gives a pager with no pages and leaves
     * the tab strip as laid out.
     */
    private var fragments = ArrayList<BaseFragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_phoneuiholder, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        getAppBar()?.layoutDivider?.visibility = View.VISIBLE
    }

    /**
     * Basket type 2 shows "-" instead of the amount, the same rule used in onResume and
     * onViewCreated; txtBottomNoTax is lateinit, so this callback must not arrive before
     * onViewCreated.
     */
    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        txtBottomNoTax.text =
            if (BasketManager.salesHeader.type == 2) {
                "-"
            } else {
                Utils.getMoneyWith2Digits(BasketManager.salesHeader.amount)
            }
    }

    /**
     * Re-applies the app bar state chosen in onViewCreated on every resume; a single page also
     * forces the app bar itself visible.
     */
    override fun onResume() {
        super.onResume()
        if (fragments.count() == 1) {
            getAppBar()?.layoutDivider?.visibility = View.VISIBLE
            getAppBar()?.appBarLayout?.visibility = View.VISIBLE
        } else if (fragments.count() > 1) {
            getAppBar()?.layoutDivider?.visibility = View.GONE
        }
        txtBottomNoTax.text =
            if (BasketManager.salesHeader.type == 2) {
                "-"
            } else {
                Utils.getMoneyWith2Digits(BasketManager.salesHeader.amount)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.phoneuiholder_fragment_tab_layout)
        viewPager = view.findViewById(R.id.ptoneuiholder_view_pager_2)
        layoutdivider = view.findViewById(R.id.phoneuiholder_tab_layout_bottom_divider_view)
        bottomLayout = view.findViewById(R.id.phoneuiholder_bottom_layout)
        continueButton = view.findViewById(R.id.phoneuiholder_continue_button)
        txtBottomNoTax = view.findViewById(R.id.phoneuiholder_bottom_layout_no_tax_text_view)
        continueButton.text =
            LocalizedStrings.translate("Continue")
        // Keeps up to three pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 3
        continueButton.setOnClickListener { openBasketOperations() }
        if (context is HaveYouSeenTheseActivity) {
            bottomLayout.visibility = View.VISIBLE
            txtBottomNoTax.text =
                if (BasketManager.salesHeader.type == 2) {
                    "-"
                } else {
                    Utils.getMoneyWith2Digits(BasketManager.salesHeader.amount)
                }
        } else {
            bottomLayout.visibility = View.GONE
        }

        // The cast throws unless the list in params is an ArrayList; fragments must be set here
        // before the adapter below is built.
        params?.let { fragments = it.fragments as ArrayList<BaseFragment> }

        viewPager.adapter = FragmentsPagerAdapter(fragments, this)
        if (fragments.count() == 1) {
            tabLayout.visibility = View.GONE
            layoutdivider.visibility = View.GONE
            title = fragments[0].title
            getAppBar()?.layoutDivider?.visibility = View.VISIBLE
        } else if (fragments.count() > 1) {
            tabLayout.visibility = View.VISIBLE
            layoutdivider.visibility = View.VISIBLE
            getAppBar()?.layoutDivider?.visibility = View.GONE
            // Attached only after viewPager.adapter is set, because the mediator needs an adapter
            // to build tabs; tab i is labelled with fragments[i].tabTitle.
            TabLayoutMediator(
                tabLayout,
                viewPager,
                TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, i: Int ->
                    tab.text = fragments[i].tabTitle
                }
            ).attach()
        }
    }

    /**
     * Hands out the given fragment instances as they are rather than creating new ones, so each
     * page is the object from the list.
     */
    class FragmentsPagerAdapter(
        private val fragments: List<BaseFragment>,
        fa: Fragment // the tabs are this fragment's children, so they find its nav host
    ) :
        FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    /////OPEN BASKET OPERATION

    private fun openBasketOperations() {
        // For a total quantity of 5 over 3 parent lines (deposit lines are not items), the title
        // reads "5 Piece (3 Items)", with both words translated.
        val intent = Intent(activity, BasketOperationsActivity::class.java).apply {
            val number =
                BasketManager.getTotalQuantityOfBasket().toString() +
                        " " +
                        LocalizedStrings.translate("Piece") +
                        " (" +
                        BasketManager.getParentLinesSize() +
                        " " +
                        LocalizedStrings.translate("Items") +
                        ")"
            putExtra("appBarTitle", number)
        }
        // The outcome is handled by resultLauncher, which is registered as a property initializer
        // so it exists before the fragment starts.
        resultLauncher.launch(intent)
    }

    /////BASKET OPEARTION IS FINISHED
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            // Results other than OK are ignored; on OK, CustomerMustChoose is copied from the
            // result, or null when absent, into this activity's own OK result before it finishes.
            if (it.resultCode == Activity.RESULT_OK) {
                val callerActivity = requireActivity()
                if (callerActivity is BaseActivity) {
                    callerActivity.navView?.selectedItemId = R.id.basketFragment
                }
                val intent = Intent().apply {
                    putExtra("CustomerMustChoose", it.data?.getStringExtra("CustomerMustChoose"))
                }
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }

}
