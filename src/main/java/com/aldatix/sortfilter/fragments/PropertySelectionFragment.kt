/*
 * Shows a property picker for the sort-and-filter flow and writes the chosen properties back as
 * the Property filter group. onCreate unpacks the SortAndFilterParams passed under "delegate".
 * onCreateView then inflates the layout and runs setAdapters, setTranslations and setListeners in
 * that order. The listeners depend on the adapter created first. On Apply, the adapter's
 * selectedPropertyNames replace any earlier Property group, and the params are handed to
 * setBackStackData.
 */
package com.aldatix.sortfilter.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.aldatix.R
import com.aldatix.base.BaseFragment
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.setBackStackData
import com.aldatix.sortfilter.adapters.PropertySelectionAdapter
import app.binding.PropertySelectionBinding
import filter.FilterGroup
import filter.FilterType

class PropertySelectionFragment : BaseFragment() {

    private var _binding: PropertySelectionBinding? = null
    /**
     * Non-null view of _binding; throws if read before onCreateView assigns it.
     */
    private val binding get() = _binding!!

    private var sortAndFilterParams: SortFilterMainFragment.SortAndFilterParams? = null
    private var adapter: PropertySelectionAdapter? = null

    override fun getFragmentTag() = "PropertySelectionFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The typed getParcelable overload exists only from API 33, so older versions fall
            // back to the deprecated untyped call under the same key.
            if (Build.VERSION.SDK_INT < 33) {
                @Suppress("DEPRECATION")
                sortAndFilterParams = it.getParcelable("delegate")
            } else {
                sortAndFilterParams =
                    it.getParcelable("delegate", SortFilterMainFragment.SortAndFilterParams::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = PropertySelectionBinding.inflate(inflater, container, false)

        setAdapters()
        setTranslations()
        setListeners()

        return binding.root
    }

    private fun setAdapters() {
        // Without params no layout manager or adapter is set, leaving adapter null so both buttons
        // do nothing.
        sortAndFilterParams?.let {
            binding.recyclerView.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false,
            )

            val dividerItemDecoration =
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            // If the divider drawable cannot be loaded, the decoration keeps its default divider.
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.line_divider,
            )?.let { drawable ->
                dividerItemDecoration.setDrawable(drawable)
            }
            binding.recyclerView.addItemDecoration(dividerItemDecoration)

            adapter = PropertySelectionAdapter(requireActivity(), realm, it)

            binding.recyclerView.adapter = adapter
        }
    }

    private fun setListeners() {
        binding.btnRemoveAll.setOnClickListener {
            adapter?.clear()
        }

        binding.btnApply.setOnClickListener {
            // Both are null together when the arguments carried no "delegate" entry.
            if (adapter != null && sortAndFilterParams != null) {
                setBackStackData(
                    "delegate",
                    sortAndFilterParams!!.apply {
                        // Removes the first existing Property group, if any, so a repeated Apply
                        // swaps the earlier selection rather than adding a second Property group.
                        filters.find { filterGroup -> filterGroup.type == FilterType.Property }
                            ?.let {
                                filters.remove(it)
                            }

                        // apply mutates the params in place, and that same instance is passed back
                        // under "delegate" with the new group appended at the end of filters.
                        filters.add(
                            FilterGroup(
                                FilterType.Property,
                                adapter!!.selectedPropertyNames,
                            ),
                        )
                    },
                )
            }
        }
    }

    private fun setTranslations() {
        binding.btnRemoveAll.text = LocalizedStrings.translate("RemoveAll")
        binding.btnApply.text = LocalizedStrings.translate("Apply")
    }

    override fun onReceivedBasketUpdated(
        newItemAddedToBasket: Boolean,
        lineNo: Int,
    ) {
        // No-op
    }
}
