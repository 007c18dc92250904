/*
 * Binds a list of PostedHeader invoices to rows. setItems swaps the list and redraws, and
 * InvoiceViewHolder.bind fills the texts of one row. onBindViewHolder wires the row and its PDF
 * button to the listener for the invoice bound there. A null list counts as empty, and taps go
 * nowhere while no listener is set.
 */
package com.aldatix.invoice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.PostedHeader
import com.aldatix.shared.utils.Utils

/**
 * Lists invoices (PostedHeader) as rows like the order rows: status, "#" and the first ten
 * characters of the id, date, gross and remaining amount ("-" when the user may not see prices),
 * and a PDF button. A row tap and the PDF button go to the [InvoiceListener].
 */
class InvoicesAdapter(private val context: Context) : RecyclerView.Adapter<InvoicesAdapter.InvoiceViewHolder>() {

    interface InvoiceListener {
        fun onInvoiceSelected(invoice: PostedHeader)
        fun onDownloadPdfButtonPressed(invoice: PostedHeader)
    }

    private var listener: InvoiceListener? = null
    /**
     * Null until setItems is called, and again after setItems(null); getItemCount then gives 0.
     */
    private var invoices: List<PostedHeader>? = null

    fun setListener(listener: InvoiceListener?) {
        this.listener = listener
    }

    /** Replaces the list and redraws every row; null counts as empty. */
    fun setItems(items: List<PostedHeader>?) {
        invoices = items
        notifyDataSetChanged()
    }

    fun getItems(): List<PostedHeader>? = invoices

    override fun getItemCount(): Int = invoices?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder =
        InvoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.view_edaf_cell_invoice, parent, false))

    override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
        // Returns without binding when the list is null.
        val invoice = invoices?.get(position) ?: return
        holder.bind(invoice)
        holder.itemView.setOnClickListener { listener?.onInvoiceSelected(invoice) }
        holder.pdfButton.setOnClickListener { listener?.onDownloadPdfButtonPressed(invoice) }
    }

    class InvoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val statusText: AppCompatTextView = itemView.findViewById(R.id.tv_status_title)
        private val idText: AppCompatTextView = itemView.findViewById(R.id.tv_order_name)
        private val dateText: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        private val amountText: AppCompatTextView = itemView.findViewById(R.id.tv_amount)
        private val remainingAmountText: AppCompatTextView = itemView.findViewById(R.id.tv_remaining_amount)
        /**
         * Public so the adapter can attach the PDF tap handler in onBindViewHolder.
         */
        val pdfButton: AppCompatImageView = itemView.findViewById(R.id.btn_pdf)

        fun bind(invoice: PostedHeader) {
            statusText.text = LocalizedStrings.translate(invoice.statusDescriptionKey)
            // At most ten characters of the id follow the "#", e.g. "PSI000012345" shows as
            // "#PSI0000123"; a null id shows just "#".
            idText.text = "#" + (invoice.postedHeaderId ?: "").take(10)
            dateText.text = invoice.date?.let { Utils.orderDateFormat.format(it) } ?: ""
            // Amounts show only when a current user exists and has showPrices set to true; a
            // missing user or false puts "-" in both amount fields.
            if (Utils.getUser()?.showPrices == true) {
                amountText.text = Utils.getMoneyWith2Digits(invoice.grossAmount.toDouble())
                remainingAmountText.text = Utils.getMoneyWith2Digits(invoice.remainingAmount.toDouble())
            } else {
                amountText.text = "-"
                remainingAmountText.text = "-"
            }
        }
    }
}
