package com.aldatix.item.adapter

/**
 * A function `(Int) -> Unit` implemented as a Kotlin function type.
 */
private class ItemChangedFunctionTwo(val adapter: ItemsAdapter) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // Only position p1 is marked changed; it is passed through as is.
        adapter.notifyItemChanged(p1)
    }
}
