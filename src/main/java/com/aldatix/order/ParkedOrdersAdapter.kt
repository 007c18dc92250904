/*
 * Lists parked sales headers as rows showing amount, date, an optional comment and a shortened id,
 * and passes a tapped row's header to delegate. loadData replaces the list only when it gets a
 * non-null one, then redraws. The item count is zero until the first non-null load.
 */
package com.aldatix.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.models.SalesHeader
import com.aldatix.shared.utils.Utils
import io.realm.Realm

class ParkedOrdersAdapter(val realm: Realm) : RecyclerView.Adapter<ParkedOrdersAdapter.ViewHolder>() {
	var delegate: ParkStateListener? = null
	private var parkedOrders: List<SalesHeader>? = null

	override fun getItemCount(): Int {
		return parkedOrders?.size ?: 0
	}

	/**
	 * A null argument keeps the current list but still triggers a full redraw.
	 */
	fun loadData(parkedOrders: List<SalesHeader>?) {
		parkedOrders?.let {
			this.parkedOrders = it
		}
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		parkedOrders?.let {
			val order = it[position]
			if (order != null) {
				holder.bind(order)
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.row_parked_order, parent, false)
		return ViewHolder(view)
	}

	/**
	 * Returns the position as the id, so an id follows the row's place, not the order it shows.
	 */
	override fun getItemId(i: Int): Long {
		return i.toLong()
	}

	interface ParkStateListener {
		fun onClickChangeParkState(salesHeader: SalesHeader?)
	}

	/**
	 * Declared inner so that bind can reach the adapter's delegate. Each view lookup happens once
	 * per holder, not on every bind.
	 */
	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private var commentText: AppCompatTextView?
		private var idText: AppCompatTextView?
		private var dateText: AppCompatTextView?
		private var amountText: TextView?
		private var container: LinearLayout?

		init {
			amountText = itemView.findViewById(R.id.row_amount)
			commentText = itemView.findViewById(R.id.row_comment)
			idText = itemView.findViewById(R.id.row_id)
			dateText = itemView.findViewById(R.id.row_date)
			container = itemView.findViewById(R.id.container)
		}

		fun bind(salesHeader: SalesHeader) {
			// amountText must be present; a null value throws here.
			amountText!!.text = Utils.getMoneyWith2Digits(salesHeader.amount)
			dateText?.text = Utils.orderDateFormat.format(salesHeader.date)
			commentText?.text = salesHeader.comment
			// A null or empty comment hides the text view, so blank comments take no space.
			commentText?.visibility = if (!salesHeader.comment.isNullOrEmpty()) View.VISIBLE else View.GONE
			// delegate is read when the click happens, so a listener assigned after binding still
			// receives it.
			container?.setOnClickListener { delegate?.onClickChangeParkState(salesHeader) }
			// This shows "#" plus at most the first ten characters; a null id shows "#null".
			idText?.text = "#" + salesHeader.id?.take(10)
		}
	}
}
