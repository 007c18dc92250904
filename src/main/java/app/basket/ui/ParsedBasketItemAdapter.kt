/*
 * Shows promotion items in fixed 160dp cards, sends chip presses to BasketManager and redraws the
 * chip from the listener callbacks. On bind, the card starts with the item's priceForUnits. When
 * showPromotionPrice is set and the item has a sales unit, that is replaced by PriceCalculator's
 * list price for one unit, plus a struck-through old price when the old price is higher. Each bind
 * installs a fresh ParsedBasketChipListener with the item, the holder and the position from that
 * bind; its increase, decrease and delete paths each hand a new callback to BasketManager. Those
 * callbacks read the quantity text still on the chip, run the cart animation when the activity is
 * a BaseActivity, and redraw through updateParsedItemViews.
 */
package app.basket.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.base.BaseActivity
import com.aldatix.libraries.ui.components.chips.ChipActionListener
import com.aldatix.libraries.ui.managers.DialogManager
import com.aldatix.managers.BasketManager
import com.aldatix.managers.BasketListener
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.Item
import com.aldatix.shared.ActionButtonDecorator
import com.aldatix.shared.utils.Utils
import databinding.ItemBasketCardBinding
import io.realm.Realm
import io.realm.RealmList
import pricing.PriceCalculator

/**
 * A horizontal carousel of item cards for items found by id (the customer's promotion items).
 * With showPromotionPrice the card shows the price for one sales unit, and the old price struck
 * through when it is a promotion. A card tap reports the item; the chip adds, decreases or
 * deletes one sales unit in the basket.
 */
