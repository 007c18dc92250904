/*
 * Checks in Robolectric that the button and weekday calendar components show state set through
 * their setters, and that they report taps through their listener properties. Each test builds a
 * themed activity and places the view inside a FrameLayout as its content. It then idles the main
 * looper after each state change, because updates posted there must run before the assertions read
 * the views.
 */
package com.aldatix.libraries.ui

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.aldatix.R
import com.aldatix.libraries.ui.components.buttons.edf_button.EdfButton
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.CalendarState
import com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.EdfCalendarWeekdaySelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

/** The views bound through the data-binding mapper render their state. */
@RunWith(RobolectricTestRunner::class)
class DataBoundViewsTest {
    /**
     * Sets the app theme before setup so themed attributes resolve when the view is created. It
     * builds the view from the live activity through the lambda, attaches it inside a FrameLayout
     * so it belongs to the content hierarchy, and returns the view itself.
     */
    private fun <T : View> shown(view: (AppCompatActivity) -> T): T {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        return view(activity).also { activity.setContentView(FrameLayout(activity).apply { addView(it) }) }
    }

    /**
     * Runs every task queued on the main looper, so work the views posted takes effect before the
     * next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun buttonShowsItsTitleAndWhileLoadingOnlyTheSpinner() {
        val button = shown { EdfButton(it) }
        button.setTitle("Sign in")
        idle()
        assertEquals("Sign in", button.getTextView().text.toString())
        button.setLoading(true)
        idle()
        assertEquals(View.GONE, button.getTextView().visibility)
        assertEquals(View.VISIBLE, button.getLoadingImage().visibility)
        assertFalse(button.getChildAt(0).isClickable)
    }

    @Test
    fun calendarReportsTheTappedDayAndItsPlanToggle() {
        val calendar = shown { EdfCalendarWeekdaySelection(it) }
        var picked: Date? = null
        var state: CalendarState? = null
        calendar.selectedDateChangedListener = { picked = it }
        calendar.calendarStateChangedListener = { state = it }
        // The exact day does not matter: the assertion below only checks that the first weekday
        // button yields a Monday of the week that is set.
        calendar.setDate(Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 16) }.time)
        idle()
        // The first day button is expected to stand for Monday; the listener receives its Date,
        // whose DAY_OF_WEEK is compared next.
        calendar.buttons[0].root.performClick()
        assertEquals(Calendar.MONDAY, Calendar.getInstance().apply { time = picked!! }[Calendar.DAY_OF_WEEK])
        // Tapping the plan toggle switches the calendar to its monthly state, which the state
        // listener reports and which makes the date picker visible.
        calendar.findViewById<View>(R.id.calendar_plan_toggle).performClick()
        idle()
        assertEquals(CalendarState.Monthly, state)
        assertEquals(View.VISIBLE, calendar.datePicker.visibility)
    }
}
