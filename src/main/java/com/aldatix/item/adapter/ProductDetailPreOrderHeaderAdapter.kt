/*
 * Lists pre-order campaign headers. For each bound header it queries the Realm for that campaign's
 * lines of the given item and inflates one line view per result into the header row. Each line
 * view's add button calls onLineSelected with the line's headerNo and lineNo.
 */
package com.aldatix.item.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.item.viewholder.PreOrderCampaignLineViewHolderForItem
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.PreOrderCampaignLine
import io.realm.Realm

/**
 * The pre-order campaigns card of the product screen: one row per campaign header, holding the
 * item's lines of that campaign (PreOrderCampaignLineViewHolderForItem). A line's add button
 * reports its campaign and line number (the screen opens the pre-order dialog for it).
 */
class ProductDetailPreOrderHeaderAdapter(
    private val headers: List<PreOrderCampaignHeader>,
    private val item: Item,
    private val realm: Realm,
    private val context: Context,
    private val onLineSelected: (headerNo: String, lineNo: Int) -> Unit,
) : RecyclerView.Adapter<ProductDetailPreOrderHeaderAdapter.HeaderViewHolder>() {

    class HeaderViewHolder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        val tvHeaderName: TextView = view.findViewById(R.id.tvPreOrderHeaderName)
        val layoutLines: LinearLayout = view.findViewById(R.id.layoutPreOrderHeaderLines)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder =
        HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.product_detail_pre_order_header, parent, false) as LinearLayout)

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val header = headers[position]
        holder.tvHeaderName.text = header.name
        // Recycled rows still hold the line views of the header they showed before, so they are
        // cleared before the new lines are added.
        holder.layoutLines.removeAllViews()
        // Only lines matching both the header's no and the item's id are shown; a header with no
        // such lines gets an empty line area.
        val lines = realm.where(PreOrderCampaignLine::class.java)
            .equalTo("headerNo", header.no)
            .equalTo("itemId", item.id)
            .findAll()
        for (line in lines) {
            // Inflated without attaching, with layoutLines as parent only for its layout params,
            // then added by addView below.
            val lineView = LayoutInflater.from(context).inflate(R.layout.pre_order_campaign_line_for_item, holder.layoutLines, false)
            val lineHolder = PreOrderCampaignLineViewHolderForItem(lineView)
            lineHolder.bind(line, realm, item)
            lineHolder.btnAdd.setOnClickListener { onLineSelected(line.headerNo!!, line.lineNo) }
            holder.layoutLines.addView(lineView)
        }
    }

    override fun getItemCount(): Int = headers.size
}
