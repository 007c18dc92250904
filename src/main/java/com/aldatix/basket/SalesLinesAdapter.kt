/*
 * Shows the current basket lines in a RecyclerView, sorted by line number, with two cell layouts:
 * one for ordinary sales lines and one for deposit lines. Every call re-reads
 * BasketManager.salesLines and sorts it again, so the count, view types and bound data all follow
 * the basket's present state. Binding also looks up a pre-order campaign line in Realm. Taps on
 * ordinary lines go to the optional delegate, and only while the Realm object is still valid.
 */
package com.aldatix.basket

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.managers.BasketManager
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesLine
import com.aldatix.shared.viewHolder.LineViewHolder
import io.realm.Realm

class SalesLinesAdapter(
    val context: Activity,
    val realm: Realm
) : RecyclerView.Adapter<LineViewHolder>() {
    /**
     * Callbacks for the owner of the list; delete, item tap and line-detail tap are reported
     * separately.
     */
    interface SalesLinesDelegate {
        fun onDeletePressed(salesLine: SalesLine)
        fun onItemPressed(salesLine: SalesLine)
        fun onLinePressed(salesLine: SalesLine)
    }

    private fun getSalesLines(): List<SalesLine> {
        // Sorting is repeated on each call, so two positions are only consistent if the basket
        // does not change between them.
        return BasketManager.salesLines.sortedBy { it.lineNo }
    }

    var delegate: SalesLinesDelegate? = null

    override fun getItemCount(): Int {
        return getSalesLines().size
    }

    override fun getItemViewType(position: Int): Int {
        val salesLine = getSalesLines()[position]
        // A parentLineNo of 0 marks a top-level line; any other value, e.g. 3, makes the row a
        // deposit cell.
        return when (salesLine.parentLineNo) {
            0 -> {
                LineViewHolder.LineType.Line.value
            }
            else -> {
                LineViewHolder.LineType.Deposit.value
            }
        }
    }

    fun getSalesLineId(position: Int): String {
        return getSalesLines()[position].id!!
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        val salesLine = getSalesLines()[position]
        // Matches on both the campaign line number and the campaign header number; findFirst
        // yields null when no such campaign line is stored.
        val preOrderCampaignLine = realm.where(PreOrderCampaignLine::class.java).equalTo("lineNo", salesLine.preOrderCampaignLineNo).and().equalTo("headerNo", salesLine.preOrderCampaignNo).findFirst()
        holder.bind(salesLine, context, preOrderCampaignLine, holder.itemViewType, realm)
        // Deposit rows get no click listeners, so they cannot be deleted or opened from here.
        if(holder.itemViewType == LineViewHolder.LineType.Line.value) {
            holder.getRemoveItemButton()?.setOnClickListener {
                // Clearing its own listener makes the first tap the only one that reaches
                // onDeletePressed until the row is bound again.
                holder.getRemoveItemButton()?.setOnClickListener(null)
                // isValid is false once the Realm object has been deleted, so a stale row does not
                // forward a removed line.
                if(salesLine.isValid) {
                    delegate?.onDeletePressed(salesLine)
                }
            }
            holder.getItemClickArea()?.setOnClickListener {
                if(salesLine.isValid) {
                    delegate?.onItemPressed(salesLine)
                }
            }

            holder.getLineDetailLayout()?.setOnClickListener {
                if(salesLine.isValid) {
                    delegate?.onLinePressed(salesLine)
                }
            }

            holder.getLayoutCampaignInfo().setOnClickListener {
                if(salesLine.isValid) {
                    delegate?.onLinePressed(salesLine)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        return if (viewType == LineViewHolder.LineType.Line.value) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_card_view_item_sale, parent, false)
            LineViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_card_view_deposit, parent, false)
            LineViewHolder(v)
        }
    }
}