class ParsedBasketItemAdapter(
    val activity: Context,
    private val realm: Realm,
    private val showPromotionPrice: Boolean,
    private val items: RealmList<Item>,
    private val onItemClick: (Item) -> Unit,
) : RecyclerView.Adapter<ParsedBasketItemAdapter.ParsedViewHolder>() {

    /**
     * One card per list entry; null entries are counted too but are skipped when bound.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParsedViewHolder {
        val binding = ItemBasketCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The width is fixed at 160dp. The height comes from the layout file through the layout
        // params generated by the parent, because inflate is called with attachToRoot false.
        binding.root.layoutParams.width = Utils.convertDpToPixel(160f, parent.context).toInt()
        return ParsedViewHolder(binding, this)
    }

    override fun onBindViewHolder(holder: ParsedViewHolder, position: Int) {
        // A null Realm entry is not bound, so a recycled holder keeps its previous card.
        items[position]?.let { holder.bindParsedItem(it, position) }
    }

    /** Redraws every card from the current list. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshItems() {
        // Only schedules the rebind for the next layout pass; no completion callback is reported.
        notifyDataSetChanged()
    }

    /**
     * The binding is public so that the basket callbacks can read the chip's quantity text through
     * holder.binding.
     */
    class ParsedViewHolder(
        val binding: ItemBasketCardBinding,
        private val adapter: ParsedBasketItemAdapter,
    ) : RecyclerView.ViewHolder(binding.root) {

        /** Shows the item, its price and basket quantity, and wires the card tap and the chip. */
        fun bindParsedItem(item: Item, position: Int) {
            binding.tvName.text = item.itemName
            binding.tvPrice.text = item.priceForUnits
            // Reset on every bind because holders are recycled; otherwise a card could keep an old
            // price that was shown for another item.
            binding.tvOldPrice.visibility = View.GONE
            val unit = item.salesUnitOfMeasure
            // Without the flag, or without a sales unit, the card keeps priceForUnits.
            if (adapter.showPromotionPrice && unit != null) {
                // Asks for the list price of quantity 1.0 in the sales unit; a null result also
                // leaves priceForUnits in place.
                PriceCalculator.getInstance().calculateListPrice(item, unit, 1.0, null)?.let { listPrice ->
                    binding.tvPrice.text = Utils.getMoney(listPrice.price)
                    // The old price is shown only for a promotion whose old price is strictly
                    // higher. For example, price 1.99 with old price 2.49 shows both, while an old
                    // price of 1.99 stays hidden.
                    if (listPrice.promotion && listPrice.oldPrice > listPrice.price) {
                        binding.tvOldPrice.text = Utils.getMoney(listPrice.oldPrice)
                        // The strike flag is OR-ed into the existing flags and never cleared. The
                        // view is visible only on this path, so the flag left on a recycled view
                        // is never seen.
                        binding.tvOldPrice.paintFlags = binding.tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.tvOldPrice.visibility = View.VISIBLE
                    }
                }
            }
            ImageLoader.load(binding.ivImage, item.visual)
            // The whole Item is reported, even one without id.
            binding.root.setOnClickListener { adapter.onItemClick.invoke(item) }
            val chip = binding.actionChip
            // 0.0 stands for no earlier quantity on the first draw.
            updateParsedItemViews(this, chip.tvAction, chip.btnRemove, item, chip.btnShoppingCart, 0.0)
            // A new listener replaces the chip's handlers on each bind and carries this bind's
            // position.
            chip.bindHandlers(ParsedBasketChipListener(item, adapter, binding.ivImage, this, position))
        }

        /**
         * Listener that shows the BasketError message as a toast with an OK label on
         * onBasketChanged. On onBasketError it hides the dialog manager and rebinds the card at
         * the stored position.
         */
        class ParsedRefreshItemCallback(
            private val manager: DialogManager,
            private val adapter: ParsedBasketItemAdapter,
            private val position: Int
        ) : BasketListener {
            override fun onBasketChanged(failure: BasketManager.BasketError) {
                manager.showToast(failure.message, LocalizedStrings.translate("OK"), true, true)
            }
            override fun onBasketError(error: String?) {
                manager.hide()
                adapter.notifyItemChanged(position)
            }
        }

        class ParsedBasketChipListener(
            private val item: Item,
            private val adapter: ParsedBasketItemAdapter,
            private val cartIcon: AppCompatImageView,
            private val holder: ParsedViewHolder,
            private val position: Int
        ) : ChipActionListener {

            /**
             * Increase listener: BasketError messages become a toast, and onBasketError animates
             * with false and redraws. It has no once-only flag, so it redraws on every call.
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
                 * The chip text still holds the quantity from before the change and is passed as
                 * the previous value. The redraw happens even when the activity is not a
                 * BaseActivity.
                 */
                override fun onBasketError(error: String?) {
                    (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, false)
                    updateParsedItemViews(
                        holder,
                        actionTextView,
                        removeButton,
                        item,
                        shoppingCartIcon,
                        Utils.getDoubleFromStringMax3Min0Digits(holder.binding.tvAction.text.toString()),
                    )
                }
            }

            /**
             * Delete listener: errors go to a snackbar, and onBasketError animates with true and
             * redraws only once.
             */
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
                 * Guards onBasketError so that repeat calls on the same callback do nothing.
                 */
                private var callbackHandled = false

                override fun onBasketChanged(failure: BasketManager.BasketError) {
                    DialogManager(adapter.activity).showSnackBar(failure.message)
                }
                override fun onBasketError(error: String?) {
                    if (!callbackHandled) {
                        (adapter.activity as? BaseActivity)?.basketAnimation(cartIcon, true)
                        // Same parse as the increase path (Utils.getDoubleFromStringMax3Min0Digits, as in
                        // BasketItemAdapter).
                        updateParsedItemViews(
                            holder,
                            actionTextView,
                            removeButton,
                            item,
                            shoppingCartIcon,
                            Utils.getDoubleFromStringMax3Min0Digits(holder.binding.tvAction.text.toString()),
                        )
                        callbackHandled = true
                    }
                }
            }

            /**
             * Decrease listener; it behaves like ParsedDeleteCallback and has its own once-only
             * flag.
             */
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
                 * Set after the first onBasketError, so later calls neither animate nor redraw.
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
                            Utils.getDoubleFromStringMax3Min0Digits(holder.binding.tvAction.text.toString()),
                        )
                        callbackHandled = true
                    }
                }
            }

            /**
             * Throws when the item has no salesUnitOfMeasure, because the unit is forced non-null
             * before the basket call; otherwise one unit is added.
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
            /**
             * The remove button keeps its enabled state throughout; its activated state picks
             * between decrease and delete.
             */
            override fun onRemove(
                actionTextView: TextView,
                removeButton: Button,
                btnShoppingCart: AppCompatImageView
            ) {
                // Activated means decrease by one unit; otherwise the item is deleted with no
                // quantity. Both paths force objSalesunitOfMeasure non-null and throw when it is
                // null.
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
                // Rebinding recalculates the price, redraws the chip and installs a new listener
                // in place of this one.
                holder.bindParsedItem(item, position)
            }
        }
    }
}

/**
 * Redraws a card's chip from the basket (see updateItemViews): the quantity of the item's sales
 * unit, the remove button and the cart icon. shownQuantity is what the card showed before.
 */
internal fun updateParsedItemViews(
    holder: ParsedBasketItemAdapter.ParsedViewHolder,
    actionTextView: TextView,
    removeButton: Button,
    item: Item,
    shoppingCartIcon: AppCompatImageView,
    shownQuantity: Double,
) {
    // Every chip view is set by ActionButtonDecorator from the item passed in.
    ActionButtonDecorator.updateItemViewStatus(item, actionTextView, removeButton, shoppingCartIcon)
}
