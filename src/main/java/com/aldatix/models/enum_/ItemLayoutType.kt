package com.aldatix.models.enum_

enum class ItemLayoutType {
    Normal, Simple, SimpleWithOutImage, UOM, GroupTitle, GroupTitleSearch;

    companion object {
        /**
         * The layout with this ordinal; an unknown number gives Normal.
         */
        @JvmStatic
        fun get(value: Int): ItemLayoutType = values().getOrElse(value) { Normal }
    }
}
