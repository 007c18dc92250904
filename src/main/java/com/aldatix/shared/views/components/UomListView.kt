package com.aldatix.shared.views.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.models.Item
import com.aldatix.models.UnitOfMeasure
import io.realm.Realm

/**
 * Vertical list of an item's units of measure, each with its price and cart controls
 * (UnitOfMeasureAdapter).
 */
class UomListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Shows uoms for item; tapping a unit's cart area calls doubleClick.
     */
    fun bindAdapter(item: Item, uoms: ArrayList<UnitOfMeasure>, logo: ImageView, realm: Realm, doubleClick: () -> Unit) {
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
        adapter = UnitOfMeasureAdapter(context, item, uoms, logo, realm) { doubleClick() }
    }
}
