package formatting

import com.aldatix.models.Item
import com.aldatix.models.UnitOfMeasure

/** This price per unit of measure, as app.ui.formatPricePerMeasure writes it. */
fun Double.formatPricePerMeasure(measure: UnitOfMeasure?): String = app.ui.formatPricePerMeasure(this, measure)

/** The unit suffix of this unit of measure for the item, as app.ui.formatMeasureSuffix writes it. */
fun UnitOfMeasure?.formatMeasureSuffix(item: Item): String = app.ui.formatMeasureSuffix(this, item)
