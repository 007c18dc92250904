package com.aldatix.shared.viewHolder

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.formatSalesLinePrice
import com.aldatix.R
import com.aldatix.models.Item
import com.aldatix.models.PostedLine
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesLine
import com.aldatix.shared.utils.Utils
import io.realm.Realm
import java.text.NumberFormat

/**
 * A basket or order line row: item name, quantity with its unit, unit price, line amount and
 * note; on a sales line also the remove button, the item and line areas to tap and the campaign
 * info, which shows when the line belongs to a pre-order campaign. A deposit row (LineType
 * Deposit) holds the same texts, and a view its layout lacks is skipped.
 */
class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    enum class LineType(val value: Int) {
        Line(0),
        Deposit(1)
    }

    private val itemName: TextView? = itemView.findViewById(R.id.line_item_name)
    private val quantityText: TextView? = itemView.findViewById(R.id.line_quantity)
    private val priceText: TextView? = itemView.findViewById(R.id.line_price)
    private val amountText: TextView? = itemView.findViewById(R.id.line_amount)
    private val noteText: TextView? = itemView.findViewById(R.id.line_note)
    private val removeItemButton: View? = itemView.findViewById(R.id.removeItem)
    private val itemClickArea: View? = itemView.findViewById(R.id.itemClickArea)
    private val lineDetailLayout: View? = itemView.findViewById(R.id.lineDetailLayout)
    private val layoutCampaignInfo: View? = itemView.findViewById(R.id.layout_campaign_info)
    private val campaignText: TextView? = itemView.findViewById(R.id.line_campaign_text)

    fun getRemoveItemButton(): View? = removeItemButton

    fun getItemClickArea(): View? = itemClickArea

    fun getLineDetailLayout(): View? = lineDetailLayout

    /** The campaign info area; a layout without one gives the row itself. */
    fun getLayoutCampaignInfo(): View = layoutCampaignInfo ?: itemView

    fun bind(salesLine: SalesLine, activity: Activity, campaignLine: PreOrderCampaignLine?, viewType: Int, realm: Realm) {
        itemName?.text = salesLine.item?.itemName ?: salesLine.itemId
        quantityText?.text = "${NumberFormat.getNumberInstance().format(salesLine.quantity)} ${salesLine.unitOfMeasure?.code ?: salesLine.unitOfMeasureCode ?: ""}"
        priceText?.text = formatSalesLinePrice(salesLine)
        amountText?.text = Utils.getMoney(salesLine.lineAmount.toDouble())
        noteText?.text = salesLine.note
        noteText?.visibility = if (salesLine.note.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (viewType == LineType.Line.value) {
            layoutCampaignInfo?.visibility = if (campaignLine != null) View.VISIBLE else View.GONE
            campaignText?.text = campaignLine?.headerNo
        }
    }

    fun bind(postedLine: PostedLine, realm: Realm, viewType: Int) {
        itemName?.text = postedLine.itemName
            ?: realm.where(Item::class.java).equalTo("id", postedLine.itemId).findFirst()?.itemName
            ?: postedLine.itemId
        quantityText?.text = "${postedLine.quantity?.let { NumberFormat.getNumberInstance().format(it) } ?: ""} ${postedLine.unitOfMeasureCode ?: ""}"
        priceText?.text = postedLine.unitPrice?.let { Utils.getMoney(it.toDouble()) }
        amountText?.text = postedLine.amount?.let { Utils.getMoney(it.toDouble()) }
        noteText?.visibility = View.GONE
        layoutCampaignInfo?.visibility = View.GONE
    }
}
