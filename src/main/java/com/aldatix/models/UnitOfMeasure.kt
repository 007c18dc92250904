/*
 * A unit of measure stored in Realm, with two computed display helpers: a name that falls back to
 * the code, and a drawable chosen by the integer type.
 */
package com.aldatix.models

import androidx.annotation.DrawableRes
import com.aldatix.R
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UnitOfMeasure : RealmObject()
{
    @PrimaryKey
    var id : String? = null
    var quantityPer : Double? = null
    var code : String? = null
    var name : String? = null
    var type : Int = 0

    /**
     * Falls back to code only when name is empty; a null name, or a null code when the name is
     * empty, throws NullPointerException.
     */
    val presentationName : String
        get() = if(this.name!!.isEmpty()) code!! else name!!

    @get:DrawableRes
    val unitOfMeasureDrawable : Int
        get() =  when {
            this.type == 1 -> R.drawable.unit_of_measure_liter
            this.type == 3 -> R.drawable.unit_of_measure_kilogram
            this.type == 4 -> R.drawable.unit_of_measure_block
            this.type == 5 -> R.drawable.unit_of_measure_millimeter
            this.type == 6 -> R.drawable.unit_of_measure_foil
            this.type == 7 -> R.drawable.unit_of_measure_can
            this.type == 8 -> R.drawable.unit_of_measure_box
            this.type == 9 -> R.drawable.unit_of_measure_kit
            else -> R.drawable.unit_of_measure_unit
        }
}
