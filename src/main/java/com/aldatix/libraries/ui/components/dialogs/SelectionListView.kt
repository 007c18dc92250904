/*
 * Vertical list view that turns a list of DialogSelection items into one EdfSingleLineLayout row
 * each, showing only the title and, optionally, the right arrow. loadData stores the items and
 * rebuilds every row. A tap records the item as selected, then calls the completion passed to
 * loadData and then listItemSelectListener. In the layout editor it fills itself with four sample
 * rows.
 */
package com.aldatix.libraries.ui.components.dialogs

import dialogs.DialogSelection

import extensions.tintedBy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.aldatix.libraries.ui.components.listItems.EdfSingleLineLayout

class SelectionListView : FrameLayout {
    /**
     * The single child that holds the rows, added once in init.
     */
    private val linearLayout = LinearLayout(context)
    private var selectionItems: List<DialogSelection>? = null
    private var selectedItem: DialogSelection? = null
    /**
     * Tracks the rows currently in linearLayout; both are cleared together on each reload.
     */
    private val listItemViews = ArrayList<EdfSingleLineLayout>()
    var listItemSelectListener: SelectionListener? = null

    interface SelectionListener {
        fun onItemSelected(item: DialogSelection)
    }

    /**
     * All constructors funnel into the four-argument one, so init runs once whatever path
     * inflation takes.
     */
    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    init {
        linearLayout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        linearLayout.orientation = LinearLayout.VERTICAL
        addView(linearLayout)

        // isInEditMode is true only in the layout preview, where four sample rows are loaded so
        // the preview is not empty.
        if (isInEditMode) {
            loadData(
                arrayListOf(
                    SelectionItem("Selection Line 1", "Subtitle", "Overline", ""),
                    SelectionItem("Selection Line  2", "Subtitle", "Overline", ""),
                    SelectionItem("Selection Line  3", "Subtitle", "Overline", ""),
                    SelectionItem("Selection Line  4", "Subtitle", "Overline", ""),
                ),
                false
            ) {}
        }
    }

    /**
     * Drops all previous rows first, so calling it twice never duplicates rows; a null or empty
     * list leaves the view empty.
     */
    private fun reloadList(
        hideSelectionArrow: Boolean,
        completion: (DialogSelection) -> Unit
    ) {
        listItemViews.clear()
        linearLayout.removeAllViews()

        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val selectionItems = selectionItems
        if (!selectionItems.isNullOrEmpty()) {
            for ((i, selection) in selectionItems.withIndex()) {
                EdfSingleLineLayout(context).apply {
                    // Row ids are list positions 0, 1, 2 and so on, not generated view ids.
                    id = i
                    setTitle(selection.selectionName)
                    // When set, contentColor colors both the title and the right icon; when it is
                    // null the row keeps its default colors.
                    selection.contentColor?.let { textColor ->
                        tvTitle.setTextColor(textColor)
                    }
                    selection.contentColor?.let { rightIconColor ->
                        imgRight.tintedBy(rightIconColor)
                    }

                    imgLeft.visibility = View.GONE
                    tvSubtitle.visibility = View.GONE
                    switch.visibility = View.GONE
                    if (hideSelectionArrow) {
                        imgRight.visibility = View.GONE
                    }

                    linearLayout.addView(this)
                    listItemViews.add(this)

                    // Order on tap: selectedItem is set first, then completion runs, then the
                    // listener.
                    setOnClickListener {
                        this@SelectionListView.selectedItem = selection
                        completion.invoke(selection)
                        listItemSelectListener?.onItemSelected(selection)
                    }
                }
            }
        }
    }

    /**
     * Replaces the items and rebuilds the rows; each new row captures this call's completion and
     * hideSelectionArrow.
     */
    fun loadData(
        selectionItems: List<DialogSelection>?,
        hideSelectionArrow: Boolean,
        completion: (DialogSelection) -> Unit
    ) {
        this.selectionItems = selectionItems
        this.selectedItem = selectedItem

        reloadList(hideSelectionArrow, completion)
    }
}
