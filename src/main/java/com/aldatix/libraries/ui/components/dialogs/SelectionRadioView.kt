package com.aldatix.libraries.ui.components.dialogs

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import dialogs.DialogSelection

/**
 * One radio button per item. A tap reports the item to the listener; the checked one is the
 * given selection, or with noPreselection the last item tapped here.
 */
class SelectionRadioView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RadioGroup(context, attrs) {
    interface ListItemSelectListener {
        fun onItemSelected(item: DialogSelection)
    }

    var listItemSelectListener: ListItemSelectListener? = null
    private var picked: DialogSelection? = null

    fun loadData(items: List<DialogSelection>, selected: DialogSelection?, noPreselection: Boolean?) {
        removeAllViews()
        val checked = if (noPreselection == true) picked else selected
        for (item in items) {
            addView(AppCompatRadioButton(context).apply {
                id = generateViewId()
                text = item.selectionName
                isChecked = item.selectionCode == checked?.selectionCode
                setOnClickListener {
                    picked = item
                    listItemSelectListener?.onItemSelected(item)
                }
            })
        }
    }
}
