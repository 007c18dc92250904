package uiutils

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Reports an app bar's collapse state and how far it has collapsed, in percent (0 = fully
 * expanded, 100 = fully collapsed). IDLE1 is the upper half of the way, IDLE2 the lower half.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { COLLAPSED, EXPANDED, IDLE1, IDLE2 }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val range = appBarLayout?.totalScrollRange ?: 0
        val percentage = if (range == 0) 0 else abs(verticalOffset) * 100 / range
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            range != 0 && abs(verticalOffset) >= range -> State.COLLAPSED
            percentage < 50 -> State.IDLE1
            else -> State.IDLE2
        }
        onStateChanged(appBarLayout, state, percentage)
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, percentage: Int)
}
