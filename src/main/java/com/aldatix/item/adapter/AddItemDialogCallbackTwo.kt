/*
 * Handles basket results for one item row. onBasketError animates the row's image, passing false,
 * only while the adapter's isShowPrices flag is set; it then sets the flag and refreshes the row's
 * count and buttons. onBasketChanged shows the failure message in a dialog whose title and button
 * text come from LocalizedStrings, then clears the flag, so one later onBasketError call skips the
 * animation.
 */
package com.aldatix.item.adapter

import android.widget.ImageView
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Item
import com.aldatix.shared.ActionButtonDecorator

internal class AddItemDialogCallbackTwo(
    private val adapter: ItemsAdapter,
    private val view: ImageView,
    private val item: Item,
    private val holder: ItemsAdapter.ViewHolder
) : BasketListener {
    override fun onBasketError(param: String?) {
        // Animation of View
        if (adapter.isShowPrices)
            // The assignment after this if runs even when the animation is skipped or the context
            // is not a BaseActivity, so the flag always ends up true here.
            if (adapter.context is BaseActivity)
                (adapter.context as BaseActivity).basketAnimation(view, false)
        adapter.isShowPrices = true
        // Throws NullPointerException if the holder's count view or cart button is null, because
        // of the !! assertions.
        ActionButtonDecorator.updateItemViewStatus(
            item,
            holder.tvAddedItemCount!!,
            holder.btnMinus,
            holder.btnShoppingCart!!
        )
    }

    override fun onBasketChanged(failure: BasketManager.BasketError) {
        // Show error dialog
        DialogManager(adapter.context).showMessageDialog(
            LocalizedStrings.getString("Error"),
            failure.message,
            LocalizedStrings.getString("OK"),
            true,
            null,
            null,
            false,
            null,
            false
        )
        adapter.isShowPrices = false
    }
}
