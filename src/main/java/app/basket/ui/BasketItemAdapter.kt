/*
 * Binds basket items from a Realm list into fixed-width cards and turns chip presses into
 * BasketManager calls whose listeners later redraw the card. Each bind installs a fresh
 * BasketChipListener that holds the item, the holder and the position from that bind, and the chip
 * calls onIncrease, onRemove or onRefresh on it. The increase, decrease and delete paths each hand
 * a new callback object to BasketManager. When it fires, that callback reads the quantity text
 * still on the chip, runs the activity's cart animation if the activity is a BaseActivity, and
 * redraws the chip through updateItemViews. Holders reach the adapter's activity and onItemClick
 * through their adapter reference.
 */
package app.basket.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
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

/**
 * A horizontal carousel of item cards (image, name, price and a quantity chip). A card tap opens
 * the item with its sales unit; the chip adds, decreases or deletes one sales unit in the basket.
 * refresh redraws every card and then reports onLoaded.
 */
class BasketItemAdapter(
    private val size: CarouselSize,
    val activity: Context,
    private val realm: Realm,
    private val items: RealmList<Item>,
    private val onItemClick: (id: String, unitOfMeasureCode: String) -> Unit,
    private val onLoaded: () -> Unit,
) : RecyclerView.Adapter<BasketItemAdapter.ViewHolder>() {

    /**
     * One card per list entry; null entries are counted too but are skipped when bound.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Each holder gets a reference back to this adapter, which its chip listener and callbacks use
     * for the activity and the click lambda.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBasketCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // SMALL cards are 160dp wide, BIG cards 280dp.
        val width = if (size == CarouselSize.BIG) 280f else 160f
        // The root already has layout params generated by the parent, because inflate is called
        // with the parent and attachToRoot false. Only their width is overwritten, so the height
        // stays as the layout file sets it.
        binding.root.layoutParams.width = Utils.convertDpToPixel(width, parent.context).toInt()
        return ViewHolder(binding, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null Realm entry is not bound, so a recycled holder keeps showing the card it was last
        // bound to.
        items[position]?.let { holder.bindItem(it, position) }
    }

    /** Redraws every card from the current list, then reports onLoaded. */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
        // notifyDataSetChanged only schedules the rebind for the next layout pass, so onLoaded
        // runs before the cards are actually redrawn.
        onLoaded.invoke()
    }

    /**
     * The binding is public so that the basket callbacks can read the chip's current quantity text
     * through holder.binding.
     */
    class ViewHolder(
        val binding: ItemBasketCardBinding,
        private val adapter: BasketItemAdapter,
    ) : RecyclerView.ViewHolder(binding.root) {

        /** Shows the item and its basket quantity, and wires the card tap and the chip. */
        fun bindItem(item: Item, position: Int) {
            binding.tvName.text = item.itemName
            binding.tvPrice.text = item.priceForUnits
            ImageLoader.load(binding.ivImage, item.visual)
            binding.root.setOnClickListener {
                // A tap on an item without id does nothing; a missing sales unit sends an empty
                // unit code.
                item.id?.let { id -> adapter.onItemClick.invoke(id, item.salesUnitOfMeasure?.code ?: "") }
            }
            val chip = binding.actionChip
            // The first draw passes 0.0 as the shown quantity, since there is no earlier value for
            // this bind.
            updateItemViews(this, chip.tvAction, chip.btnRemove, item, chip.btnShoppingCart, 0.0)
            // A new listener replaces the chip's handlers on every bind, so a recycled card acts
            // on the item it now shows; the stored position is the one from this bind.
            chip.bindHandlers(BasketChipListener(item, adapter, binding.ivImage, this, position))
        }

        /**
         * Listener that shows the BasketError message as a toast with an OK label on
         * onBasketChanged. On onBasketError it hides the dialog manager and asks the adapter to
         * rebind the card at the stored position.
         */
        class RefreshItemCallback(
            private val manager: DialogManager,
            private val adapter: BasketItemAdapter,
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

        class BasketChipListener(
            private val item: Item,
            private val adapter: BasketItemAdapter,
            private val cartIcon: AppCompatImageView,
            private val holder: ViewHolder,
            private val position: Int
        ) : ChipActionListener {

            /**
             * Listener for an increase: onBasketChanged shows the error message as a toast, and
             * onBasketError animates and redraws the chip. It has no once-only flag, so every
             * onBasketError call redraws again.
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
                 * The animation runs only when the activity is a BaseActivity, but the chip is
                 * redrawn either way. The quantity still shown in tvAction is passed as the
                 * previous value.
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

            /**
             * Listener for a delete: errors go to a snackbar rather than a toast, and
             * onBasketError passes true to basketAnimation where the increase path passes false.
             */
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
                 * Set after the first onBasketError, so a second call on the same callback neither
                 * animates nor redraws.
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

            /**
             * Listener for a decrease; it behaves exactly like DeleteCallback, including the
             * once-only flag.
             */
            class DecreaseCallback(
                private val adapter: BasketItemAdapter,
                private val cartIcon: AppCompatImageView,
                private val holder: ViewHolder,
                private val actionTextView: TextView,
                private val removeButton: Button,
                private val item: Item,
                private val shoppingCartIcon: AppCompatImageView,
            ) : BasketListener {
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
                // Adds one unit in salesUnitOfMeasure. Nothing is added when the item has no
                // such unit.
                val salesUnit = item.salesUnitOfMeasure ?: return
                // The callback gets the views handed in by the chip. When it fires, it reads the
                // previous quantity from holder.binding.tvAction.
                BasketManager.increaseItem(
                    item,
                    1.0,
                    salesUnit, "", 0,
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
                // The remove button is disabled only while the BasketManager call runs and is
                // enabled again as soon as that call returns, whenever the callback arrives.
                removeButton.isEnabled = false
                // An activated remove button decreases the basket by one unit; otherwise the item
                // is deleted, with no quantity given.
                if (removeButton.isActivated) {
                    // Decrease and delete use objSalesunitOfMeasure, not salesUnitOfMeasure, and
                    // throw when it is null.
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
                // Rebinding redraws the name, price, image and chip from the item and installs a
                // new listener in place of this one.
                holder.bindItem(item, position)
            }
        }

    }

}

/**
 * Redraws a card's chip from the basket: the quantity of the item's sales unit, the remove button
 * (active from one unit up) and the cart icon at zero. shownQuantity is the quantity the card
 * showed before the change; the new one is read from the basket.
 */
internal fun updateItemViews(
    holder: BasketItemAdapter.ViewHolder,
    actionTextView: TextView,
    removeButton: Button,
    item: Item,
    shoppingCartIcon: AppCompatImageView,
    shownQuantity: Double,
) {
    // The chip's quantity text, remove button and cart icon are all set by ActionButtonDecorator
    // from the item passed in.
    ActionButtonDecorator.updateItemViewStatus(item, actionTextView, removeButton, shoppingCartIcon)
}
