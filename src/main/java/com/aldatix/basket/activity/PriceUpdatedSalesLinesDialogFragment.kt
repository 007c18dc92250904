/*
 * Dialog listing the basket lines whose actual price has changed, sorted by line number, with a
 * close button. The list is built from BasketManager.salesHeader.actualPriceChangedLines when the
 * view is created; if no such lines exist, the dialog dismisses itself. When the basket is
 * updated, it first tries a plain refresh. If reading the current lines throws, it rebuilds the
 * adapter from fresh data and keeps the scroll position. The dialog acts as the adapter's
 * delegate, but only deletions trigger a refresh.
 */
package com.aldatix.basket.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.base.BaseDialogFragment
import com.aldatix.basket.SalesLineListAdapter
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.SalesLine
import databinding.DialogPriceUpdatedBinding

class PriceUpdatedSalesLinesDialogFragment: BaseDialogFragment(), SalesLineListAdapter.SalesLinesDelegate {
    private var adapter: SalesLineListAdapter? = null
    private var binding: DialogPriceUpdatedBinding? = null
    /**
     * Zero means no scroll restore is needed. It is set only when a rebuild follows a failed
     * refresh.
     */
    private var currentScrollPosition = 0

    companion object {

        fun newInstance(): PriceUpdatedSalesLinesDialogFragment {
            return PriceUpdatedSalesLinesDialogFragment()
        }
    }

    private fun addClickListeners() {
        binding?.closeButton?.setOnClickListener {
            dismiss()
        }
    }

    private fun prepareRecyclerView(){
        // Read from the basket each time, so a rebuild picks up lines added or removed since the
        // last build.
        val salesLines = BasketManager.salesHeader.actualPriceChangedLines.sortedBy { it.lineNo }

        if(salesLines.isNotEmpty()) {
            val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding?.recyclerView?.layoutManager = mLayoutManager
            adapter = SalesLineListAdapter(requireActivity(), realm, salesLines)
            adapter?.set(this)
            binding?.recyclerView?.adapter = adapter

            if (currentScrollPosition != 0) {
                binding?.recyclerView?.scrollToPosition(currentScrollPosition)
            }
        } else {
            // An empty list closes the dialog at once, so the no-result text is not left showing.
            dismiss()
        }
    }

    private fun setTexts(){
        binding?.headerText?.text = LocalizedStrings.translate("PriceChangedHeader")
        binding?.noResultContent?.tvText?.text = LocalizedStrings.translate("ThereAreNoPriceChangedItemsInYourCart")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_price_updated, container, false)
        binding = DialogPriceUpdatedBinding.bind(view)

        setTexts()
        addClickListeners()
        prepareRecyclerView()

        return binding!!.root
    }

    override fun onDeletePressed(salesLine: SalesLine) {
        adapter?.notifyDataSetChanged()
    }


    override fun onReceivedBasketUpdated() {
        try {
            // The map result is ignored. Reading each line's realm is there to throw if the cached
            // lines can no longer be accessed, which sends the flow to the rebuild path.
            adapter?.getSalesLines()?.map { it.realm }
            adapter?.notifyDataSetChanged()
        } catch (exception: Exception){
            // On failure, keep the scroll position and rebuild the list
            currentScrollPosition = (binding?.recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            // Rebuilding may instead dismiss the dialog if no price-changed lines remain.
            prepareRecyclerView()
        }
    }

    /**
     * Item and line taps are accepted but do nothing in this dialog.
     */
    override fun onItemPressed(salesLine: SalesLine) {}

    override fun onLinePressed(salesLine: SalesLine) {}
}
