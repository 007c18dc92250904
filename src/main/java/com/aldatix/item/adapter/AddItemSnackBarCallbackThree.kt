package com.aldatix.item.adapter

import android.widget.ImageView
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.models.Item
import com.aldatix.shared.ActionButtonDecorator

/**
 * Handles basket results for one item row. onBasketError animates the row's image, passing true,
 * only while the adapter's isShowPrices flag is set; it then sets the flag and refreshes the row's
 * count and buttons. onBasketChanged shows the failure message as a snackbar and clears the flag,
 * so the next onBasketError call skips the animation.
 */
internal class AddItemSnackBarCallbackThree(
    private val adapter: ItemsAdapter,
    private val view: ImageView,
    private val item: Item,
    private val holder: ItemsAdapter.ViewHolder
) : BasketListener {
    override fun onBasketError(param: String?) {
        // Animation of View
        if (adapter.isShowPrices)
            if (adapter.context is BaseActivity)
                (adapter.context as BaseActivity).basketAnimation(view, true)
        adapter.isShowPrices = true
        // The !! assertions throw NullPointerException if the holder's count view or cart button
        // has not been bound.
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
