/*
 * Keeps its own list of customers and supplies it to a list or grid view, one row per customer,
 * with the item id equal to the row position. setData replaces the whole list and tells the view
 * to redraw. getView either inflates a new row or reuses a recycled one. A ViewHolder stored in
 * the row's tag caches the row's child views, so a reused row skips the view lookups. Drawing any
 * row requires delegate to be set first.
 */
package com.aldatix.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.aldatix.R
import com.aldatix.models.Customer

internal class CustomersAdapter(context: Context?) : BaseAdapter() {
    private val layoutInflater: LayoutInflater
    /**
     * The adapter owns this copy, so later changes to the list passed to setData do not show until
     * setData is called again.
     */
    private val data = ArrayList<Customer>()
    var delegate: Callback? = null
    /**
     * Clears before copying, so a null argument throws only after the old rows are already gone;
     * an empty list leaves zero rows.
     */
    fun setData(data: List<Customer>?) {
        this.data.clear()
        this.data.addAll(data!!)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Customer {
        return data[position]
    }

    /**
     * Ids are positions, so the same customer gets a different id after setData reorders the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val localConvertView: View
        val holder: ViewHolder

        // A new row caches every child view in a ViewHolder stored as its tag; a recycled row
        // reads that holder back, which only works because every row passed in here was built by
        // this branch.
        if (convertView == null) {
            holder = ViewHolder()
            localConvertView = layoutInflater.inflate(R.layout.gridview_customers_list_item, null)
            holder.firstLabel =
                localConvertView.findViewById<TextView>(R.id.customers_list_item_first_label_text_view)
            holder.secondLabel =
                localConvertView.findViewById<TextView>(R.id.customers_list_item_second_label_text_view)
            holder.thirdLabel = localConvertView.findViewById<TextView>(R.id.customers_list_item_third_label_text_view)
            holder.fourthLabel =
                localConvertView.findViewById<TextView>(R.id.customers_list_item_fourth_label_text_view)
            holder.fifthLabel = localConvertView.findViewById<TextView>(R.id.customers_list_item_fifth_label_text_view)
            holder.sixthLabel = localConvertView.findViewById<TextView>(R.id.customers_list_item_sixth_label_text_view)
            holder.seventhLabel =
                localConvertView.findViewById<TextView>(R.id.customers_list_item_seventh_label_text_view)
            holder.eighthLabel = localConvertView.findViewById<TextView>(R.id.customers_list_item_eighth_label_text_view)
            holder.divider = localConvertView.findViewById(R.id.customers_list_item_divider_view)
            holder.icon = localConvertView.findViewById<ImageView>(R.id.customers_list_item_icon_view)
            holder.container = localConvertView.findViewById<RelativeLayout>(R.id.customers_list_item_container)
            localConvertView.tag = holder
        } else {
            localConvertView = convertView
            holder = localConvertView.tag as ViewHolder
        }
        // Throws for a position outside 0 until getCount().
        getItem(position)

        // rows can only be drawn once a delegate is set
        delegate!!

        return localConvertView
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows avoid repeated
     * findViewById calls.
     */
    private inner class ViewHolder {
        var firstLabel: TextView? = null
        var secondLabel: TextView? = null
        var thirdLabel: TextView? = null
        var fourthLabel: TextView? = null
        var fifthLabel: TextView? = null
        var sixthLabel: TextView? = null
        var seventhLabel: TextView? = null
        var eighthLabel: TextView? = null
        var divider: View? = null
        var icon: ImageView? = null
        var container: RelativeLayout? = null
    }

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    private fun getViewLambda0(adapter: CustomersAdapter, text: String, view: View?) {
        adapter.javaClass
    }

    private fun getViewLambda3(adapter: CustomersAdapter, text: String, view: View?) {
        adapter.javaClass
    }

    interface Callback
}
