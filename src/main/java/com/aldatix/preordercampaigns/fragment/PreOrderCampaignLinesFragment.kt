/*
 * Shows the lines of one pre-order campaign, chosen by the headerNo navigation argument.
 * onCreateView reads headerNo and, when it is non-empty, calls prepareCampaignLineList. That
 * method looks up the campaign header and goes back if it is missing, replaces the generic title
 * with the campaign name, and keeps only the lines that pass the item and unit checks. It then
 * wires an adapter whose click opens the item detail screen. A receiver registered in
 * onViewCreated and unregistered in onDestroy redraws the adapter when "FavoritesChanged" is
 * broadcast. Basket updates redraw it only on tablets.
 */
package com.aldatix.preordercampaigns.fragment

import app.basket.ui.PreOrderCampaignAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentItemDetailScreenFromPreOrderCampaignLinesFragment
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.shared.utils.GridSpacingItemDecoration
import com.aldatix.shared.utils.Utils
import io.realm.Sort
import navargs.PreOrderCampaignLinesFragmentArgs

class PreOrderCampaignLinesFragment : BaseFragment() {
    var adapter: PreOrderCampaignAdapter? = null

    var v: View? = null
    private val args: PreOrderCampaignLinesFragmentArgs by navArgs()

    private var campaignHeaderNo: String? = null

    /**
     * unregisterReceiver throws if the receiver was never registered, for example when
     * onViewCreated did not run. The exception is caught and printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            requireContext().unregisterReceiver(
                broadcastReceiver
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Kept as a field so the same instance is passed to both registration and unregistration.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //Handle broadcast on main thread
            if (intent.action == "FavoritesChanged") {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun prepareCampaignLineList(
        rootView: View,
        headerNo: String,
    ) {
        val campaignHeader = realm.where(PreOrderCampaignHeader::class.java)
            .equalTo("no", headerNo).findFirst()

        // Without a header there is nothing to show, so the screen is popped and no list is built.
        if (campaignHeader == null) {
            findNavController().popBackStack()
            return
        }

        // Overrides the generic title set in onCreateView, because this method runs after that
        // assignment.
        title = campaignHeader?.name

        val lines = realm.where(PreOrderCampaignLine::class.java).equalTo("headerNo", headerNo)
            .sort("sortOrder", Sort.ASCENDING).findAll()

        val filteredLines = arrayListOf<PreOrderCampaignLine>()

        for (line in lines) {
            // A line is dropped when its item is missing or hidden.
            val item = realm.where(Item::class.java)
                .equalTo("id", line.itemId).and()
                .equalTo("isHidden", false).findFirst()

            if (item != null) {
                // A line is added once for each item unit whose code equals its unitOfMeasureCode,
                // compared case-sensitively.
                for (uom in item.itemUnitOfMeasures!!) {
                    if (line.unitOfMeasureCode.equals(uom.code, false)) {
                        // When base-unit sales are disallowed, a line in the base unit is skipped
                        // unless the sales unit is the base unit. With base PCS, sales BOX and
                        // line PCS, the line is skipped; with sales PCS as well, it is kept. The
                        // !! throws if the app setting or its flag is null.
                        if (!Utils.getAppSetting()?.baseUnitOfMeasureSalesAllowed!!) {
                            if (item.objBaseUnitOfMeasure?.code == line.unitOfMeasureCode) {
                                if (item.objSalesunitOfMeasure?.code != item.objBaseUnitOfMeasure?.code) {
                                    continue
                                }
                            }
                        }


                        filteredLines.add(line)
                    }
                }
            }
        }

        // There is no return here, so the adapter below is still built with the empty list.
        if (filteredLines.isEmpty()) {
            findNavController().popBackStack()
        }

        val display = requireActivity().windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        // The click passes the line's itemId and headerNo as strings, plus its lineNo, to the item
        // detail screen.
        adapter = PreOrderCampaignAdapter(filteredLines, realm, requireActivity()) {
            presentItemDetailScreenFromPreOrderCampaignLinesFragment(it.itemId.toString(), it.headerNo.toString(), it.lineNo)
        }

        // Retrieve a reference to the recycler view.
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        // Use the built-in GridLayoutManager to arrange items into a grid.
        gridLayoutManager = GridLayoutManager(activity, Utils.getColumnCountGridView())

        if (!Utils.isTablet()) {
            recyclerView.setLayoutManager(LinearLayoutManager(requireActivity().applicationContext))
        } else {
            // Tablets get spacing between grid cells from R.dimen.item_offset, sized to the same
            // column count as the grid manager.
            val itemDecoration = resources
                .getDimensionPixelSize(R.dimen.item_offset)
            recyclerView.addItemDecoration(
                GridSpacingItemDecoration(
                    Utils.getColumnCountGridView(), itemDecoration,
                    true, 0,
                )
            )

            recyclerView.setLayoutManager(gridLayoutManager)
        }

        recyclerView.adapter = adapter
    }

    override fun getFragmentTag(): String {
        return "PreOrderCampaignsFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_preordercampains, container, false)

        title = LocalizedStrings.translate("PreorderCampaigns")

        // Null or empty headerNo skips list building, leaving the inflated layout without an
        // adapter.
        campaignHeaderNo = args.toBuilder().headerNo

        if (!campaignHeaderNo.isNullOrEmpty()) {
            prepareCampaignLineList(v!!, campaignHeaderNo!!)
        }

        return v
    }

    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
        // On phones basket updates do not redraw the lines.
        if (Utils.isTablet()) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()

        prepareListByTablet(){

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filter = IntentFilter()
        filter.addAction("FavoritesChanged")

        // The receiver reacts only to the "FavoritesChanged" action.
        // ContextCompat.registerReceiver requires the exported flag to be given explicitly.
        ContextCompat.registerReceiver(
            requireContext(),
            broadcastReceiver,
            filter,
            ContextCompat.RECEIVER_EXPORTED
        )
    }
}
