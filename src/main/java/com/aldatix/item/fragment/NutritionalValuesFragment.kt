/*
 * Lists nutritional values in a RecyclerView. In onViewCreated the constructor's list is copied
 * and handed to NutritionalValuesAdapter with a vertical LinearLayoutManager. The binding is set
 * in onCreateView and cleared in onDestroyView, so it never outlives the view.
 */
package com.aldatix.item.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.NutritionalValuesBinding
import com.aldatix.item.adapter.NutritionalValuesAdapter
import com.aldatix.models.NutritionalValue

class NutritionalValuesFragment(private val nutritionalValues: List<NutritionalValue?>?=null): Fragment() {
    private var _binding: NutritionalValuesBinding?=null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NutritionalValuesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view,savedInstanceState)

        // A null list becomes an empty list, so the adapter always gets a non-null list. Null
        // entries inside the list are passed through unchanged.
        val items=nutritionalValues?.toList()?: listOf()

        binding.nutritionalValuesList.adapter =NutritionalValuesAdapter(items)
        binding.nutritionalValuesList.layoutManager = LinearLayoutManager(requireContext())

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        binding.root.requestLayout()
    }
}
