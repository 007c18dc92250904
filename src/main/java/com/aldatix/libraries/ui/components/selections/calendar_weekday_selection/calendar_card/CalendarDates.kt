package com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card

import java.util.Calendar

/** A day of the date picker (month 0-based, as Calendar counts). */
data class CalendarDates(val year: Int, val month: Int, val day: Int) {
    companion object {
        fun fromCalendar(calendar: Calendar) =
            CalendarDates(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }
}

/** The day the user tapped (month 0-based). */
data class DaySelection(val year: Int, val month: Int, val day: Int)

interface OnDateSelectedListener {
    fun onDateSelected(date: Calendar?, daySelection: DaySelection, dates: List<CalendarDates>?)
}

interface OnMonthChangedListener {
    fun onMonthChanged(calendar: Calendar?)
}
