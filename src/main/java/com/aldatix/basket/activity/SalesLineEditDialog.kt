/*
 * Shows one basket sales line in a dialog and lets the user change its quantity and note, update
 * it or delete it, along with its price and any pre-order campaign or promotion pricing. The sales
 * line id arrives in the fragment arguments, and onCreate uses it to look up the line and its
 * campaign line in Realm. onCreateView then fills the views and wires the buttons. The plus and
 * minus buttons only rewrite the quantity field, and the basket changes only when Update sends the
 * typed quantity and note to BasketManager, or when Delete removes the line. Results of an update
 * come back through BasketUpdateCallback.
 */
package com.aldatix.basket.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import binding.SalesLineEditBinding
import app.ui.PriceFormatter
import pricing.PriceCalculator
import com.aldatix.base.BaseDialogFragment
import com.aldatix.managers.BasketListener
import com.aldatix.managers.BasketManager
import com.aldatix.managers.LocalizedStrings
import com.aldatix.managers.enableSelectAllOnTouch
import com.aldatix.models.PreOrderCampaignLine
import com.aldatix.models.SalesLine
import com.aldatix.shared.utils.Utils
import kotlin.math.roundToInt
import kotlin.text.replace
import kotlin.text.contentEquals

class SalesLineEditDialog : BaseDialogFragment() {

    /**
     * Set only in onCreate when a stored line matches the id. It stays uninitialized otherwise,
     * which is why onCreateView checks isInitialized before refreshLineView.
     */
    private lateinit var salesLine: SalesLine

    /**
     * Null when there is no matching pre-order campaign line. It is looked up only after salesLine
     * is set, so a non-null value also means salesLine can be read.
     */
    private var campaignLine: PreOrderCampaignLine? = null


    /**
     * Set in onCreateView. Most helpers use safe calls on it, but readQuantity and updateLine
     * assert it is non-null, so they must run only while the view exists.
     */
    private var binding: SalesLineEditBinding? = null

    companion object SalesLineDialogFactory {

        /**
         * The id is stored in the fragment arguments, which the system keeps when it recreates the
         * fragment. The key must match the one onCreate reads.
         */
        fun create(salesLineId: String): SalesLineEditDialog {
            val dialog = SalesLineEditDialog()
            val arg = Bundle()

            arg.putString("SalesLineId", salesLineId)
            dialog.arguments = arg
            return dialog
        }
    }

    /**
     * Passed to BasketManager.setLine by updateLine. onBasketError closes the dialog, and
     * onBasketChanged shows the failure's message under a localized Error title with a localized
     * OK button.
     */
    class BasketUpdateCallback(private val dialog: SalesLineEditDialog) : BasketListener {
        override fun onBasketError(updatedSalesLineId: String?) {
            dialog.dismiss()
        }

        override fun onBasketChanged(failure: BasketManager.BasketError) {
            dialog.uiDialogManager?.showMessageDialog(
                LocalizedStrings.getString("Error"),
                failure.message,
                LocalizedStrings.getString("OK"),
                true,
                null,
                null,
                false,
                null
            )
        }
    }

    override fun onReceivedBasketUpdated() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val salesLineID = arguments?.getString("SalesLineId")
        // findFirst returns null when no stored line has this id, and that sends control to the
        // dismiss branch below.
        val tsalesLine = realm.where(SalesLine::class.java).equalTo("id", salesLineID).findFirst()

        tsalesLine?.also {
            salesLine = tsalesLine
            // The campaign line is matched on two fields together, the line number and the header
            // number copied onto the sales line, so both must be equal.
            campaignLine = realm.where(PreOrderCampaignLine::class.java)
                .equalTo("lineNo", salesLine.preOrderCampaignLineNo)
                .and()
                .equalTo("headerNo", salesLine.preOrderCampaignNo)
                .findFirst()
        } ?: run {
            // With no stored line the dialog closes itself, leaving salesLine uninitialized and
            // campaignLine null.
            dismiss()
        }

        BasketManager.updateBasketIntent
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SalesLineEditBinding.inflate(inflater, container, false)

        binding?.noteInput?.editText?.hint = LocalizedStrings.getString("TapToEditNote")
        binding?.updateButton?.text = LocalizedStrings.getString("Update")
        binding?.deleteButton?.text = LocalizedStrings.getString("Delete")

        // The note field is visible only when the setting is exactly true. A missing appSetting
        // hides it.
        if (Utils.appSetting?.salesLineCommentEnabled == true)
            binding?.noteInput?.visibility = View.VISIBLE
        else
            binding?.noteInput?.visibility = View.GONE

        // Order matters here. refreshLineView first sets the quantity and the list-price views,
        // and then prepareCampaignInfo overwrites the discount and old-price views with campaign
        // values when a campaign line exists. The campaign step needs no guard because
        // campaignLine is only set together with salesLine.
        if (::salesLine.isInitialized) refreshLineView()
        prepareCampaignInfo()
        prepareClickListener()

