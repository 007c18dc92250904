/*
 * Shows a basket failure's message in an error dialog whose title and button text come from
 * LocalizedStrings. onBasketError ignores its argument and does nothing. Neither method reads or
 * changes the adapter's isShowPrices flag or any row views.
 */
package com.aldatix.item.adapter

import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings

internal class DialogFailureCallback(
    private val adapter: ItemsAdapter
) : BasketListener {
    override fun onBasketError(param: String?) {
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
    }
}
