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
import com.aldatix.shared.utils.Utils

class BasketItemAdapter(
) {
    class ViewHolder {

        /**
         * Listener for a single row refresh. The row index is fixed when the callback is built, so
         * notifyItemChanged targets that index even if the list has shifted since.
         */
        class RefreshItemCallback(
            private val manager: DialogManager,
            private val adapter: BasketItemAdapter,
            private val position: Int
        ) : BasketListener {
            /**
             * Receives the BasketError and shows its message as a toast with an OK action.
             */
            override fun onBasketChanged(failure: BasketManager.BasketError) {
                manager.showToast(failure.message, LocalizedStrings.translate("OK"), true, true)
            }
            /**
             * This path closes the dialog and redraws the row.
             */
            override fun onBasketError(error: String?) {
                manager.hide()
                adapter.notifyItemChanged(position)
            }
        }

        /**
         * One listener per row. It holds the item, holder and position it was built with, and
         * gives each basket call a fresh callback.
         */
        class BasketChipListener(
            private val item: Item,
            private val adapter: BasketItemAdapter,
            private val cartIcon: AppCompatImageView,
            private val holder: ViewHolder,
            private val position: Int
        ) : ChipActionListener {

            /**
             * Listener for a one-unit increase. Unlike the delete and decrease listeners it has no
             * once-only guard, so every onBasketError call redraws the row.
             */
            class IncreaseCallback(
                private val adapter: BasketItemAdapter,
                private val cartIcon: AppCompatImageView,
                private val holder: ViewHolder,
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
                 * Plays the cart animation with false, where delete and decrease pass true. It
                 * then redraws the row from the quantity shown in tvAction rather than from item.
                 */
                override fun onBasketError(error: String?) {
                    (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, false)
                    updateItemViews(
                        holder,
                        actionTextView,
                        removeButton,
                        item,
                        shoppingCartIcon,
                        Utils.getDoubleFromStringMax3Min0Digits(
                            holder.binding.tvAction.text.toString()
                        ),
                    )
                }
            }

            class DeleteCallback(
                private val adapter: BasketItemAdapter,
                private val cartIcon: AppCompatImageView,
                private val holder: ViewHolder,
                private val actionTextView: TextView,
                private val removeButton: Button,
                private val item: Item,
                private val shoppingCartIcon: AppCompatImageView,
            ) : BasketListener {
                /**
                 * Makes onBasketError act once per listener, and later calls are ignored.
                 * onBasketChanged has no such guard.
                 */
                private var callbackHandled = false

                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    DialogManager(adapter.activity).showSnackBar(failure.message)
                }
                override fun onBasketError(error: String?) {
                    if (!callbackHandled) {
                        (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, true)
                        updateItemViews(
                            holder,
                            actionTextView,
                            removeButton,
                            item,
                            shoppingCartIcon,
                            Utils.getDoubleFromStringMax3Min0Digits(
                                holder.binding.tvAction.text.toString()
                            ),
                        )
                        callbackHandled = true
                    }
                }
            }

            class DecreaseCallback(
                private val adapter: BasketItemAdapter,
                private val cartIcon: AppCompatImageView,
                private val holder: ViewHolder,
                private val actionTextView: TextView,
                private val removeButton: Button,
                private val item: Item,
                private val shoppingCartIcon: AppCompatImageView,
            ) : BasketListener {
                /**
                 * Same once-only rule as DeleteCallback.
                 */
                private var callbackHandled = false

                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    DialogManager(adapter.activity).showSnackBar(failure.message)
                }
                override fun onBasketError(error: String?) {
                    if (!callbackHandled) {
                        (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, true)
                        updateItemViews(
                            holder,
                            actionTextView,
                            removeButton,
                            item,
                            shoppingCartIcon,
                            Utils.getDoubleFromStringMax3Min0Digits(
                                holder.binding.tvAction.text.toString()
                            ),
                        )
                        callbackHandled = true
                    }
                }
            }

            override fun onIncrease(
                actionTextView: TextView,
                removeButton: Button,
                btnShoppingCart: AppCompatImageView
            ) {
                // Adds one unit in salesUnitOfMeasure. The !! throws NullPointerException when the
                // item has no such unit.
                BasketManager.increaseItem(
                    item,
                    1.0,
                    item.salesUnitOfMeasure!!, "", 0,
                    IncreaseCallback(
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
                removeButton.isEnabled = false
                // An activated button removes one unit. Otherwise the whole basket line is
                // deleted.
                if (removeButton.isActivated) {
                    // Decrease and delete use objSalesunitOfMeasure, not salesUnitOfMeasure, and
                    // likewise throw when it is null.
                    BasketManager.decreaseItem(
                        item,
                        1.0,
                        item.objSalesunitOfMeasure!!, "", 0,
                        DecreaseCallback(
                            adapter, cartIcon, holder, actionTextView, removeButton, item, btnShoppingCart
                        )
                    )
                } else {
                    BasketManager.deleteItem(
                        item,
                        item.objSalesunitOfMeasure!!, "", 0,
                        DeleteCallback(
                            adapter, cartIcon, holder, actionTextView, removeButton, item, btnShoppingCart
                        )
                    )
                }
                removeButton.isEnabled = true
            }
            override fun onRefresh(
                actionTextView: TextView,
                removeButton: Button,
                btnShoppingCart: AppCompatImageView
            ) {
                // Rebinds the row from the item held by this listener, with no basket call.
                holder.bindItem(item, position)
            }
        }

    }

}
