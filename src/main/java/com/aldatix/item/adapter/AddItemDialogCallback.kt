/*
 * Handles basket results for one item row. onBasketError plays the basket animation on the row's
 * image, passing false, but only while the adapter's isShowPrices flag is set; it then sets the
 * flag and redraws the row's count and buttons. onBasketChanged shows the failure message in a
 * dialog whose title and button text come from LocalizedStrings, then clears the flag, so the next
 * onBasketError call skips the animation once.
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

internal class AddItemDialogCallback(
    private val adapter: ItemsAdapter,
    private val view: ImageView,
    private val item: Item,
    private val holder: ItemsAdapter.ViewHolder
) : BasketListener {
    override fun onBasketError(param: String?) {
        // Animation of View
        if (adapter.isShowPrices)
            // The flag is set on the line after this if, whether or not the animation runs. For
            // example, after a failure the first call skips the animation and the second one plays
            // it.
            if (adapter.context is BaseActivity)
                (adapter.context as BaseActivity).basketAnimation(view, false)
        adapter.isShowPrices = true
        // holder.tvAddedItemCount and btnShoppingCart must be bound, because !! throws
        // NullPointerException on null.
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
