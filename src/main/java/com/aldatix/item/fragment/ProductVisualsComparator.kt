package com.aldatix.item.fragment

import com.aldatix.models.Visual

// Orders main visuals before the others.
class ProductVisualsComparator<T>:Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Arguments are swapped so that true sorts before false, putting main visuals first.
        // Non-Visual elements throw ClassCastException.
        return compareValues((o2 as Visual).isMain,(o1 as Visual).isMain)
    }
}
