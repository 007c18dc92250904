/*
 * Binds pre-order campaign header cards into a RecyclerView and sizes each card by layoutMode:
 * mode 1 gives cards a capped fixed width with edge and gap margins, and mode 2 keeps their width
 * with 16dp side margins. Each bind re-reads the header from Realm by its number. It keeps the
 * campaign lines whose unit of measure the item offers and applies the base-unit sales setting. It
 * then looks up the items, shows at most five of them in a nested horizontal list and shows a "+N"
 * count for the rest. A tap on the card, or on the nested list once a finger lifts without
 * dragging, passes the header number to the supplied callback.
 */
package app.basket.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignHeader
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.views.TranslatableTextView
import io.realm.Realm
import io.realm.RealmList
import kotlin.ranges.coerceAtMost

class PreOrderCampaignHeaderAdapter(private val context: Activity, private val realm : Realm, private val headerList: ArrayList<PreOrderCampaignHeader>, private val layoutMode: Int, private val onHeaderCardClickListener: (String) -> Unit): RecyclerView.Adapter<PreOrderCampaignHeaderAdapter.HeaderViewHolder>() {

    override fun getItemCount(): Int {
        return headerList.size
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {

        if (layoutMode == 1) {
            val dm = DisplayMetrics()
            context.windowManager.defaultDisplay.getMetrics(dm)
            val screenWidth = dm.widthPixels
            // The card is 414dp wide, capped so that 32dp of the screen stays free; e.g. with a
            // 720px screen at density 2, 414dp is 828px and 720 - 64 = 656px wins.
            val itemMaxWidth = Utils.convertDpToPixel(414f, context).toInt().coerceAtMost(screenWidth - Utils.convertDpToPixel(32f, context).toInt())

            var layoutParams = LinearLayout.LayoutParams(itemMaxWidth, holder.container.layoutParams.height)

            // Only the first card gets a 16dp left edge margin.
            val marginLeft = if (position == 0) Utils.convertDpToPixel(16f, context).toInt() else 0

            // The last card gets a 16dp right edge margin and every other card gets 8dp, so cards
            // are 8dp apart; a single card is both first and last, so it gets 16dp on both sides.
            val marginRight = if(position == itemCount - 1) Utils.convertDpToPixel(16f, context).toInt() else if (position == 0) Utils.convertDpToPixel(8f, context).toInt() else Utils.convertDpToPixel(8f, context).toInt()

            layoutParams.setMargins(marginLeft, Utils.convertDpToPixel(16f, context).toInt(), marginRight, 0)
            holder.container.layoutParams = layoutParams
        }

        // Mode 2 keeps the current size and adds 16dp on the left, top and right, with none at the
        // bottom.
        if (layoutMode == 2) {
            var layoutParams = LinearLayout.LayoutParams(holder.container.layoutParams.width, holder.container.layoutParams.height)
            layoutParams.setMargins(Utils.convertDpToPixel(16f, context).toInt(), Utils.convertDpToPixel(16f, context).toInt(), Utils.convertDpToPixel(16f, context).toInt(), Utils.convertDpToPixel(0f, context).toInt())
            holder.container.layoutParams = layoutParams
        }

        val item = headerList[position]
        holder.bind(item)

        holder.container.setOnClickListener { view -> onCardClick(item, view) }
        // ACTION_UP is turned into a click on the inner list unless it ends a drag; other events
        // return false so the list still handles them.
        holder.itemsRecycler.setOnTouchListener { view, event -> onCardTouch(view, event) }
        // Reached through performClick from the touch listener, so a tap on the nested list
        // reports the same header as a tap on the card.
        holder.itemsRecycler.setOnClickListener { view -> onCardButtonClick(item, view) }
    }

    private fun onCardClick(item: PreOrderCampaignHeader, view: View) {
        // Throws if the header has no number.
        onHeaderCardClickListener.invoke(item.no!!)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onCardTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // A finger lifted at the end of a drag is left to the list to finish the scroll. A
                // view that is not a RecyclerView yields null here, so it is treated as a tap.
                if ((view as? RecyclerView)?.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return false
                }
                return view.performClick()
            }
            else -> {
                return false
            }
        }
    }

    private fun onCardButtonClick(item: PreOrderCampaignHeader, view: View) {
        onHeaderCardClickListener.invoke(item.no!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_campaign, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * Inner, so binding can use the adapter's realm, context and layoutMode.
     */
    inner class HeaderViewHolder(private val headerView: View): RecyclerView.ViewHolder(headerView) {

        val container: LinearLayout = headerView.findViewById(R.id.container)
        val itemsRecycler: RecyclerView = headerView.findViewById(R.id.dropdown_list)

        fun bind(header: PreOrderCampaignHeader) {

            val campaignName: AppCompatTextView = headerView.findViewById(R.id.poc_name)
            val campaignNo: AppCompatTextView = headerView.findViewById(R.id.poc_no)
            val campaignItems: RecyclerView = headerView.findViewById(R.id.dropdown_list)
            val campaignItemsCount: AppCompatTextView = headerView.findViewById(R.id.items_count)
            val campaignItemsMore: TranslatableTextView = headerView.findViewById(R.id.dropdown_tap)

            // Edits the params set in onBindViewHolder: mode 1 fills the parent's height and mode
            // 2 fills its width, while any other mode leaves them as they are.
            val layoutParams: ViewGroup.LayoutParams? = container.layoutParams
            when(layoutMode) {
                1 -> {
                    layoutParams?.height = LinearLayout.LayoutParams.MATCH_PARENT
                }
                2 -> {
                    layoutParams?.width = LinearLayout.LayoutParams.MATCH_PARENT
                }
            }
            container.layoutParams = layoutParams

            campaignName.text = header.name
            campaignNo.text = "#${header.no}"

            val campaignQuery = realm.where(PreOrderCampaignHeader::class.java)
            // If no stored header has this number, campaign is null and the card shows an empty
            // item list.
            val campaign = campaignQuery.equalTo("no", header.no!!).findFirst() as PreOrderCampaignHeader?

            // Keep lines whose unit the item offers; base-unit lines are skipped when base unit sales
            // are not allowed, unless the base unit is also the sales unit
            val campaignLines = ArrayList<PreOrderCampaignLine>()
                campaign?.preOrderCampaignLines?.let {
                    for (line in it) {
                    val itemQuery = Item.getItemsQuery(realm, false)?.equalTo("id", line.itemId)?.and()?.findFirst() as Item?
                        itemQuery?.let {
                            for (unit in it.itemUnitOfMeasures!!) {
                            if (line.unitOfMeasureCode == unit.code) {
                                if (!Utils.getAppSetting()?.baseUnitOfMeasureSalesAllowed!!) {
                                    // The line is dropped only when its unit is the base unit and
                                    // the sales unit differs; e.g. base PCS, sales BOX drops a PCS
                                    // line, but base and sales both PCS keeps it.
                                    if (!(it.objBaseUnitOfMeasure?.code == line.unitOfMeasureCode && it.objSalesunitOfMeasure?.code != it.objBaseUnitOfMeasure?.code)) {
                                        campaignLines.add(line)
                                    }
                                } else {
                                    campaignLines.add(line)
                                }
                            }
                        }
                    }
                }
            }

            // Holds one item per kept line, so an item with several kept lines appears more than
            // once; lines whose item is not found are skipped.
            val itemList = RealmList<Item>()
            for (line in campaignLines) {
                val campaignItem = Item.getItemsQuery(realm, false)?.and()?.equalTo("id", line.itemId)?.findFirst() as Item?
                if (campaignItem != null) {
                    itemList.add(campaignItem)
                }
            }

            // The nested list shows only the first five items.
            val dropdownAdapter = PreOrderItemsAdapter(itemList.take(5))

                campaignItems.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                campaignItems.adapter = dropdownAdapter

            // E.g. eight items show five cards plus "+ 3" and the tap label; with five or fewer
            // items, both are hidden.
            if (itemList.size > 5) {
                campaignItemsCount.text = "+ ${itemList.size - 5}"
                campaignItemsCount.visibility = View.VISIBLE
                campaignItemsMore.visibility = View.VISIBLE
            } else {
                campaignItemsCount.visibility = View.GONE
                campaignItemsMore.visibility = View.GONE
            }
        }
    }
}
