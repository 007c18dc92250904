/*
 * Keeps the shown month as a Calendar pinned to day 1, plus the selected CalendarDates, and
 * redraws every day cell from them on each change. Nothing renders until setSelectedDate, goBack
 * or goNext runs, because month starts null. goBack and goNext step from the shown month, or from
 * the current date before any month is set. Month listeners receive a clone, so changing it leaves
 * the view's state alone.
 */
package com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar

/**
 * A month of days in rows Monday to Sunday. A tap selects the day and calls the date listener;
 * goBack / goNext and a selection in another month change the month shown and call the month
 * listener.
 */
class CalendarCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var month: Calendar? = null
    private var selected: CalendarDates? = null
    private var onMonthChanged: OnMonthChangedListener? = null
    private var onDateSelected: OnDateSelectedListener? = null

    init {
        orientation = VERTICAL
    }

    fun setOnMonthChangedListener(listener: OnMonthChangedListener) {
        onMonthChanged = listener
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        onDateSelected = listener
    }

    fun setSelectedDate(date: CalendarDates, calendar: Calendar) {
        selected = date
        val shown = month
        // The shown month is built from calendar; date only decides whether a switch is needed.
        if (shown == null || shown[Calendar.YEAR] != date.year || shown[Calendar.MONTH] != date.month) showMonth(calendar)
        else render()
    }

    fun goBack() = moveMonth(-1)

    fun goNext() = moveMonth(1)

    private fun moveMonth(by: Int) {
        val next = (month ?: Calendar.getInstance()).clone() as Calendar
        next.add(Calendar.MONTH, by)
        showMonth(next)
    }

    private fun showMonth(calendar: Calendar) {
        // Pinning to day 1 makes DAY_OF_WEEK below the weekday the month starts on and keeps
        // add(MONTH) from clamping, as it would from the 31st.
        month = (calendar.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        render()
        onMonthChanged?.onMonthChanged(month!!.clone() as Calendar)
    }

    private fun render() {
        removeAllViews()
        val first = month ?: return
        // Turns Calendar's Sunday=1 to Saturday=7 into the count of blank cells before day 1 with
        // Monday first: Monday 2 gives (2+5)%7=0, Sunday 1 gives 6.
        val offset = (first[Calendar.DAY_OF_WEEK] + 5) % 7
        val days = first.getActualMaximum(Calendar.DAY_OF_MONTH)
        var row: LinearLayout? = null
        // Rounds the cell count up to whole weeks: offset 6 and 31 days give (6+31+6)/7=6 rows, 42
        // cells.
        for (cell in 0 until ((offset + days + 6) / 7) * 7) {
            if (cell % 7 == 0) row = LinearLayout(context).also { addView(it) }
            val day = cell - offset + 1
            row!!.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(0, 16, 0, 16)
                // Cells outside 1..days stay blank and unclickable, padding the first and last
                // rows.
                if (day in 1..days) {
                    val date = CalendarDates(first[Calendar.YEAR], first[Calendar.MONTH], day)
                    text = day.toString()
                    if (date == selected) {
                        setTypeface(null, Typeface.BOLD)
                        setBackgroundColor(0x331565C0)
                    }
                    setOnClickListener { select(date) }
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun select(date: CalendarDates) {
        selected = date
        render()
        // Calendar.set keeps the current time of day; month stays 0-based as in CalendarDates.
        val calendar = Calendar.getInstance().apply { set(date.year, date.month, date.day) }
        onDateSelected?.onDateSelected(calendar, DaySelection(date.year, date.month, date.day), listOf(date))
    }
}
