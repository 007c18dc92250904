/*
 * Edits and submits the active basket's sales header held by BasketManager. initializeUIElements
 * binds the views and fills them from that header. The date picker and both submit buttons write
 * back into the header before anything is sent. Send validates first and shows the validation
 * message instead of sending, while Park sends without validation; both show a progress dialog
 * that the shared completion listener hides.
 */
package com.aldatix.basket.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.aldatix.R
import com.aldatix.base.BaseActivity
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.shared.views.EdafAppBar
import java.text.DateFormat
import java.util.Calendar

/**
 * Checkout of the active basket: the title from the extra "appBarTitle", the order comment and
 * the requested shipment date (both kept on the active sales header), then Send (the header is
 * validated and sent as an order) or Park (sent as a parked order). Success finishes the screen
 * with RESULT_OK; a refusal is shown in a message dialog.
 */
class BasketOperationsActivity : BaseActivity() {

    /**
     * These are lateinit and assigned in initializeUIElements, so touching them before it runs
     * throws.
     */
    private lateinit var appBar: EdafAppBar
    private lateinit var commentInput: EditText
    private lateinit var shipmentDateButton: Button
    private lateinit var sendButton: Button
    private lateinit var parkButton: Button

    /**
     * Shared by Send and Park. onBasketError hides the progress and ends the screen with
     * RESULT_OK, whereas onBasketChanged hides it and keeps the screen open, showing the
     * BasketError's message.
     */
    private val completion = object : BasketListener {
        override fun onBasketError(message: String?) {
            dialogManager.hide()
            setResult(Activity.RESULT_OK)
            finish()
        }

        override fun onBasketChanged(error: BasketManager.BasketError) {
            dialogManager.hide()
            showError(error.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basket_operations)
    }

    override fun initializeUIElements() {
        appBar = findViewById(R.id.appBar)
        commentInput = findViewById(R.id.basketComment)
        shipmentDateButton = findViewById(R.id.requestedShipmentDate)
        sendButton = findViewById(R.id.sendOrderButton)
        parkButton = findViewById(R.id.parkOrderButton)

        appBar.appBarTitleView?.text = intent.getStringExtra("appBarTitle")
        appBar.backButton?.visibility = View.VISIBLE
        appBar.backLayout?.setOnClickListener { finish() }

        // The comment field starts from the stored header comment, so reopening the screen shows
        // what was typed before.
        val header = BasketManager.salesHeader
        commentInput.hint = LocalizedStrings.translate("Comment")
        commentInput.setText(header.comment)
        showShipmentDate()
        shipmentDateButton.setOnClickListener { pickShipmentDate() }

        sendButton.text = LocalizedStrings.translate("SendOrder")
        parkButton.text = LocalizedStrings.translate("ParkOrder")
        sendButton.setOnClickListener { sendOrder() }
        parkButton.setOnClickListener { parkOrder() }
    }

    /**
     * Shows the stored date in the device's default date format, or the translated
     * "RequestedShipmentDate" label when no date is set.
     */
    private fun showShipmentDate() {
        val date = BasketManager.salesHeader.requestedShipmentDate
        shipmentDateButton.text = date?.let { DateFormat.getDateInstance().format(it) }
            ?: LocalizedStrings.translate("RequestedShipmentDate")
    }

    private fun pickShipmentDate() {
        // The dialog opens on the stored date when there is one, otherwise on today.
        val calendar = Calendar.getInstance()
        BasketManager.salesHeader.requestedShipmentDate?.let { calendar.time = it }
        DatePickerDialog(this, { _, year, month, day ->
            val picked = Calendar.getInstance()
            // The picked day is stored at 00:00:00.000 local time. DatePickerDialog's month is
            // zero-based like Calendar's, so it goes in unchanged; for example, March arrives as
            // 2.
            picked.set(year, month, day, 0, 0, 0)
            picked.set(Calendar.MILLISECOND, 0)
            BasketManager.setRequestedShipmentDateOfActiveSalesHeader(picked.time)
            showShipmentDate()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun sendOrder() {
        // The comment is written to the header before validation, so it is kept even when the send
        // is refused.
        BasketManager.setCommentOfActiveSalesHeader(commentInput.text.toString())
        val invalid = BasketManager.validateSalesHeader()
        if (invalid != null) {
            showError(invalid)
            return
        }
        dialogManager.showProgress()
        BasketManager.sendSalesHeaderToServer(BasketManager.salesHeader, this, null, completion, conSessionErrorListener)
    }

    /**
     * Parking skips validateSalesHeader, so a header that Send would refuse can still be parked.
     */
    private fun parkOrder() {
        BasketManager.setCommentOfActiveSalesHeader(commentInput.text.toString())
        dialogManager.showProgress()
        BasketManager.sendParkedHeaderToServer(BasketManager.salesHeader, completion)
    }

    private fun showError(message: String) {
        dialogManager.showMessageDialog(
            LocalizedStrings.translate("Error"),
            message,
            LocalizedStrings.translate("OK"),
            true,
            null,
            null,
            false,
            null
        )
    }
}
