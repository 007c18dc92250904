package app.basket.ui

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.components.chips.ChipActionListener
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Item

class ParsedBasketItemAdapter(
) {
    class ParsedViewHolder {

        /**
         * Row refresh listener. The position is fixed at construction, so notifyItemChanged
         * targets that index even after the list shifts.
         */
        class ParsedRefreshItemCallback(
            private val manager: DialogManager,
            private val adapter: ParsedBasketItemAdapter,
            private val position: Int
        ) : BasketListener {
            override fun onBasketChanged(failure: BasketManager.BasketError) {
                manager.showToast(failure.message, LocalizedStrings.translate("OK"), true, true)
            }
            /**
             * Closes the dialog and redraws the row.
             */
            override fun onBasketError(error: String?) {
                manager.hide()
                adapter.notifyItemChanged(position)
            }
        }

        /**
         * Per-row listener that keeps the item, holder and position from construction. Each basket
         * call gets a new callback, so once-only flags never carry over between taps.
         */
        class ParsedBasketChipListener(
            private val item: Item,
            private val adapter: ParsedBasketItemAdapter,
            private val cartIcon: AppCompatImageView,
            private val holder: ParsedViewHolder,
            private val position: Int
        ) : ChipActionListener {

            /**
             * One-unit increase listener with no once-only guard, so each onBasketError call
             * redraws the row.
             */
            class ParsedIncreaseCallback(
                private val adapter: ParsedBasketItemAdapter,
                private val cartIcon: AppCompatImageView,
                private val holder: ParsedViewHolder,
                private val actionTextView: TextView,
                private val removeButton: Button,
                private val item: Item,
                private val shoppingCartIcon: AppCompatImageView,
            ) : BasketListener {
                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    DialogManager(adapter.activity).showToast(
                        "${failure.message}",
                        LocalizedStrings.translate("OK"),
                        true,
                        true
                    )
                }
                /**
                 * Animates the cart with false, where delete and decrease pass true.
                 */
                override fun onBasketError(error: String?) {
                    (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, false)
                    updateParsedItemViews(
                        holder,
                        actionTextView,
                        removeButton,
                        item,
                        shoppingCartIcon,
                        holder.binding.tvAction.text.toString().replace(",", ".").toDouble(),
                    )
                }
            }

            class ParsedDeleteCallback(
                private val adapter: ParsedBasketItemAdapter,
                private val cartIcon: AppCompatImageView,
                private val holder: ParsedViewHolder,
                private val actionTextView: TextView,
                private val removeButton: Button,
                private val item: Item,
                private val shoppingCartIcon: AppCompatImageView,
            ) : BasketListener {
                /**
                 * onBasketError acts once per listener, and later calls are skipped.
                 * onBasketChanged always shows its snackbar.
                 */
                private var callbackHandled = false

                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    DialogManager(adapter.activity).showSnackBar(failure.message)
                }
                override fun onBasketError(error: String?) {
                    if (!callbackHandled) {
                        (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, true)
                        // Same comma-to-dot parse as the increase path, with the same throw on
                        // unparsable text.
                        updateParsedItemViews(
                            holder,
                            actionTextView,
                            removeButton,
                            item,
                            shoppingCartIcon,
                            holder.binding.tvAction.text.toString().replace(",", ".").toDouble(),
                        )
                        callbackHandled = true
                    }
                }
            }

            class ParsedDecreaseCallback(
                private val adapter: ParsedBasketItemAdapter,
                private val cartIcon: AppCompatImageView,
                private val holder: ParsedViewHolder,
                private val actionTextView: TextView,
                private val removeButton: Button,
                private val item: Item,
                private val shoppingCartIcon: AppCompatImageView,
            ) : BasketListener {
                /**
                 * Same once-only rule as ParsedDeleteCallback.
                 */
                private var callbackHandled = false

                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    DialogManager(adapter.activity).showSnackBar(failure.message)
                }
                override fun onBasketError(error: String?) {
                    if (!callbackHandled) {
                        (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, true)
                        updateParsedItemViews(
                            holder,
                            actionTextView,
                            removeButton,
                            item,
                            shoppingCartIcon,
                            holder.binding.tvAction.text.toString().replace(",", ".").toDouble(),
                        )
                        callbackHandled = true
                    }
                }
            }

            /**
             * Always adds 1.0 in salesUnitOfMeasure. The !! throws NullPointerException if that
             * unit is null.
             */
            override fun onIncrease(
                actionTextView: TextView,
                removeButton: Button,
                btnShoppingCart: AppCompatImageView
            ) {
                // Increase item quantity
                BasketManager.increaseItem(
                    item,
                    1.0,
                    item.salesUnitOfMeasure!!, "", 0,
                    ParsedIncreaseCallback(
                        adapter = adapter,
                        cartIcon = cartIcon,
                        item = item,
                        actionTextView = actionTextView,
                        holder = holder,
                        removeButton = removeButton,
                        shoppingCartIcon = btnShoppingCart
                    )
                )
            }
            override fun onRemove(
                actionTextView: TextView,
                removeButton: Button,
                btnShoppingCart: AppCompatImageView
            ) {
                // An activated button takes off one unit. Otherwise the whole basket line is
                // deleted. Both paths use objSalesunitOfMeasure, which must also be non-null.
                if (removeButton.isActivated) {
                    BasketManager.decreaseItem(
                        item,
                        1.0,
                        item.objSalesunitOfMeasure!!, "", 0,
                        ParsedDecreaseCallback(
                            adapter, cartIcon, holder, actionTextView, removeButton, item, btnShoppingCart
                        )
                    )
                } else {
                    BasketManager.deleteItem(
                        item,
                        item.objSalesunitOfMeasure!!, "", 0,
                        ParsedDeleteCallback(
                            adapter, cartIcon, holder, actionTextView, removeButton, item, btnShoppingCart
                        )
                    )
                }
            }
            override fun onRefresh(
                actionTextView: TextView,
                removeButton: Button,
                btnShoppingCart: AppCompatImageView
            ) {
                // Rebinds from the item this listener holds, without a basket call.
                holder.bindParsedItem(item, position)
            }
        }
    }
}
