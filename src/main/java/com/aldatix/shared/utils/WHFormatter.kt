package com.aldatix.shared.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object WHFormatter {
    /** The date in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    @JvmStatic
    fun dateToString(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.ROOT).format(date)
}
