package com.aldatix.libraries.ui.components.selections.calendar_weekday_selection.calendar_card

import android.content.res.Configuration
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar

object CommonUtils {
    /** Short weekday names in the configuration's language, starting at firstDay (a Calendar day). */
    fun getWeekDaysAbbreviation(firstDay: Int, configuration: Configuration): List<String> {
        val names = DateFormatSymbols(configuration.locales[0]).shortWeekdays
        return (0..6).map { names[(firstDay - 1 + it) % 7 + 1] }
    }

    /** The month's stand-alone name in the configuration's language. */
    fun getMonthName(calendar: Calendar, configuration: Configuration): String =
        SimpleDateFormat("LLLL", configuration.locales[0]).format(calendar.time)
}
