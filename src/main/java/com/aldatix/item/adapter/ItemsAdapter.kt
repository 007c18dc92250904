/*
 * Binds a mixed list of ListItem rows (category headers, search headers and item cards in several
 * layouts) to a RecyclerView. Each row's view type is its ListItem.type value: onCreateViewHolder
 * inflates one layout per type, and ViewHolder.bind looks up that layout's views and fills them.
 * Card rows get their price from PriceCalculator. Their plus and minus buttons call BasketManager,
 * passing the adapter's searchText and filterMode. The count and cart views open a count dialog
 * through ActionButtonDecorator, and its callback tells the adapter to refresh or remove the row.
 * While binding, the adapter records each item's position so getPositionOfItem can map an item id
 * back to a row.
 */
package com.aldatix.item.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.attributes.ItemAttributeBinder
import com.aldatix.R
import com.aldatix.managers.BasketManager
import com.aldatix.managers.ImageLoader
import com.aldatix.managers.LocalizedStrings
import com.aldatix.models.AppSetting
import com.aldatix.models.LastPrice
import com.aldatix.models.ListItem
import com.aldatix.models.UnitOfMeasure
import com.aldatix.models.enum_.ItemLayoutType
import com.aldatix.shared.ActionButtonDecorator
import com.aldatix.shared.extensions.getAvailableUnitOfMeasures
import com.aldatix.shared.utils.Utils
import com.aldatix.shared.views.components.UomListView
import app.ui.PriceFormatter
import io.realm.Realm
import io.realm.Sort
import pricing.PriceCalculator
import app.ui.keyboard.DimensionUtils
import kotlin.math.roundToInt

/**
 * The adapter reads data by position in every callback, so the list's order and size must match
 * what the RecyclerView was last notified about. onItemClickListener receives the clicked item's
 * id.
 */
