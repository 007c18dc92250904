package com.aldatix.libraries.ui.components.selections.calendar_weekday_selection

/** Whether EdfCalendarWeekdaySelection shows the week strip or the month date picker. */
enum class CalendarState {
    Weekly,
    Monthly
}
