/*
 * Shows a fixed list of sales lines in a RecyclerView. getItemViewType splits the rows into line
 * rows and deposit rows by parentLineNo, and onCreateViewHolder inflates the matching card.
 * onBindViewHolder looks up each line's pre-order campaign line in the Realm and hands both to
 * LineViewHolder.bind. Only line rows get tap handlers; each forwards to the delegate given to
 * set(), so taps do nothing until a delegate is set.
 */
package com.aldatix.basket

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesLine
import com.aldatix.shared.viewHolder.LineViewHolder
import io.realm.Realm

/**
 * Rows of a given list of sales lines (the price-changed lines), drawn like the basket's
 * SalesLinesAdapter: a line row or a deposit row (parentLineNo other than 0), with the line's
 * campaign line; taps go to the delegate while the line is still valid.
 */
class SalesLineListAdapter(
    val context: Activity,
    val realm: Realm,
    private val salesLines: List<SalesLine>
) : RecyclerView.Adapter<LineViewHolder>() {
    interface SalesLinesDelegate {
        fun onDeletePressed(salesLine: SalesLine)
        fun onItemPressed(salesLine: SalesLine)
        fun onLinePressed(salesLine: SalesLine)
    }

    private var delegate: SalesLinesDelegate? = null

    fun set(delegate: SalesLinesDelegate?) {
        this.delegate = delegate
    }

    fun getSalesLines(): List<SalesLine> = salesLines

    override fun getItemCount(): Int = salesLines.size

    /**
     * A parentLineNo of 0 marks a line of its own; any other value makes the row a deposit row,
     * e.g. a line with parentLineNo 10000 gets the Deposit type.
     */
    override fun getItemViewType(position: Int): Int =
        if (salesLines[position].parentLineNo == 0) LineViewHolder.LineType.Line.value
        else LineViewHolder.LineType.Deposit.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        val layout = if (viewType == LineViewHolder.LineType.Line.value) R.layout.cell_card_view_item_sale
        else R.layout.cell_card_view_deposit
        return LineViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        val salesLine = salesLines[position]
        // The campaign line must match on both lineNo and headerNo; when the sales line has no
        // such campaign line, findFirst gives null and bind gets null.
        val campaignLine = realm.where(PreOrderCampaignLine::class.java)
            .equalTo("lineNo", salesLine.preOrderCampaignLineNo).and()
            .equalTo("headerNo", salesLine.preOrderCampaignNo).findFirst()
        holder.bind(salesLine, context, campaignLine, holder.itemViewType, realm)
        if (holder.itemViewType == LineViewHolder.LineType.Line.value) {
            // The listener keeps the line captured at bind time, so isValid skips the delegate
            // when that Realm object was deleted or its Realm closed in the meantime. Deposit rows
            // get no listeners.
            holder.getRemoveItemButton()?.setOnClickListener {
                if (salesLine.isValid) delegate?.onDeletePressed(salesLine)
            }
            holder.getItemClickArea()?.setOnClickListener {
                if (salesLine.isValid) delegate?.onItemPressed(salesLine)
            }
            holder.getLineDetailLayout()?.setOnClickListener {
                if (salesLine.isValid) delegate?.onLinePressed(salesLine)
            }
        }
    }
}
