/*
 * Holds a list of Prices together with a single unit of measure.
 */
package com.aldatix.models

import java.util.ArrayList

class PricesListWithMeasureCode(val prices: ArrayList<Prices>, val unitOfMeasure: UnitOfMeasure)
