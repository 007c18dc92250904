package com.aldatix.shared.extensions

import com.aldatix.models.Item
import com.aldatix.models.UnitOfMeasure
import com.aldatix.shared.utils.Utils

fun Item.getAvailableUnitOfMeasures():ArrayList<UnitOfMeasure> {
    val uomResult = this.itemUnitOfMeasures
        ?.filter { unitOfMeasure ->
            (Utils.getAppSetting()?.baseUnitOfMeasureSalesAllowed!!
                    || (this.objBaseUnitOfMeasure?.code != unitOfMeasure.code)
                    || (this.objSalesunitOfMeasure?.code == this.objBaseUnitOfMeasure?.code)) // Without base unit sales, the base unit is only offered when it is also the sales unit
        }
        ?.toList()

    // An item without units returns an empty list.
    return ArrayList(uomResult ?: emptyList())
}