class ItemsAdapter(
	val context: Context,
	val realm: Realm,
	val data: ArrayList<ListItem>,
	var isShowPrices : Boolean,
	var viewMode : Int,
	val onItemClickListener: (String) -> Unit,
	) :
	RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

    /**
     * searchText and filterMode are passed unchanged as arguments to every BasketManager call made
     * from the plus and minus buttons. Their private setters mean only this class can change them.
     */
    var searchText = ""
        private set
    var filterMode = 0
        private set
    /**
     * When true, the card branches of bind hide the action area, the prices and the plus and minus
     * buttons after everything else has been set up. Which extra views are hidden depends on the
     * layout.
     */
    var isHideActions = false
        private set

    // item id -> adapter position, filled while binding
    private val itemPositions = HashMap<String, Int>()
	/**
	 * The state sets pair index by index with colors: pressed maps to white and not-pressed maps
	 * to blue. Every view state matches one of the two entries, so the list always resolves to a
	 * colour.
	 */
	private val states: Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_pressed))

	/**
	 * The order must stay in step with states: index 0 is the pressed colour and index 1 is the
	 * resting colour.
	 */
	private val colors = intArrayOf(
		ContextCompat.getColor(context, R.color.color_white),
		ContextCompat.getColor(context, R.color.blue_color)
	)
	/**
	 * One ColorStateList instance is shared as the background tint of every holder's cart button
	 * and count view. It is reapplied on each bind.
	 */
	private val myList: ColorStateList = ColorStateList(states, colors)

	/**
	 * Header rows are counted too, because each ListItem, whether a category or an item, is one
	 * adapter position.
	 */
	override fun getItemCount(): Int {
		return data.size
	}

	/**
	 * The returned value is compared against ItemLayoutType values in both onCreateViewHolder and
	 * bind. A type that matches none of them gets the row_item layout but no binding.
	 */
	override fun getItemViewType(position: Int): Int {
		return data[position].type.value
	}

	/**
	 * Returns -1 for any item whose row has never been bound. Entries are written only in
	 * onBindViewHolder, so a stored position is the row's index at its last bind.
	 */
	fun getPositionOfItem(itemId:String) :Int{
        return itemPositions[itemId] ?: -1
	}

	/**
	 * The order matters here. bind runs first because it assigns btnShoppingCart and
	 * tvAddedItemCount, and only then are click listeners and tints attached to them. Holders are
	 * recycled only within one view type, so header and UOM holders never get these two views
	 * assigned, and the ?. calls skip them.
	 */
	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Header rows have no item and are left out of the map. An item with a null id throws
        // here.
        data[position].item?.let { itemPositions[it.id!!] = position }
		holder.bind(data[position],getItemViewType(position))
        // Both click handlers read the holder's current position when clicked.
        holder.tvAddedItemCount?.setOnClickListener { val pos = holder.adapterPosition; if (pos != RecyclerView.NO_POSITION) onAddedItemCountClick(pos, it) }
        // Reading adapterPosition at click time rather than capturing position keeps the click
        // pointing at the right row after inserts or removals shifted it. NO_POSITION means the
        // row is being removed, so the click is ignored.
        holder.btnShoppingCart?.setOnClickListener { val pos = holder.adapterPosition; if (pos != RecyclerView.NO_POSITION) onShoppingCartClick(pos, it) }
		// The tint is set on every bind so a recycled view always carries the shared
		// pressed/resting colours.
		holder.btnShoppingCart?.backgroundTintList = myList
		holder.tvAddedItemCount?.backgroundTintList = myList
	}

	/**
	 * Opens the count dialog for the row's item, passing the row position so the dialog's callback
	 * can tell the adapter which row to refresh or remove. The !! throws if the row has no item.
	 */
	private fun onAddedItemCountClick(position: Int, it: View?) {
		ActionButtonDecorator.changeCountDialogShow(this.context, data[position].item!!, position, null, ItemChangedFunction(this));
	}

	/**
	 * Receives the count dialog's result. If needUpdate is true, the row is rebound through
	 * notifyItemChanged; otherwise notifyItemRemoved animates it out. Only the adapter is
	 * notified, and data is not changed here, so the list must already reflect the removal when
	 * false is passed.
	 */
	private class ItemChangedFunction(val adapter: ItemsAdapter) :
		ActionButtonDecorator.ItemChangedFunction {
		override fun invoke(position: Int, view: View?, needUpdate: Boolean) {
			if (needUpdate) {
				adapter.notifyItemChanged(position)
			} else {
				adapter.notifyItemRemoved(position)
			}
		}
	}

	/**
	 * Same behaviour as ItemChangedFunction. This one is handed to the dialog opened from the cart
	 * button.
	 */
	private class ItemChangedFunctionTwo(val adapter: ItemsAdapter) :
		ActionButtonDecorator.ItemChangedFunction {
		override fun invoke(position: Int, view: View?, needUpdate: Boolean) {
			if (needUpdate) {
				adapter.notifyItemChanged(position)
			} else {
				adapter.notifyItemRemoved(position)
			}
		}
	}


	/**
	 * Opens the same count dialog as onAddedItemCountClick, but from the cart button and with
	 * ItemChangedFunctionTwo as the callback.
	 */
	private fun onShoppingCartClick(position: Int, it: View?) {
		ActionButtonDecorator.changeCountDialogShow(this.context, data[position].item!!, position, null, ItemChangedFunctionTwo(this));
	}

	/**
	 * row_item is inflated up front as the fallback for an unmatched view type, so the Normal
	 * branch inflates the same layout a second time. v!! cannot fail, because inflate with a
	 * parent always returns a view.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		var v: View? = LayoutInflater.from(parent.context).inflate(R.layout.row_item, parent, false)

		if (viewType == ItemLayoutType.GroupTitle.value) {
			v = LayoutInflater.from(parent.context).inflate(R.layout.item_category_list, parent, false)
		}else if (viewType == ItemLayoutType.Normal.value) {
			v = LayoutInflater.from(parent.context).inflate(R.layout.row_item, parent, false)
		}else if (viewType == ItemLayoutType.GroupTitleSearch.value){
			v = LayoutInflater.from(parent.context).inflate(R.layout.item_category_list_search, parent, false)
		}else if (viewType == ItemLayoutType.UOM.value){
			v = LayoutInflater.from(parent.context).inflate(R.layout.item_list, parent, false)
		}else if (viewType == ItemLayoutType.Simple.value) {
			v = LayoutInflater.from(parent.context).inflate(R.layout.item_simple_list, parent, false)
		}else if (viewType == ItemLayoutType.SimpleWithOutImage.value) {
			v = LayoutInflater.from(parent.context).inflate(R.layout.item_simple_list_without_image, parent, false)
		}

		return ViewHolder(v!!)

    }

	/**
	 * Inner class, so bind reads the adapter's context, realm, data, searchText, filterMode and
	 * isHideActions directly. The lateinit views are assigned inside bind, and each branch assigns
	 * only the views its layout has. Touching a field the current view type never assigned throws
	 * UninitializedPropertyAccessException. Every bind repeats the findViewById lookups.
	 */
	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		private lateinit var imgLogo: AppCompatImageView
		private lateinit var txtFirstParentName: TextView
		private lateinit var txtName: TextView
		private lateinit var txtMeasurementDescription : TextView
		private lateinit var txtPrice: TextView
		private lateinit var txtAlternatePrice: TextView
		private lateinit var txtInventoryQuantity : TextView
		private lateinit var txtCategoryItemCount: TextView
		private lateinit var txtItemId: TextView
		private lateinit var txtItemsCountInBasket: TextView
		private lateinit var layoutActions: RelativeLayout
		private lateinit var panelItemClickArea: LinearLayout
		lateinit var btnMinus: Button
		private lateinit var btnPlus: Button
		/**
		 * These two are nullable rather than lateinit because onBindViewHolder touches them for
		 * every view type, including headers that never assign them.
		 */
		var btnShoppingCart: AppCompatImageView? = null
		var tvAddedItemCount: AppCompatTextView? = null
		private lateinit var txtNew: TextView
		private lateinit var txtQtyDisc: TextView

		private lateinit var layoutCampaignInfo: LinearLayout
		private lateinit var tvOrderStartEndDate: AppCompatTextView
		lateinit var tvShipmentStartEndDate: AppCompatTextView
		private lateinit var layoutAttributes: LinearLayout
		private lateinit var layoutAttributesParent: LinearLayout
		lateinit var layoutItemAttributes: LinearLayout
		lateinit var tvDiscount: AppCompatTextView
		lateinit var tvOldPrice: AppCompatTextView
		lateinit var tvLocation: AppCompatTextView

		private lateinit var layoutLocation: LinearLayout
		private lateinit var layoutNewItemTag: LinearLayout
		private lateinit var layoutQtyDiscItemTag: LinearLayout
		private lateinit var imgInventoryStatus: AppCompatImageView
		private lateinit var layoutChip: LinearLayout
		private lateinit var uomListView: UomListView

		@SuppressLint("SetTextI18n")
		fun bind(list: ListItem, viewType : Int) {
			if (viewType == ItemLayoutType.GroupTitle.value) {
				txtFirstParentName = itemView.findViewById(R.id.txtFirstParentName)
				txtCategoryItemCount = itemView.findViewById(R.id.txtCategoryItemCount)

				// A GroupTitle row must carry a category; the !! throws otherwise.
				val category = list.category!!

				var name = ""
				// Main headers show the category's own name. Other headers show subCategoryName,
				// which must be non-null in that case.
				if (list.isMain) {
					name = list.category?.name!!
				} else {
					name = list.subCategoryName!!
				}

				txtFirstParentName.text = name
				// The category object is kept on the title view's tag, where click handling
				// elsewhere can read it back.
				txtFirstParentName.tag = list.category
				// The whole data list is scanned on every header bind, counting item rows whose
				// subCategoryId equals this category's id. Example: three matching item rows give
				// "3 " followed by the localized "Items" text.
				val filteredItems  = data.filter { it.item?.subCategoryId == category.id}
				txtCategoryItemCount.text = filteredItems.size.toString() + " "+ LocalizedStrings.getString("Items")
			}
			else if (viewType == ItemLayoutType.Normal.value) {

				// Full item card. It resolves every view the layout uses, including nested views
				// under layoutCampaignInfo and layoutActions, before filling any of them.
				imgLogo = itemView.findViewById(R.id.imgLogo)
				txtName = itemView.findViewById(R.id.txtName)
				txtItemId = itemView.findViewById(R.id.txtItemId)
				txtItemsCountInBasket = itemView.findViewById(R.id.txtItemsCountInBasket)
				txtMeasurementDescription = itemView.findViewById(R.id.txtMeasurementDescription)
				txtInventoryQuantity = itemView.findViewById(R.id.txtInventoryQuantity)
				txtPrice = itemView.findViewById(R.id.txtPrice)
				txtAlternatePrice = itemView.findViewById(R.id.txtAlternatePrice)
				txtNew = itemView.findViewById(R.id.txtNew)
				txtQtyDisc = itemView.findViewById(R.id.txtQtyDisc)
				layoutNewItemTag = itemView.findViewById(R.id.layoutNewItemTag)
				layoutQtyDiscItemTag = itemView.findViewById(R.id.layoutQtyDiscItemTag)
				panelItemClickArea = itemView.findViewById(R.id.panelItemClickArea)
				layoutCampaignInfo = itemView.findViewById(R.id.layoutCampaignInfo)

				tvOrderStartEndDate = layoutCampaignInfo.findViewById(R.id.tvOrderStartEndDate)
				tvShipmentStartEndDate = layoutCampaignInfo.findViewById(R.id.tvShipmentStartEndDate)
				layoutActions = itemView.findViewById(R.id.layoutActions)
				layoutChip = layoutActions.findViewById(R.id.layoutChip)
				btnMinus = layoutActions.findViewById(R.id.btnMinus)
				btnPlus = layoutActions.findViewById(R.id.btnPlus)
				btnShoppingCart = layoutActions.findViewById(R.id.btnShoppingCart)
				// This is the same view id as txtItemsCountInBasket, looked up under
				// layoutActions. The holder field used by the adapter's click handler is set here.
				tvAddedItemCount = layoutActions.findViewById(R.id.txtItemsCountInBasket)

				layoutAttributes = layoutActions.findViewById(R.id.layoutAttributes)
                layoutItemAttributes = layoutActions.findViewById(R.id.layoutItemAttributes)

                layoutAttributesParent = layoutActions.findViewById(R.id.layoutAttributesParent)
				tvDiscount = itemView.findViewById(R.id.tvDiscount)
				tvOldPrice = itemView.findViewById(R.id.tvOldPrice)
				tvLocation = itemView.findViewById(R.id.tvLocation)
				layoutLocation = itemView.findViewById(R.id.layoutLocation)

				// itemListObj is nullable at this point. Each click lambda captures this bind's
				// item, and a later bind replaces the listeners, so a recycled card opens its
				// current item.
				val itemListObj = list.item
				panelItemClickArea.setOnClickListener {
					onItemClickListener.invoke(itemListObj?.id!!)
				}

				layoutItemAttributes.setOnClickListener {onItemClickListener.invoke(itemListObj?.id!!)}
				layoutAttributes.setOnClickListener {onItemClickListener.invoke(itemListObj?.id!!)}
				layoutActions.setOnClickListener { onItemClickListener.invoke(itemListObj?.id!!) }

                // The price colour is reset to blue first because a recycled holder may still be
                // orange from a previous promotion item. The promotion check further down turns it
                // orange again when needed.
                txtPrice.setTextColor(ContextCompat.getColor(context, R.color.blue_color))

                // The !! makes a Normal row without an item throw here. From this point on,
                // itemListObj is used as non-null.
                txtName.text = itemListObj!!.itemName
				// Uses the configured number of name lines, or 2 when there is no app setting or
				// the value is null.
				txtName.setLines(Utils.getAppSetting()?.itemCardNameLineCount ?: 2)
				txtItemId.text = "#" + itemListObj.id


				val measurementDescription = itemListObj.mesaurementDescription
                // The chip is made visible on every bind before the price check below may hide it,
                // so a recycled card does not keep an earlier hidden state.
                layoutChip.visibility = View.VISIBLE
				txtMeasurementDescription.text = measurementDescription

				// Stock info is shown only for the two status types checked here: Amounts shows
				// longQuantityText and TextWithBackground shows stockText. mutate() gives this
				// view its own background drawable, so tinting it does not recolour other views
				// that share the same drawable state.
				if ((Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value) ||
					(Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeAmounts.value)) {
					txtInventoryQuantity.visibility = View.VISIBLE
                    if ( Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeAmounts.value ) {
                        txtInventoryQuantity.text = itemListObj.longQuantityText
                    } else if ( Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value ) {
				        txtInventoryQuantity.text = itemListObj.stockText
                    }
                    txtInventoryQuantity.setTextColor(itemListObj.getStockForegroundColor(context))
                    val drawable = txtInventoryQuantity.background.mutate()
					drawable.setTint(itemListObj.getStockBackgroundColor(context))
				} else {
					txtInventoryQuantity.visibility = View.GONE
				}

				// Prices the item in its sales unit of measure, with both optional arguments null.
				// The !! throws if either the unit or the result is null.
				val itemsPrices = PriceCalculator.getInstance().calculatePrice(itemListObj, itemListObj.objSalesunitOfMeasure!!, null, null)!!

                txtPrice.text = PriceFormatter.formatDisplayPrice(itemsPrices)
				// The second price line appears only when the setting is on, the price is non-zero
				// and the presentation price differs from the alternate price. Otherwise it is
				// hidden, which also clears it on recycled cards.
				if (Utils.getAppSetting()?.showBothSalesAndBasePriceOnItemCard == true && itemsPrices.price != 0.0 && itemsPrices.presentationPrice != itemsPrices.alternatePrice) {
					txtAlternatePrice.visibility = View.VISIBLE
					txtAlternatePrice.text = PriceFormatter.formatPriceLabel(itemsPrices)
				} else {
					txtAlternatePrice.visibility = View.GONE
				}

				// A price of exactly -99.0 hides the chip that was made visible above.
				if (itemsPrices.price == -99.0){
					layoutChip.visibility = View.GONE
				}

				// The item id is stored on the click area's tag.
				panelItemClickArea.tag = (itemListObj.id)

				ImageLoader.loadImage(imgLogo, itemListObj.visual)

				// The quantity-discount badge is driven by PriceCalculator.hasQuantityDiscount for
				// this item.
				if (PriceCalculator.getInstance().hasQuantityDiscount(itemListObj)){
					txtQtyDisc.visibility =  View.VISIBLE
					txtQtyDisc.text = LocalizedStrings.getString("MinimumQuantityDiscount")
					layoutQtyDiscItemTag.visibility = View.VISIBLE
				}else{
					layoutQtyDiscItemTag.visibility = View.GONE
				}

				// isNew must be non-null for item rows, because the !! throws otherwise.
				if (itemListObj.isNew!!){
					txtNew.visibility =  View.VISIBLE
					txtNew.text = LocalizedStrings.getString("NewItem")
					layoutNewItemTag.visibility = View.VISIBLE
				} else {
					layoutNewItemTag.visibility = View.GONE
				}

                // Passes the count view, minus button and cart button to ActionButtonDecorator for
                // this item. The !! throws if layoutActions lacks either nullable view.
                ActionButtonDecorator.updateItemViewStatus(itemListObj, tvAddedItemCount!!, btnMinus, btnShoppingCart!!)


				// Adds 1.0 using salesUnitOfMeasure, whereas the minus path uses
				// objSalesunitOfMeasure. The callback gets the adapter, the image view, the item
				// and this holder.
				btnPlus.setOnClickListener {
					BasketManager.increaseItem(itemListObj, 1.0,itemListObj.salesUnitOfMeasure!!,
                        searchText,
                        filterMode,
						AddItemDialogCallbackTwo(this@ItemsAdapter, imgLogo, itemListObj, this@ViewHolder)
					)
				}
				// The minus button is disabled before the basket call and enabled again right
				// after that call returns, not when its callback runs.
				btnMinus.setOnClickListener {
					this@ViewHolder.btnMinus.isEnabled = false

					// The branch depends on btnMinus.isActivated. When it is not activated, the
					// item's sales unit is deleted from the basket. When it is activated, the
					// quantity is decreased by 1.0.
					if(!btnMinus.isActivated){
						BasketManager.deleteItem(itemListObj, itemListObj.objSalesunitOfMeasure!!, searchText,
                            filterMode,
							AddItemSnackBarCallbackThree(this@ItemsAdapter, imgLogo, itemListObj, this@ViewHolder)
						)
					}else{
						BasketManager.decreaseItem(itemListObj, 1.0, itemListObj.objSalesunitOfMeasure!!,
                            searchText,
                            filterMode,
							AddItemSnackBarCallbackFour(this@ItemsAdapter, imgLogo, itemListObj, this@ViewHolder)
						)
					}

					this@ViewHolder.btnMinus.isEnabled = true
				}

				// Runs after all the visibility choices above, so it overrides them when
				// isHideActions is set.
				if (isHideActions) {
					layoutActions.visibility = View.GONE
					txtPrice.visibility = View.GONE
					txtAlternatePrice.visibility = View.GONE
					btnPlus.visibility = View.GONE
					btnMinus.visibility = View.GONE
					txtInventoryQuantity.visibility = View.GONE
					txtNew.visibility = View.GONE
					layoutNewItemTag.visibility = View.GONE
				}

				// The plus button's background is tinted blue on every bind.
				// compoundDrawableTintList needs API 23 (M), hence the version check. The icon is
				// mutated so the green tint applies to this button's copy only.
				btnPlus.background.setTint(ContextCompat.getColor(context, R.color.blue_color))
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					val myicon = ContextCompat.getDrawable(context, R.drawable.item_card_plus)!!.mutate()
					btnPlus.setCompoundDrawablesWithIntrinsicBounds(null, myicon, null, null)
					btnPlus.compoundDrawableTintList = ContextCompat.getColorStateList(context, R.color.green_color)
				}

                // The attributes row starts hidden and is shown again below only if at least one
                // attribute is rendered.
                layoutAttributes.visibility = View.GONE

				// Promotion prices are drawn in orange, overriding the blue set near the top of
				// this branch.
				if (itemsPrices.promotion) {
					txtPrice.setTextColor(ContextCompat.getColor(context, R.color.orange_color))
				}


				// The old price and percentage are shown only when there is a discount and the old
				// price is positive. When pricePresentation is 1, oldPrice is shown as is;
				// otherwise it is divided by the sales unit's quantityPer. Example: oldPrice 24.0
				// with quantityPer 12 gives 2.0. roundToInt turns 12.5% into 13%.
				if (itemsPrices.discountPercentage > 0) {
					if (itemsPrices.oldPrice > 0) {
						tvOldPrice.visibility = View.VISIBLE

						val money = if ( Utils.getAppSetting()?.pricePresentation == 1 ) {
							Utils.getMoney(itemsPrices.oldPrice)
						} else {
							val money = itemsPrices.oldPrice / itemListObj.objSalesunitOfMeasure?.quantityPer!!
							Utils.getMoney(money)
						}

						tvOldPrice.text = money

						tvDiscount.visibility = View.VISIBLE
						tvDiscount.text =  Utils.getNumberWithPercentageSign(itemsPrices.discountPercentage.roundToInt())
					} else {
						tvOldPrice.visibility = View.GONE
						tvDiscount.visibility = View.GONE
					}

					// Strike-through is OR'd into the existing paint flags, so other flags on the
					// view are kept. It is skipped when the text is "-".
					if (tvOldPrice.text != "-")
						tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

				} else {
					tvOldPrice.visibility = View.GONE
					tvDiscount.visibility = View.GONE
				}

                layoutAttributes.visibility = View.GONE


                // newest last price of type 3 for this item and the current customer
                var lastPrice = realm.where(LastPrice::class.java)
                    .equalTo("itemId", itemListObj.id)
                    .equalTo("type", Integer.valueOf("3"))
                    .equalTo("customerId", Utils.getCustomerIdFromSP())
                    .sort("date", Sort.DESCENDING).findFirst()

                // renderItemAttributes fills layoutItemAttributes and returns how many attributes
                // it rendered. This card passes 16f, while the UOM card passes 24f. Here the count
                // switches the outer layoutAttributes container.
                val renderedItemAttributesCount = ItemAttributeBinder.renderItemAttributes(
                    context,
                    itemListObj,
                    lastPrice,
                    layoutItemAttributes,
                    16f
                )

                if (renderedItemAttributesCount == 0)
                    layoutAttributes.visibility = View.GONE
                else
                    layoutAttributes.visibility = View.VISIBLE

                // The location row appears only when shipsFrom is neither null nor empty.
                if (itemListObj.shipsFrom.isNullOrEmpty()){
                    layoutLocation.visibility = View.GONE
                }else{
                    tvLocation.text = itemListObj.shipsFrom
                    layoutLocation.visibility = View.VISIBLE
                }
            }
			else if (viewType == ItemLayoutType.GroupTitleSearch.value) {
				txtFirstParentName = itemView.findViewById(R.id.txtFirstParentName)
			}
			else if (viewType == ItemLayoutType.UOM.value) {
				// A card that lists the item's available units instead of one price. It has no
				// plus, minus or cart views, so those holder fields stay unassigned for this view
				// type.
				imgLogo = itemView.findViewById(R.id.imgLogo)
				txtName = itemView.findViewById(R.id.txtName)
				txtInventoryQuantity = itemView.findViewById(R.id.txtInventoryQuantity)
				txtNew = itemView.findViewById(R.id.txtNew)
				txtQtyDisc = itemView.findViewById(R.id.txtQtyDisc)
				layoutNewItemTag = itemView.findViewById(R.id.layoutNewItemTag)
				layoutQtyDiscItemTag = itemView.findViewById(R.id.layoutQtyDiscItemTag)
				panelItemClickArea = itemView.findViewById(R.id.panelItemClickArea)
                layoutItemAttributes = itemView.findViewById(R.id.layoutItemAttributes)
                tvLocation = itemView.findViewById(R.id.tvLocation)
                uomListView = itemView.findViewById(R.id.uomListView)

                // As in the Normal card, the click lambdas capture this bind's item, and the !! on
                // the next use throws if the row has none.
                val itemListObj = list.item
				panelItemClickArea.setOnClickListener {
					onItemClickListener.invoke(itemListObj?.id!!)
				}

                layoutItemAttributes.setOnClickListener {onItemClickListener.invoke(itemListObj?.id!!)}

                txtName.text = itemListObj!!.itemName
				txtName.setLines(Utils.getAppSetting()?.itemCardNameLineCount ?: 2)
                ImageLoader.loadImage(imgLogo, itemListObj.visual)

                // UomListView receives the item, its available units, the image view and the
                // adapter's realm. A double click there opens the item through the same listener
                // as a normal tap.
                val uomList : java.util.ArrayList<UnitOfMeasure> = itemListObj.getAvailableUnitOfMeasures()
				uomListView.bindAdapter(itemListObj,uomList,imgLogo,this@ItemsAdapter.realm, doubleClick = {
					onItemClickListener.invoke(itemListObj.id!!)
				})

				// Same stock-label rules as the Normal card: Amounts shows longQuantityText,
				// TextWithBackground shows stockText, and the mutated background is tinted per
				// item.
				if ((Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value) ||
					(Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeAmounts.value)) {
					txtInventoryQuantity.visibility = View.VISIBLE
                    if ( Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeAmounts.value ) {
                        txtInventoryQuantity.text = itemListObj.longQuantityText
                    } else if ( Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value ) {
				        txtInventoryQuantity.text = itemListObj.stockText
                    }
                    txtInventoryQuantity.setTextColor(itemListObj.getStockForegroundColor(context))
                    val drawable = txtInventoryQuantity.background.mutate()
					drawable.setTint(itemListObj.getStockBackgroundColor(context))
				} else {
					txtInventoryQuantity.visibility = View.GONE
				}

				panelItemClickArea.tag = (itemListObj.id)

				if (PriceCalculator.getInstance().hasQuantityDiscount(itemListObj)){
					txtQtyDisc.visibility =  View.VISIBLE
					txtQtyDisc.text = LocalizedStrings.getString("MinimumQuantityDiscount")
					layoutQtyDiscItemTag.visibility = View.VISIBLE
				}else{
					layoutQtyDiscItemTag.visibility = View.GONE
				}

				if (itemListObj.isNew!!){
					txtNew.visibility =  View.VISIBLE
					txtNew.text = LocalizedStrings.getString("NewItem")
					layoutNewItemTag.visibility = View.VISIBLE
				} else {
					layoutNewItemTag.visibility = View.GONE
				}


                // Unlike the Normal card, this query has no type filter, so it returns the newest
                // LastPrice of any type for this item and the stored customer, or null if there is
                // none.
                val lastPrice = realm.where(LastPrice::class.java)
                    .equalTo("itemId", itemListObj.id)
                    .equalTo("customerId", Utils.getCustomerIdFromSP())
                    .sort("date", Sort.DESCENDING).findFirst()

                // This card passes 24f and toggles layoutItemAttributes itself, because the layout
                // has no separate container.
                val renderedItemAttributesCount =
                    ItemAttributeBinder.renderItemAttributes(context, itemListObj, lastPrice, layoutItemAttributes, 24f)

                if (renderedItemAttributesCount == 0)
                    layoutItemAttributes.visibility = View.GONE
                else
                    layoutItemAttributes.visibility = View.VISIBLE

                // Here the location text view itself is shown or hidden, since this layout has no
                // wrapping location row.
                if (itemListObj.shipsFrom.isNullOrEmpty()){
                    tvLocation.visibility = View.GONE
                }else{
                    tvLocation.text = itemListObj.shipsFrom
                    tvLocation.visibility = View.VISIBLE
                }
			}
			else if (viewType == ItemLayoutType.Simple.value) {
				// A compact card. Compared with the Normal card it has no item id, quantity text,
				// quantity-discount badge, attributes or location. Stock is shown only as a tinted
				// image.
				imgLogo = itemView.findViewById(R.id.imgLogo)
				txtName = itemView.findViewById(R.id.txtName)
				txtItemsCountInBasket = itemView.findViewById(R.id.txtItemsCountInBasket)
				txtMeasurementDescription = itemView.findViewById(R.id.txtMeasurementDescription)
				txtPrice = itemView.findViewById(R.id.txtPrice)
				txtAlternatePrice = itemView.findViewById(R.id.txtAlternatePrice)
				txtNew = itemView.findViewById(R.id.txtNew)
				layoutNewItemTag = itemView.findViewById(R.id.layoutNewItemTag)
				panelItemClickArea = itemView.findViewById(R.id.panelItemClickArea)

				layoutActions = itemView.findViewById(R.id.layoutActions)
				layoutChip = layoutActions.findViewById(R.id.layoutChip)
				btnMinus = layoutActions.findViewById(R.id.btnMinus)
				btnPlus = layoutActions.findViewById(R.id.btnPlus)
				btnShoppingCart = layoutActions.findViewById(R.id.btnShoppingCart)
				tvAddedItemCount = layoutActions.findViewById(R.id.txtItemsCountInBasket)
				tvDiscount = itemView.findViewById(R.id.tvDiscount)
				tvOldPrice = itemView.findViewById(R.id.tvOldPrice)
				imgInventoryStatus = itemView.findViewById(R.id.imgInventoryStatus)

				val itemListObj = list.item

				panelItemClickArea.setOnClickListener {
					onItemClickListener.invoke(itemListObj?.id!!)
				}
				layoutActions.setOnClickListener { onItemClickListener.invoke(itemListObj?.id!!) }

				txtPrice.setTextColor(ContextCompat.getColor(context, R.color.blue_color))

				txtName.text = itemListObj!!.itemName
				txtName.setLines(Utils.getAppSetting()?.itemCardNameLineCount ?: 2)

				val measurementDescription = itemListObj.mesaurementDescription
				layoutChip.visibility = View.VISIBLE
				txtMeasurementDescription.text = measurementDescription

				// The stock image appears only for the TextWithBackground status type, tinted with
				// the item's stock background colour. Every other status type hides it.
				if (Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value) {
					imgInventoryStatus.visibility = View.VISIBLE
					DimensionUtils.setTint(imgInventoryStatus, itemListObj.getStockBackgroundColor(context))
				} else {
					imgInventoryStatus.visibility = View.GONE
				}

				// Prices the item the same way as the Normal card, and the !! calls throw on a
				// missing unit or result in the same way.
				val itemsPrices = PriceCalculator.getInstance().calculatePrice(itemListObj, itemListObj.objSalesunitOfMeasure!!, null, null)!!

				txtPrice.text = PriceFormatter.formatDisplayPrice(itemsPrices)
				if (Utils.getAppSetting()?.showBothSalesAndBasePriceOnItemCard == true && itemsPrices.price != 0.0 && itemsPrices.presentationPrice != itemsPrices.alternatePrice) {
					txtAlternatePrice.visibility = View.VISIBLE
					txtAlternatePrice.text = PriceFormatter.formatPriceLabel(itemsPrices)
				} else {
					txtAlternatePrice.visibility = View.GONE
				}

				if (itemsPrices.price == -99.0){
					layoutChip.visibility = View.GONE
				}

				panelItemClickArea.tag = (itemListObj.id)

				ImageLoader.loadImage(imgLogo, itemListObj.visual)

				// isNew must be non-null here as well; the new-item badge depends on it.
				if (itemListObj.isNew!!){
					txtNew.visibility =  View.VISIBLE
					txtNew.text = LocalizedStrings.getString("NewItem")
					layoutNewItemTag.visibility = View.VISIBLE
				} else {
					layoutNewItemTag.visibility = View.GONE
				}

                ActionButtonDecorator.updateItemViewStatus(itemListObj, tvAddedItemCount!!, btnMinus, btnShoppingCart!!)


				// Same plus and minus logic as the Normal card, but with the
				// AddItemDialogCallback, AddItemSnackBarCallback and AddItemSnackBarCallbackTwo
				// classes.
				btnPlus.setOnClickListener {
					BasketManager.increaseItem(itemListObj, 1.0,itemListObj.salesUnitOfMeasure!!,
                        searchText,
                        filterMode,
						AddItemDialogCallback(this@ItemsAdapter, imgLogo, itemListObj, this@ViewHolder)
					)
				}
				// Disabled for the duration of the basket call and re-enabled as soon as the call
				// returns. isActivated picks delete or decrease, exactly as in the Normal card.
				btnMinus.setOnClickListener {
					this@ViewHolder.btnMinus.isEnabled = false

					if(!btnMinus.isActivated){
						BasketManager.deleteItem(itemListObj, itemListObj.objSalesunitOfMeasure!!, searchText,
                            filterMode,
							AddItemSnackBarCallback(this@ItemsAdapter, imgLogo, itemListObj, this@ViewHolder)
						)
					}else{
						BasketManager.decreaseItem(itemListObj, 1.0, itemListObj.objSalesunitOfMeasure!!,
                            searchText,
                            filterMode,
							AddItemSnackBarCallbackTwo(this@ItemsAdapter, imgLogo, itemListObj, this@ViewHolder)
						)
					}

					this@ViewHolder.btnMinus.isEnabled = true
				}

				// Overrides the visibilities set above. In this layout the stock image is not part
				// of what gets hidden.
				if (isHideActions) {
					layoutActions.visibility = View.GONE
					txtPrice.visibility = View.GONE
					txtAlternatePrice.visibility = View.GONE
					btnPlus.visibility = View.GONE
					btnMinus.visibility = View.GONE
					txtNew.visibility = View.GONE
					layoutNewItemTag.visibility = View.GONE
				}

				btnPlus.background.setTint(ContextCompat.getColor(context, R.color.blue_color))
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					val myicon = ContextCompat.getDrawable(context, R.drawable.item_card_plus)!!.mutate()
					btnPlus.setCompoundDrawablesWithIntrinsicBounds(null, myicon, null, null)
					btnPlus.compoundDrawableTintList = ContextCompat.getColorStateList(context, R.color.green_color)
				}

				if (itemsPrices.promotion) {
					txtPrice.setTextColor(ContextCompat.getColor(context, R.color.orange_color))
				}


				// The same old-price rules as the Normal card: shown as is when pricePresentation
				// is 1, otherwise divided by quantityPer, with the percentage rounded to an
				// integer.
				if (itemsPrices.discountPercentage > 0) {
					if (itemsPrices.oldPrice > 0) {
						tvOldPrice.visibility = View.VISIBLE
						val money = if ( Utils.getAppSetting()?.pricePresentation == 1 ) {
							Utils.getMoney(itemsPrices.oldPrice)
						} else {
							val money = itemsPrices.oldPrice / itemListObj.objSalesunitOfMeasure?.quantityPer!!
							Utils.getMoney(money)
						}
						tvOldPrice.text = money
						tvDiscount.visibility = View.VISIBLE
						tvDiscount.text =  Utils.getNumberWithPercentageSign(itemsPrices.discountPercentage.roundToInt())
					} else {
						tvOldPrice.visibility = View.GONE
						tvDiscount.visibility = View.GONE
					}

					if (tvOldPrice.text != "-")
						tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

				} else {
					tvOldPrice.visibility = View.GONE
					tvDiscount.visibility = View.GONE
				}

			}
			else if (viewType == ItemLayoutType.SimpleWithOutImage.value) {
				// A compact card without an image, so the name line-count setting, image loading
				// and new-item badge are not applied in this branch.
				txtName = itemView.findViewById(R.id.txtName)
				txtItemsCountInBasket = itemView.findViewById(R.id.txtItemsCountInBasket)
				txtMeasurementDescription = itemView.findViewById(R.id.txtMeasurementDescription)
				txtPrice = itemView.findViewById(R.id.txtPrice)
				txtAlternatePrice = itemView.findViewById(R.id.txtAlternatePrice)
				panelItemClickArea = itemView.findViewById(R.id.panelItemClickArea)

				layoutActions = itemView.findViewById(R.id.layoutActions)
				layoutChip = layoutActions.findViewById(R.id.layoutChip)
				btnMinus = layoutActions.findViewById(R.id.btnMinus)
				btnPlus = layoutActions.findViewById(R.id.btnPlus)
				btnShoppingCart = layoutActions.findViewById(R.id.btnShoppingCart)
				tvAddedItemCount = layoutActions.findViewById(R.id.txtItemsCountInBasket)
				tvDiscount = itemView.findViewById(R.id.tvDiscount)
				tvOldPrice = itemView.findViewById(R.id.tvOldPrice)
				imgInventoryStatus = itemView.findViewById(R.id.imgInventoryStatus)

				// Click lambdas capture this bind's item. The !! on the item two statements below
				// throws if the row has none.
				val itemListObj = list.item

				panelItemClickArea.setOnClickListener {
					onItemClickListener.invoke(itemListObj?.id!!)
				}
				layoutActions.setOnClickListener { onItemClickListener.invoke(itemListObj?.id!!) }

				txtPrice.setTextColor(ContextCompat.getColor(context, R.color.blue_color))

				txtName.text = itemListObj!!.itemName

				val measurementDescription = itemListObj.mesaurementDescription
				layoutChip.visibility = View.VISIBLE
				txtMeasurementDescription.text = measurementDescription

				if (Utils.getAppSetting()?.inventoryStatusType == AppSetting.InventoryStatusType.InventoryStatusTypeTextWithBackground.value) {
					imgInventoryStatus.visibility = View.VISIBLE
					DimensionUtils.setTint(imgInventoryStatus, itemListObj.getStockBackgroundColor(context))
				} else {
					imgInventoryStatus.visibility = View.GONE
				}

				val itemsPrices = PriceCalculator.getInstance().calculatePrice(itemListObj, itemListObj.objSalesunitOfMeasure!!, null, null)!!

				txtPrice.text = PriceFormatter.formatDisplayPrice(itemsPrices)
				if (Utils.getAppSetting()?.showBothSalesAndBasePriceOnItemCard == true && itemsPrices.price != 0.0 && itemsPrices.presentationPrice != itemsPrices.alternatePrice) {
					txtAlternatePrice.visibility = View.VISIBLE
					txtAlternatePrice.text = PriceFormatter.formatPriceLabel(itemsPrices)
				} else {
					txtAlternatePrice.visibility = View.GONE
				}

				if (itemsPrices.price == -99.0){
					layoutChip.visibility = View.GONE
				}

				panelItemClickArea.tag = (itemListObj.id)

				// Same button-status call as the other cards. The !! calls throw if layoutActions
				// lacks the cart or count view.
				ActionButtonDecorator.updateItemViewStatus(itemListObj, tvAddedItemCount!!, btnMinus, btnShoppingCart!!)


				// Basket calls here pass only the adapter to their callbacks, not the image view,
				// item or holder as the other cards do.
				btnPlus.setOnClickListener {
					BasketManager.increaseItem(itemListObj, 1.0,itemListObj.salesUnitOfMeasure!!,
                        searchText,
                        filterMode,
						DialogFailureCallback(this@ItemsAdapter)
					)
				}
				// Same delete-or-decrease choice based on isActivated, with the button disabled
				// only while the call runs.
				btnMinus.setOnClickListener {
					this@ViewHolder.btnMinus.isEnabled = false

					if(!btnMinus.isActivated){
						BasketManager.deleteItem(itemListObj, itemListObj.objSalesunitOfMeasure!!, searchText,
                            filterMode,
							SnackBarFailureCallback(this@ItemsAdapter)
						)
					}else{
						BasketManager.decreaseItem(itemListObj, 1.0, itemListObj.objSalesunitOfMeasure!!,
                            searchText,
                            filterMode,
							SnackBarFailureCallbackTwo(this@ItemsAdapter)
						)
					}

					this@ViewHolder.btnMinus.isEnabled = true
				}

				// Hides only the action area, the prices and the buttons; this layout has no
				// new-item badge.
				if (isHideActions) {
					layoutActions.visibility = View.GONE
					txtPrice.visibility = View.GONE
					txtAlternatePrice.visibility = View.GONE
					btnPlus.visibility = View.GONE
					btnMinus.visibility = View.GONE
				}

				btnPlus.background.setTint(ContextCompat.getColor(context, R.color.blue_color))
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					val myicon = ContextCompat.getDrawable(context, R.drawable.item_card_plus)!!.mutate()
					btnPlus.setCompoundDrawablesWithIntrinsicBounds(null, myicon, null, null)
					btnPlus.compoundDrawableTintList = ContextCompat.getColorStateList(context, R.color.green_color)
				}

				if (itemsPrices.promotion) {
					txtPrice.setTextColor(ContextCompat.getColor(context, R.color.orange_color))
				}


				// The same discount display rules as the other cards. A positive old price shows
				// the struck-through amount and the rounded percentage; otherwise both are hidden.
				if (itemsPrices.discountPercentage > 0) {
					if (itemsPrices.oldPrice > 0) {
						tvOldPrice.visibility = View.VISIBLE
						val money = if ( Utils.getAppSetting()?.pricePresentation == 1 ) {
							Utils.getMoney(itemsPrices.oldPrice)
						} else {
							val money = itemsPrices.oldPrice / itemListObj.objSalesunitOfMeasure?.quantityPer!!
							Utils.getMoney(money)
						}
						tvOldPrice.text = money
						tvDiscount.visibility = View.VISIBLE
						tvDiscount.text =  Utils.getNumberWithPercentageSign(itemsPrices.discountPercentage.roundToInt())
					} else {
						tvOldPrice.visibility = View.GONE
						tvDiscount.visibility = View.GONE
					}

					if (tvOldPrice.text != "-")
						tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

				} else {
					tvOldPrice.visibility = View.GONE
					tvDiscount.visibility = View.GONE
				}

			}
		}
	}

}
