/*
 * Reacts to basket results for a ProductDetailFragment, reading and changing that fragment's state
 * directly. Both callbacks make units of measure selectable again. onBasketError closes the
 * screen, and onBasketChanged reports the failure in a dialog.
 */
package com.aldatix.item.fragment

import android.content.Intent
import com.aldatix.basket.activity.FullscreenCountActivity
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.shared.utils.KeyboardUtils
import com.aldatix.shared.utils.Utils

class ProductDetailBasketCallback(private val fragment: ProductDetailFragment,private val quantity: Double) : BasketListener {

    /**
     * Besides re-enabling unit selection and hiding the keyboard, this closes the fragment. On
     * tablets whose user has showQuantityPanel on, it also opens FullscreenCountActivity to show
     * the quantity.
     */
    override fun onBasketError(message: String?) {
        fragment.unitOfMeasureAdapter.setSelectable(true)
        fragment.binding?.inputActionLayout?.edtNumberInput?.editText?.let { editText ->
            editText.clearFocus()
            KeyboardUtils.hideKeyboard(fragment.requireContext(), editText)
        }
        fragment.ensureClosingOfFragment()
        // On tablets, requires a user whose showQuantityPanel is non-null, because !! throws
        // otherwise.
        if (Utils.isTablet() && Utils.getUser()?.showQuantityPanel!!) {
            val intent = Intent(fragment.requireContext(), FullscreenCountActivity::class.java)
            val count = Utils.getDoubleToShow(quantity) + " " + fragment.selectedUnitOfMeasure!!.presentationName
            val posType =
                " (" + fragment.selectedUnitOfMeasure!!.quantityPer + " x " + fragment.item!!.objBaseUnitOfMeasure
                    ?.presentationName + ")"
            val posTypeForSendingInIntent =
                if (fragment.selectedUnitOfMeasure === fragment.item!!.objBaseUnitOfMeasure) "" else posType
            intent.putExtra("txt1s", count)
            intent.putExtra("txt2s", fragment.item!!.itemName)
            intent.putExtra("txt4s", posTypeForSendingInIntent)
            // The total quantity across the whole basket, followed by the translated word for
            // Piece.
            intent.putExtra(
                "txt3s",
                BasketManager.getTotalQuantityOfBasket().toString() + "  " + LocalizedStrings.translate(
                    "Piece"
                )
            )
            fragment.startActivity(intent)
        }
    }

    override fun onBasketChanged(failure: BasketManager.BasketError) {
        fragment.unitOfMeasureAdapter.setSelectable(true)

        // Shows the failure's message in a dialog with a translated Error title and OK button; the
        // remaining flags and nulls are passed as they stand.
        fragment.dialogManager2.showMessageDialog(
            LocalizedStrings.translate("Error"),
            failure.message,
            LocalizedStrings.translate("OK"),
            true,null, null, false, null, false
        )
    }
    }
