/*
 * Shows a basket failure's message as a snackbar in the adapter's context. onBasketError does
 * nothing, and neither method changes the adapter's state.
 */
package com.aldatix.item.adapter

import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager

internal class SnackBarFailureCallback(private val adapter: ItemsAdapter) : BasketListener {
    override fun onBasketError(param: String?) {
    }

    override fun onBasketChanged(failure: BasketManager.BasketError) {
        // Show Snackbar
        DialogManager(adapter.context).showSnackBar(failure.message)
    }
}
