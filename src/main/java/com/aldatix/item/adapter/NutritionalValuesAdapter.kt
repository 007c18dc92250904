/*
 * Shows each entry of the given list as a row with its name and value; the list is read by
 * position and never changed here.
 */
package com.aldatix.item.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.models.NutritionalValue

/** The rows of the nutritional values tab: name and value of each entry (a null entry shows an empty row). */
class NutritionalValuesAdapter(private val nutritionalValues: List<NutritionalValue?>) :
    RecyclerView.Adapter<NutritionalValuesAdapter.NutritionalValueViewHolder>() {

    /**
     * Holds the two text views found once per inflated row, so binding does not search the layout
     * again.
     */
    class NutritionalValueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvNutritionName)
        val tvValue: TextView = view.findViewById(R.id.tvNutritionValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NutritionalValueViewHolder =
        NutritionalValueViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.nutritional_value_row, parent, false))

    override fun onBindViewHolder(holder: NutritionalValueViewHolder, position: Int) {
        // A null entry still takes a row. Both texts are set to null, which a TextView shows as
        // empty, so old text from a recycled row does not remain.
        val nutritionalValue = nutritionalValues[position]
        holder.tvName.text = nutritionalValue?.name
        holder.tvValue.text = nutritionalValue?.value
    }

    override fun getItemCount(): Int = nutritionalValues.size
}
