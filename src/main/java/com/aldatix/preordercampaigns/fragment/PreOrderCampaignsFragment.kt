/*
 * Lists the pre-order campaign headers that have at least one line, and opens the lines screen for
 * the header tapped. onCreateView inflates the layout, sets the title and builds the list in one
 * pass. The list comes from every PreOrderCampaignHeader in Realm, filtered by
 * preOrderCampaignLineSize, and uses a linear layout on phones or a grid on tablets. Basket
 * updates are ignored. onResume forwards width changes from prepareListByTablet to
 * onTabletWidthChanged, which does nothing.
 */
package com.aldatix.preordercampaigns.fragment

import app.basket.ui.PreOrderCampaignHeaderAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.presentPreOrderCampaignLinesScreenFromPreOrderCampaignsFragment
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.shared.utils.Utils

class PreOrderCampaignsFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_preordercampains, container, false)
        title = LocalizedStrings.translate("PreorderCampaigns")

        prepareCampaignList(view)

        return view
    }

    private fun prepareCampaignList(view: View?) {
        val campaignHeaders =
            realm.where(PreOrderCampaignHeader::class.java).findAll()

        val filters = arrayListOf<PreOrderCampaignHeader>()

        for (header in campaignHeaders) {
            // Headers whose preOrderCampaignLineSize is zero or less are left out.
            if (header.preOrderCampaignLineSize > 0) {
                filters.add(header)
            }
        }

        val adapter =
            PreOrderCampaignHeaderAdapter(
                requireActivity(),
                realm,
                filters,
                2
            ) {
                // The click callback receives a String, which is forwarded as the campaign header
                // identifier.
                openCampaignLines(this, it)
            }

        // Retrieve a reference to the recycler view.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Use the built-in GridLayoutManager to arrange items into a grid.
        gridLayoutManager = GridLayoutManager(activity, Utils.getColumnCountGridView())

        if (!Utils.isTablet()) {
            recyclerView.setLayoutManager(LinearLayoutManager(requireActivity().applicationContext))
        } else {
            recyclerView.setLayoutManager(gridLayoutManager)
        }

        recyclerView.adapter = adapter
    }

    /**
     * Calls the navigation extension on the given fragment; the only caller passes this.
     */
    private fun openCampaignLines(
        it: PreOrderCampaignsFragment,
        campaignHeader: String,
    ) {
        it.presentPreOrderCampaignLinesScreenFromPreOrderCampaignsFragment(campaignHeader)
    }

    override fun onReceivedBasketUpdated(newItemAddedToBasket: Boolean, lineNo: Int) {
    }

    override fun onResume() {
        super.onResume()

        prepareListByTablet(){
            onTabletWidthChanged(it)
        }
    }

    private fun onTabletWidthChanged(it: Float) {

    }
}
