package com.aldatix.libraries.ui.components.selections.calendar_weekday_selection

/** The seven weekday names over the week strip, Monday first. */
data class WeekdayLabels(
    val monday: String,
    val tuesday: String,
    val wednesday: String,
    val thursday: String,
    val friday: String,
    val saturday: String,
    val sunday: String,
) {
    fun all() = listOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday)
}
