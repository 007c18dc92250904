package com.aldatix.item.adapter

/**
 * A function `(Int) -> Unit` implemented as a Kotlin function type.
 */
private class ItemChangedFunction(val adapter: ItemsAdapter) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // p1 is passed unchanged, so only that position is marked changed.
        adapter.notifyItemChanged(p1)
    }
}
