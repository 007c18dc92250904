package com.aldatix.models.enum_

enum class ItemLayoutType {
    Normal, Simple, SimpleWithOutImage, UOM, GroupTitle, GroupTitleSearch;

    /** The number this layout is stored and matched under (its ordinal, as get reads it). */
    val value: Int get() = ordinal

    companion object {
        /**
         * The layout with this ordinal; an unknown number gives Normal.
         */
        @JvmStatic
        fun get(value: Int): ItemLayoutType = values().getOrElse(value) { Normal }
    }
}
