/*
 * Lists SectionData rows, each with an overline and a title, and marks one of them as selected
 * with a check icon. selectedRowData holds the choice and may be preset by the caller. A row click
 * replaces it and notifyDataSetChanged rebinds every visible row, so the icon moves to the new
 * row. Selection is compared with ==, so for data classes any row equal in content counts as
 * selected.
 */
package com.aldatix.shared.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R

class RecyclerViewSelectionAdapter(
    private val listSections: List<Section>,
    private var selectedRowData: SectionData? = null
) : RecyclerView.Adapter<RecyclerViewSelectionAdapter.SelectionViewHolder>() {

    interface Section

    interface SectionData : Section {
        val overLine: String?
        val title: String
    }

    class SelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val sectionHeader: TextView = itemView.findViewById(R.id.sectionHeader)
        private val dataContainer: LinearLayout = itemView.findViewById(R.id.dataContainer)
        private val overLineText: AppCompatTextView = itemView.findViewById(R.id.overLineText)
        private val titleText: AppCompatTextView = itemView.findViewById(R.id.titleText)
        val selectedIcon: AppCompatImageView = itemView.findViewById(R.id.selectedIcon)

        /**
         * One layout serves both headers and data rows, and a recycled view may carry either
         * state, so both visibilities are reset on every bind.
         */
        fun bind(data: SectionData) {
            sectionHeader.visibility = View.GONE
            dataContainer.visibility = View.VISIBLE

            overLineText.text = data.overLine
            titleText.text = data.title
        }

    }

    private var viewTypeItem = 0
    private val viewTypeHeader = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_list_item, parent, false)
        return SelectionViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: SelectionViewHolder, position: Int) {
        val currentSection = listSections[position]
        if (getItemViewType(position) == viewTypeHeader) {
            TODO()
        } else {
            val currentData = currentSection as SectionData
            viewHolder.bind(currentData)

            if (selectedRowData == currentData) {
                viewHolder.selectedIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned
                // whether or not a row is selected.
                viewHolder.selectedIcon.visibility = View.INVISIBLE
            }

            viewHolder.itemView.setOnClickListener {
                selectedRowData = currentData
                // A full refresh is needed because the previously selected row, wherever it sits,
                // must hide its icon.
                this.notifyDataSetChanged()
            }
        }
    }

    /**
     * Counts only the entries that implement SectionData.
     */
    override fun getItemCount() = listSections.count { it is SectionData }

    override fun getItemViewType(position: Int): Int {
        // Every entry maps to viewTypeItem, so all rows share the single layout inflated in
        // onCreateViewHolder.
        return when (listSections[position]) {
            else -> viewTypeItem
        }
    }
}
