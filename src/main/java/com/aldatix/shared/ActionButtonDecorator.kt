/*
 * Wires an item row's plus and minus buttons to the shared BasketManager, opens a dialog for
 * typing a new quantity, and redraws the row from the basket. Each basket call passes the item, a
 * unit (the given one, else one of the item's own units), an empty string and 0, plus a
 * BasketListener whose onBasketChanged shows returnError's message and whose onBasketError
 * refreshes the views or the list. updateItemViewStatus reads the quantity back, sets visibility
 * and the minus button's activated flag. The minus listener then reads that flag to choose between
 * deleting the line and decreasing it by one.
 */
package com.aldatix.shared

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Item
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.KeyboardUtils
import com.aldatix.shared.utils.Utils

/**
 * Holds no state of its own; all quantities are read from and written to BasketManager.
 */
object ActionButtonDecorator {
    /** A row's refresh after the count dialog: the changed position, its view, and whether the row stays. */
    interface ItemChangedFunction : (Int) -> Unit {
        fun invoke(position: Int, view: View?, needUpdate: Boolean)

        /**
         * Forwards the one-argument call with a null view and needUpdate true, so an
         * implementation can be passed wherever a plain (Int) -> Unit refresh is expected, such as
         * changeCountDialogShow.
         */
        override fun invoke(p1: Int) = invoke(p1, null, true)
    }

    fun addActionsButtonEvents(
        item: Item,
        context: Context,
        imgLogo: ImageView,
        btnMinus: Button,
        btnPlus: Button,
        btnShoppingCart: AppCompatImageView,
        tvAddedItemCount: AppCompatTextView,
        unitOfMeasure: UnitOfMeasure?,
    ) {
        // Adds 1.0 of the chosen unit; if both the given unit and the item's sales unit are null,
        // the click does nothing.
        btnPlus.setOnClickListener {
            val selectedUnitOfMeasure = unitOfMeasure ?: item.salesUnitOfMeasure

            selectedUnitOfMeasure?.let { unit ->
                BasketManager.increaseItem(
                    item, 1.0, unit, "", 0,
                    object : BasketListener {
                        override fun onBasketChanged(returnError: BasketManager.BasketError) {
                            DialogManager(context).showMessageDialog(
                                LocalizedStrings.getString("Error"),
                                returnError.message, LocalizedStrings.getString("OK"),
                                true,
                                null,
                                null,
                                false,
                                null,
                                false,
                            )
                        }

                        override fun onBasketError(errorMessage: String?) {
                            (context as? BaseActivity)?.basketAnimation(imgLogo, false)
                            // Redraws the row from the basket so the count, cart icon and minus
                            // button match the new quantity.
                            updateItemViewStatus(item, tvAddedItemCount, btnMinus, btnShoppingCart, unitOfMeasure)
                        }
                    },
                )
            }
        }
        btnMinus.setOnClickListener {
            // Stays disabled while this handler runs and is re-enabled at its end, whether or not
            // a unit was found.
            btnMinus.isEnabled = false
            // The flag comes from updateItemViewStatus: at quantity 0.5 it is false, so the whole
            // line is deleted; at 2.0 it is true, so 1.0 is subtracted instead.
            if (!btnMinus.isActivated) {
                val selectedUnitOfMeasure = unitOfMeasure ?: item.objSalesunitOfMeasure

                selectedUnitOfMeasure?.let { unit ->
                    BasketManager.deleteItem(
                        item,
                        unit,
                        "",
                        0,
                        object : BasketListener {
                            override fun onBasketChanged(returnError: BasketManager.BasketError) {
                                DialogManager(context).showSnackBar(returnError.message)
                            }

                            override fun onBasketError(errorMessage: String?) {
                                (context as? BaseActivity)?.basketAnimation(imgLogo, true)
                                updateItemViewStatus(item, tvAddedItemCount, btnMinus, btnShoppingCart, unitOfMeasure)
                            }
                        },
                    )
                }
            } else {
                val selectedUnitOfMeasure = unitOfMeasure ?: item.objSalesunitOfMeasure

                selectedUnitOfMeasure?.let { unit ->
                    BasketManager.decreaseItem(
                        item, 1.0, unit, "", 0,
                        object : BasketListener {
                            override fun onBasketChanged(returnError: BasketManager.BasketError) {
                                DialogManager(context).showSnackBar(returnError.message)
                            }

                            override fun onBasketError(errorMessage: String?) {
                                if (context is BaseActivity) {
                                    context.basketAnimation(imgLogo, true)
                                }
                                updateItemViewStatus(item, tvAddedItemCount, btnMinus, btnShoppingCart, unitOfMeasure)
                            }
                        },
                    )
                }
            }
            btnMinus.isEnabled = true
        }
    }

