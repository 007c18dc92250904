/*
 * Shows a list of items, each row with its name and its id prefixed with "#", and passes the
 * tapped row's item to the onClick function given at construction.
 */
package com.aldatix.item.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.models.Item

/**
 * Pick list of items (several items share a scanned barcode): name and number per row; tapping a
 * row hands its item to onClick.
 */
class ItemAdapter(
    private val items: ArrayList<Item>,
    private val onClick: (Item) -> Unit
) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtItemId: TextView = itemView.findViewById(R.id.txtItemId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_adapter_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.txtName.text = item.itemName
        holder.txtItemId.text = "#" + item.id
        // Each bind replaces the listener, so a recycled row always reports the item it currently
        // shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
