/*
 * Looks up a scanned barcode in the local Realm store and decides how to show the matches. The
 * code holds a view of the scanned string from BarcodeParser and queries CrossReference by the
 * primary barcode first, then by the secondary one. One visible match is either added straight to
 * the basket or opened in ModalActivity. Several visible matches open a selectable list dialog.
 * Cancelling that dialog can restart scanning through DialogCallback.
 */
package com.aldatix.shared.utils

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.navigation.NavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.EdafApplication
import com.aldatix.R
import com.aldatix.item.adapter.ItemAdapter
import com.aldatix.libraries.core.barcode.parser.BarcodeParser
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.BarcodeResult
import com.aldatix.models.CrossReference
import com.aldatix.models.Item
import com.aldatix.shared.ModalActivity
import com.aldatix.shared.activities.BarcodeScannerActivity
import kotlin.jvm.internal.Ref.ObjectRef

object Barcode {

    /**
     * Each callback writes into the shared ObjectRef, so showItemFromBarcode can read the text
     * after increaseItem returns. That value is empty if neither callback has run by then.
     * onBasketChanged stores the failure's message, and onBasketError stores the item name
     * followed by the localized added message.
     */
    class AddToBasketCallback(private val msg: ObjectRef<String>, private val itemName: String?): BasketListener {
        override fun onBasketChanged(failure: BasketManager.BasketError) { msg.element = failure.message }
        override fun onBasketError(errorMessage: String?) {
            msg.element = itemName + " " + LocalizedStrings.instance.get("AddedToBasketMessage")
        }
    }

    class DialogCallback: DialogManager.DialogHandlers {
        override fun onCancel() {
            super.onCancel()
            // A null user yields null, which is not equal to false, so scanning restarts only when
            // the flag is explicitly false.
            if (Utils.getUser()?.autoCloseScannerAfterItemFoundStatus == false) {
                BarcodeScannerActivity.getMainActivity()?.readBarcode(null)
            }
        }
    }