    fun changeCountDialogShow(
        context: Context,
        item: Item,
        position: Int,
        unitOfMeasure: UnitOfMeasure?,
        refresh: (Int) -> Unit,
    ) {
        // The quantity of the basket line in the unit the dialog sets (the given unit, else the sales
        // unit); if several lines match, the last wins. With no match the value stays 0.0.
        var preValue = 0.0
        val basketItems = BasketManager.salesLines
        for (basketItem in basketItems) {
            // Units are matched by id; when the line's unit and the chosen unit both resolve to
            // null, null == null also counts as a match.
            if (basketItem.item == item && basketItem.unitOfMeasure?.id == (unitOfMeasure ?: item.salesUnitOfMeasure)?.id) {
                preValue = basketItem.quantity
            }
        }
        var preValueStr = Utils.getDoubleToShow(preValue)
        // Forces the prefilled text to "0" when no quantity was found, whatever getDoubleToShow
        // renders for 0.0.
        if (preValue == 0.0) {
            preValueStr = "0"
        }
        val dialogManager = DialogManager(context)
        dialogManager.showInputDialog(
            LocalizedStrings.getString("Basket"),
            LocalizedStrings.getString("EnterNewQuantity"),
            LocalizedStrings.getString("OK"),
            true,
            true,
            preValueStr,
            "",
            KeyboardUtils.getInputType(),
            null,
        ) { userText ->
            if (userText.isEmpty()) return@showInputDialog
            // The user text goes through Utils.checkStringNumber and the result reaches setItem as
            // a string; nothing is parsed here.
            val realValueStr = Utils.checkStringNumber(userText)

            val selectedUnitOfMeasure = unitOfMeasure ?: item.salesUnitOfMeasure

            selectedUnitOfMeasure?.let { unit ->
                BasketManager.setItem(
                    item,
                    realValueStr,
                    unit,
                    "",
                    0,
                    object : BasketListener {
                        override fun onBasketChanged(returnError: BasketManager.BasketError) {
                            // Only a toast is shown, so the dialog stays open for another try.
                            dialogManager.showToast(returnError.message, LocalizedStrings.getString("OK"), true, true)
                        }

                        override fun onBasketError(errorMessage: String?) {
                            // Closes the dialog first, then lets the caller redraw the changed
                            // position.
                            dialogManager.hide()
                            refresh.invoke(position)
                        }
                    },
                )
            }
        }
    }

    fun updateItemViewStatus(
        item: Item,
        tvAddedItemCount: TextView,
        btnMinus: Button,
        btnShoppingCart: AppCompatImageView,
        unitOfMeasure: UnitOfMeasure? = null,
    ) {
        val selectedUnitOfMeasure = unitOfMeasure ?: item.objSalesunitOfMeasure
        // Null when no unit can be chosen; -1.0 is passed through as the last argument.
        val count = selectedUnitOfMeasure?.let {
            BasketManager.getBasketQuantityOfItem(item, it, "", 0, -1.0)
        }
        // A null count is not 0.0, so with no unit the minus button shows, the cart icon hides and
        // the count text shows.
        if (count != 0.0) {
            btnMinus.visibility = View.VISIBLE
        } else {
            btnMinus.visibility = View.GONE
        }

        if (count == 0.0) {
            btnShoppingCart.visibility = View.VISIBLE
            tvAddedItemCount.visibility = View.GONE
        } else {
            btnShoppingCart.visibility = View.GONE
            tvAddedItemCount.visibility = View.VISIBLE
        }
        // The text becomes null when no unit was found.
        tvAddedItemCount.text = count?.let { Utils.getDoubleToShowMax3DigitMin0Digit(it) }

        // A quantity between 0 and 1 leaves the minus button inactive, so it removes the item
        count?.let {
            // At 0.5 this is false, at 1.0 or 0.0 it is true.
            btnMinus.isActivated = !(it < 1.0 && it > 0.0)
        }
    }
}
