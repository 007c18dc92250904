/*
 * Handles basket results for one item row. onBasketError animates the row's image, passing true,
 * only when the adapter's isShowPrices flag is set; it then sets the flag and redraws the row's
 * count and buttons. onBasketChanged shows the failure message in a snackbar and clears the flag,
 * so one later animation is skipped.
 */
package com.aldatix.item.adapter

import android.widget.ImageView
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.models.Item
import com.aldatix.shared.ActionButtonDecorator

internal class AddItemSnackBarCallbackTwo(
    private val adapter: ItemsAdapter,
    private val view: ImageView,
    private val item: Item,
    private val holder: ItemsAdapter.ViewHolder
) : BasketListener {
    override fun onBasketError(param: String?) {
        // Animation of View
        if (adapter.isShowPrices)
            // The assignment after this if runs on every call, so a skipped animation still leaves
            // the flag true for the next call.
            if (adapter.context is BaseActivity)
                (adapter.context as BaseActivity).basketAnimation(view, true)
        adapter.isShowPrices = true
        ActionButtonDecorator.updateItemViewStatus(
            item,
            holder.tvAddedItemCount!!,
            holder.btnMinus,
            holder.btnShoppingCart!!
        )
    }

    override fun onBasketChanged(failure: BasketManager.BasketError) {
        // Show Snackbar
        DialogManager(adapter.context).showSnackBar(failure.message)
        adapter.isShowPrices = false
    }
}