    /**
     * Builds a RecyclerView of the given items inside a cancelable dialog. A tap on a row opens
     * that item in ModalActivity.
     */
    private fun showMultipleItemListFromBarcode(
        context: Context,
        dialogManager: DialogManager,
        listItem: ArrayList<Item>,
        count: String,
        navController: NavController?,
        fromCamera: Boolean
    ) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val scannerDialogView = LayoutInflater.from(context).inflate(R.layout.scanmodel, null)
        val rv = scannerDialogView.findViewById<RecyclerView>(R.id.recylerViewItems)
        // The row tap sends the same extras as the single-match path in showItemFromBarcode, but
        // takes the id from the Item itself.
        val onClickListener = { item: Item ->
            dialogManager.hide()
            val intentForModal = Intent(context, ModalActivity::class.java)
            intentForModal.putExtra("fromCamera", fromCamera)
            intentForModal.putExtra("itemId", item.id)
            intentForModal.putExtra("modalType", 0)
            intentForModal.putExtra("count", count)
            context.startActivity(intentForModal)
        }
        rv.adapter = ItemAdapter(listItem, onClickListener)
        rv.layoutManager = layoutManager
        rv.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val message = LocalizedStrings.instance.get("SelectItem")
        // The dialog shows only a cancel button and can also be dismissed by back or an outside
        // touch. Every cancel route goes through DialogCallback.
        dialogManager.showCancelableViewDialog(
            message,
            "",
            scannerDialogView,
            isCancelButtonVisible = true,
            isOkButtonVisible = false,
            isCancelable = true,
            isTouchOutsideCancelable = true,
            DialogCallback(),
            notHideWhenPressedOkButton = false
        )
    }

    /**
     * Convenience overload: fromCamera is passed as false and the BarcodeResult is discarded.
     */
    fun showItemFromBarcode(context: Context?, barCode: String?,
                            navController: NavController?, dialogManager: DialogManager?) {
        showItemFromBarcode(context, barCode,false, navController, dialogManager)
    }

    fun showItemFromBarcode(
        context: Context?,
        barCode: String?,
        fromCamera: Boolean,
        navController: NavController?,
        dialogManager: DialogManager?
    ): BarcodeResult {
        // Without a context nothing can be shown, so the method returns an error with an empty
        // message before touching the dialog or the parser.
        if (context == null) {
            return BarcodeResult(error = true, message = "", itemFound = false)
        }

        dialogManager?.hide()
        val realm = EdafApplication.realm
        // Both a null barCode and a null parse result throw here.
        val parsingResult = BarcodeParser.getResultOf(barCode!!)!!
        // The primary lookup happens only when both the primary barcode and the Realm are present,
        // otherwise results starts as null.
        var results = if (parsingResult.primaryBarcode != null && realm != null) parsingResult.primaryBarcode?.let {
            CrossReference.getReferencesFromBarcode(realm, it)
        } else null

        // The secondary barcode is tried only when the primary lookup gave nothing.
        if ((results == null || results.size == 0) && parsingResult.secondaryBarcode != null){
            results = realm?.let { CrossReference.getReferencesFromBarcode(it, parsingResult.secondaryBarcode!!) }
        }

        // An absent count becomes an empty string. Later, "" means a quantity of 1.0, while a
        // parsed count of 3 becomes "3" and is added as 3.0.
        val count = if (parsingResult.count != null)  parsingResult.count.toString() else ""

        if (results == null || results.size == 0){
            return BarcodeResult(
                error = true,
                message = LocalizedStrings.instance.get("CouldNotFindItemWithBarcode"),
                itemFound = false
            )
        }

        if (results.size == 1){
            // An isHidden value of null counts as visible, and only an explicit true hides the
            // item.
            if (results[0]?.item != null && results[0]?.item?.isHidden != true){
                val user1 = Utils.getUser()
                if (user1 != null && user1.autoAddItemToBasket){
                    val msg = ObjectRef<String>()
                    msg.element = ""
                    // This throws if the item has no sales unit of measure.
                    val uom = results[0]?.item?.objSalesunitOfMeasure!!
                    val name = results[0]?.item?.itemName
                    results[0]?.item?.let { it ->
                        BasketManager.increaseItem(
                            it,
                            if (count.isEmpty()) 1.0 else count.toDouble(),
                            uom, "", 0,
                            AddToBasketCallback(msg, name)
                        )
                    }
                    return BarcodeResult(error = true, message = msg.element, itemFound = (results[0]?.item != null))
                }

                // The modal opens only when the match has both an itemId and a unitOfMeasureCode.
                // itemFound still reflects itemId alone.
                if (results[0]?.itemId != null && results[0]?.unitOfMeasureCode != null){
                    val intentForModal = Intent(context, ModalActivity::class.java)
                    intentForModal.putExtra("fromCamera", fromCamera)
                    intentForModal.putExtra("itemId", results[0]?.itemId)
                    intentForModal.putExtra("modalType", 0)
                    intentForModal.putExtra("count", count)
                    context.startActivity(intentForModal)
                }
                return BarcodeResult(error = false, message = "", itemFound = (results[0]?.itemId != null))
            } else {
                return BarcodeResult(
                    error = true,
                    message = LocalizedStrings.instance.get("ItemNotActive"),
                    itemFound = false
                )
            }
        } else {
            // The list opens when some match has a visible item, and lists the visible ones.
            for (crossReference in results) {
                // The first visible match triggers the dialog and the loop then returns. itemFound
                // checks only results[0], which may be a hidden item.
                if (crossReference.item != null && crossReference.item?.isHidden != true){
                    val listItems: ArrayList<Item> = ArrayList()
                    for (crossReferenceForItem in results) {
                        val item = crossReferenceForItem.item
                        if (item != null && item.isHidden != true){
                            listItems.add(item)
                        }
                    }
                    // dialogManager must be non-null on this path or it throws.
                    showMultipleItemListFromBarcode(context, dialogManager!!, listItems, count, navController, fromCamera)
                    return BarcodeResult(error = false, message = "", itemFound = (results[0]?.item != null))
                }
            }
            return BarcodeResult(
                error = true,
                message = LocalizedStrings.instance.get("ItemNotActive"),
                itemFound = false
            )
        }
    }
}