        return binding!!.root
    }

    private fun refreshLineView() {
        binding?.also { b ->

            if (salesLine.unitOfMeasure?.code != salesLine.item?.baseUnitOfMeasure) {
                val salesQtyPer = salesLine.unitOfMeasure?.quantityPer!!.toDouble()
                val salesUnitQtyPer = salesLine.item?.salesUnitOfMeasure?.quantityPer!!.toDouble()
            }
            // Requires the line to have a unit of measure; the same assertion is repeated for the
            // icon and the price calculations below.
            b.measureText.text = salesLine.item?.getMeasureTextForUnit(salesLine.unitOfMeasure!!)

            if (salesLine.unitOfMeasure?.code == salesLine.item?.objBaseUnitOfMeasure?.code) {
            }

            val salesLinePrice = PriceFormatter.formatSalesLinePrice(salesLine)
            b.salesLinePriceText.text = salesLinePrice

            b.unitIcon.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), salesLine.unitOfMeasure?.unitOfMeasureDrawable!!)
            )

            // An empty note leaves the field blank, so its hint stays visible.
            if (salesLine.note != "")
                b.noteInput.editText.setText(salesLine.note)

            // Set before the prices below read it, so they are the prices for the line's quantity.
            b.quantityInput.editText.setText(Utils.getDoubleToShow(salesLine.quantity))

            val itemUnits = salesLine.item?.itemUnitOfMeasures
            // Only the item unit whose code equals the line's unit feeds the price text. Each
            // match recalculates the list price for the quantity now in the field, and the
            // campaign price replaces it when a campaign line exists.
            for (unit in itemUnits!!) {
                if (salesLine.unitOfMeasure?.code!!.contentEquals(unit!!.code)) {

                    val listPrice = PriceCalculator.getInstance().calculateListPrice(
                        salesLine.item!!,
                        unit,
                        readQuantity(),
                        null
                    )

                    val defaultPrice = PriceFormatter.formatPricePerMeasure(listPrice!!.price, unit)

                    b.priceText.text = defaultPrice
                    // The badge visibility set here is not final, because the promotion check
                    // after the loop sets it again from the list price.
                    campaignLine?.apply {
                        b.priceText.text = PriceFormatter.formatPricePerMeasure(this.price, unit)
                        b.promotionBadge.visibility = View.VISIBLE
                    } ?: let {
                        b.promotionBadge.visibility = View.GONE
                    }
                }
            }

            b.quantityInput.editText.enableSelectAllOnTouch()

            // This calculation uses the line's own unit, and its promotion flag decides the badge,
            // discount and old-price views. For example, a discountPercentage of 12.6 is rounded
            // by roundToInt to 13 before getNumberWithPercentageSign formats it.
            val listPrice = PriceCalculator.getInstance()
                .calculateListPrice(salesLine.item!!, salesLine.unitOfMeasure!!, readQuantity(), null)

            if (listPrice!!.promotion) {
                b.promotionBadge.visibility = View.VISIBLE
                b.discountText.visibility = View.VISIBLE
                b.discountText.text = Utils.getNumberWithPercentageSign(listPrice.discountPercentage.roundToInt())
                b.oldPriceText.visibility = View.VISIBLE
                b.oldPriceText.text =
                    PriceFormatter.formatPricePerMeasure(listPrice.oldPrice, salesLine.unitOfMeasure)
            } else {
                b.promotionBadge.visibility = View.GONE
                b.discountText.visibility = View.GONE
                b.oldPriceText.visibility = View.GONE
            }
        }
    }


    private fun prepareCampaignInfo() {
        // orden promo

        campaignLine?.also { cLine ->
            binding?.also { b ->
                val originalMoney = Utils.getMoney(cLine.price)
                if (salesLine.unitOfMeasure?.code != salesLine.item?.objBaseUnitOfMeasure?.code) {
                    // salesline is not in base unit
                    if (salesLine.unitOfMeasure?.code == salesLine.item?.objSalesunitOfMeasure?.code) {
                        val v = salesLine.unitOfMeasure!!.quantityPer
                        val decimalQty = Utils.getDoubleToShow(v!!)
                        val money =
                            Utils.getMoney(cLine.price / salesLine.unitOfMeasure!!.quantityPer!!)

                    } else {
                        val unitQtyPer = salesLine.unitOfMeasure!!.quantityPer!!
                        val bdiv = salesLine.item!!.objSalesunitOfMeasure!!.quantityPer
                        val qtyratio = unitQtyPer / bdiv!!
                        if (salesLine.unitOfMeasure!!.quantityPer!! % salesLine.item!!.objSalesunitOfMeasure!!.quantityPer!! == 0.0) {
                            val decimalBoxes = Utils.getDoubleToShow(qtyratio)
                            val money = Utils.getMoney(cLine.price / qtyratio)
                            val preMoney = StringBuilder().append(" (")
                                .append(decimalBoxes)
                                .append(" x ")
                                .append(money).append(")")


                        } else {
                            val decimalUnits1 =
                                Utils.getDoubleToShow(salesLine.unitOfMeasure!!.quantityPer!!)
                            val money =
                                Utils.getMoney(cLine.price / salesLine.unitOfMeasure!!.quantityPer!!)
                            val preMoney = StringBuilder().append(" (")
                                .append(decimalUnits1)
                                .append(" x ")
                                .append(money).append(")")


                        }
                    }
                }

                // set sales line values
                val formattedPrice = PriceFormatter.formatSalesLinePrice(salesLine)
                // Writes the same formatted line price that refreshLineView set, so the field
                // holds it even when refreshLineView was skipped.
                b.salesLinePriceText.text = formattedPrice

                // set campaign promo values
                if (cLine.isDiscountPercentageVisible) {
                    // The discount and old price follow the campaign line's own visibility flags
                    // and replace what refreshLineView set from the list price's promotion flag.
                    b.discountText.visibility = View.VISIBLE
                    b.discountText.text = Utils.getNumberWithPercentageSign(cLine.calculatedDiscountPercentage)
                } else {
                    b.discountText.visibility = View.GONE
                }

                if (cLine.isSalesPriceVisible) {
                    b.oldPriceText.visibility = View.VISIBLE
                    b.oldPriceText.text = PriceFormatter.formatPricePerMeasure(cLine.salesPrice, salesLine.unitOfMeasure)
                } else {
                    b.oldPriceText.visibility = View.GONE
                }

            }
        }
    }

    private fun prepareClickListener() {
        binding?.also { b ->
            b.increaseButton.setOnClickListener { increaseQuantity(it) }
            b.decreaseButton.setOnClickListener { decreaseQuantity(it) }
            b.deleteButton.setOnClickListener { deleteLine(it) }
        }
        binding?.updateButton?.setOnClickListener {
            updateLine(
                it
            )
        }
    }

    /**
     * Changes only the typed quantity by i. It neither updates the basket nor recalculates the
     * shown prices, which keep the values for the quantity the dialog opened with.
     */
    private fun adjustQuantity(i: Int) {
        var adjustedQuantity :Double
        val editText = binding?.quantityInput?.editText


        var newQtyString = editText?.text.toString()
        // A comma is read as the decimal separator, so "2,5" parses as 2.5.
        newQtyString = newQtyString.replace(",", ".")

        try {
            adjustedQuantity = newQtyString.toDouble()
            adjustedQuantity += i
        } catch (e: Exception) {
            // Empty or unparsable text counts as 1.0. From an empty field, plus therefore gives
            // 2.0 and minus gives 0.0.
            adjustedQuantity = 1.0
            adjustedQuantity += i
        }

        // A result of -1 or lower leaves the field unchanged, so minus on "0" does nothing.
        if (adjustedQuantity > -1) {
            // A result between -1 and 0 is shown as 0; for example, "0.5" minus 1 gives -0.5,
            // which shows as 0. Any other result goes through roundToAndAdd.
            if (adjustedQuantity < 0 && adjustedQuantity > -1) {
                binding?.quantityInput?.editText?.setText(Utils.getDoubleToShow(0.0))

            } else {
                binding?.quantityInput?.editText?.setText(
                    Utils.getDoubleToShow(with(Utils) { adjustedQuantity.roundToAndAdd() })
                )
            }
        }
    }

    /**
     * Returns 0.0 for empty or unparsable text. A comma is read as the decimal separator, as in
     * updateLine, so "1,5" reads as 1.5.
     */
    private fun readQuantity(): Double {
        val s = binding!!.quantityInput.text.toString()
        if (s != "") {
            try {
                return s.replace(",", ".").toDouble()
            } catch (e: Exception) {
            }
        }
        return 0.0
    }

    private fun updateLine(view: View) {
        val qStr = binding!!.quantityInput.editText.text.toString()
        // These exact texts mean zero, so the line is deleted instead of being given quantity 0.
        // This branch does not return, and execution continues to the validity check below.
        when (qStr) {
            "", ".", "0", "00", "0.0" -> {
                BasketManager.deleteLine(salesLine, null)
                this.dismiss()
            }
        }

        // Stops the update when the Realm object is no longer valid, as it is after it has been
        // deleted.
        if (!salesLine.isValid)
            return
        // The comma is converted as in readQuantity, so "1,5" becomes 1.5 before roundToAndAdd.
        val q = qStr.replace(",", ".").toDouble()

        val roundLineQty = with(Utils) { q.roundToAndAdd() }

        // The current unit price and unit are passed back unchanged, so setLine changes only the
        // quantity.
        val newUnitPrice = salesLine.unitPrice
        val salesUnit = salesLine.unitOfMeasure!!

        BasketManager.setLine(salesLine, roundLineQty, salesUnit, newUnitPrice, BasketUpdateCallback(this))


        // update note
        if (Utils.appSetting?.salesLineCommentEnabled == true) {
            val note = binding?.noteInput?.text
            BasketManager.setNote(note, salesLine)

        }

    }

    private fun increaseQuantity(view: View) {
        adjustQuantity(1)
    }

    private fun decreaseQuantity(view: View) {
        adjustQuantity(-1)
    }

    private fun deleteLine(view: View) {
        // Delete does nothing when the line is no longer valid. Otherwise it removes the line
        // without a listener and closes the dialog.
        if (!salesLine.isValid)
            return
        BasketManager.deleteLine(salesLine, null)
        this.dismiss()
    }

}
