package com.aldatix.item.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.managers.BasketManager
import com.aldatix.models.Item
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.Utils
import io.realm.Realm
import pricing.PriceCalculator

/**
 * The units of measure to choose from on the product screen and in the pre-order dialog: one row
 * per unit (icon, name with its size, price), the selected one marked. With campaign lines (index
 * aligned with the units) a row shows its line's price, otherwise the unit's list price; with
 * showBasketQuantity it also shows how much of the unit is in the basket. A tap selects the row
 * (while selectable) and reports the unit, its campaign line and its position.
 */
class UnitOfMeasureAdapter(
    private val realm: Realm,
    private val context: Context,
    private var selectedCode: String,
    private val item: Item,
    private val unitOfMeasures: ArrayList<UnitOfMeasure>,
    private val campaignLines: ArrayList<PreOrderCampaignLine>?,
    private val showBasketQuantity: Boolean,
    private val onSelected: (UnitOfMeasure, PreOrderCampaignLine?, Int) -> Unit,
) : RecyclerView.Adapter<UnitOfMeasureAdapter.UnitOfMeasureViewHolder>() {

    private var selectable = true

    class UnitOfMeasureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioSelected: RadioButton = view.findViewById(R.id.radioUnitOfMeasure)
        val imgUnit: ImageView = view.findViewById(R.id.imgUnitOfMeasure)
        val tvName: TextView = view.findViewById(R.id.tvUnitOfMeasureName)
        val tvPrice: TextView = view.findViewById(R.id.tvUnitOfMeasurePrice)
        val tvBasketQuantity: TextView = view.findViewById(R.id.tvUnitOfMeasureBasketQuantity)
    }

    fun getSelectedCode(): String = selectedCode

    fun setSelectedCode(code: String) {
        selectedCode = code
    }

    /** Selects the unit with this code (the caller redraws). */
    fun selectUnitOfMeasure(code: String) {
        selectedCode = code
    }

    /** Position of the selected unit; the first when its code is not in the list. */
    fun getSelectedPosition(): Int = unitOfMeasures.indexOfFirst { it.code == selectedCode }.coerceAtLeast(0)

    /** While false, taps select nothing. */
    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitOfMeasureViewHolder =
        UnitOfMeasureViewHolder(LayoutInflater.from(context).inflate(R.layout.unit_of_measure_row, parent, false))

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onBindViewHolder(holder: UnitOfMeasureViewHolder, position: Int) {
        val unitOfMeasure = unitOfMeasures[position]
        val campaignLine = campaignLines?.getOrNull(position)
        holder.radioSelected.isChecked = position == getSelectedPosition()
        holder.imgUnit.setImageResource(unitOfMeasure.unitOfMeasureDrawable)
        holder.tvName.text = item.getMeasureTextForUnit(unitOfMeasure)
        holder.tvPrice.text = if (campaignLine != null) {
            Utils.getMoney(campaignLine.price)
        } else {
            PriceCalculator.getInstance().calculatePrice(item, unitOfMeasure, null, null)?.let { Utils.getMoney(it.price) }
        }
        if (showBasketQuantity) {
            val basketQuantity = BasketManager.getBasketQuantityOfItem(item, unitOfMeasure, "", 0, -1.0)
            holder.tvBasketQuantity.visibility = if (basketQuantity > 0) View.VISIBLE else View.GONE
            holder.tvBasketQuantity.text = Utils.getDoubleToShow(basketQuantity)
        } else {
            holder.tvBasketQuantity.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            if (!selectable) return@setOnClickListener
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedCode = unitOfMeasures[index].code ?: selectedCode
            notifyDataSetChanged()
            onSelected(unitOfMeasures[index], campaignLines?.getOrNull(index), index)
        }
    }

    override fun getItemCount(): Int = unitOfMeasures.size
}
