package snap

import android.content.Context
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal carousel to the card nearest the centre when a scroll or fling ends.
 * attach is attachToRecyclerView under the name CategoryAdapter calls.
 */
class SnapHelperAttacher(val context: Context) : LinearSnapHelper() {

    fun attach(recyclerView: RecyclerView?) {
        attachToRecyclerView(recyclerView)
    }
}
