package com.aldatix.shared.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object WHFormatter {
    /** The date in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    @JvmStatic
    fun dateToString(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.ROOT).format(date)

    /** end minus now, both "HH:mm:ss" of one day, as "h:mm:ss"; the hours are negative when end is earlier. */
    @JvmStatic
    fun timeDiff(end: String, now: String): String {
        fun seconds(t: String) = t.split(":").map { it.toInt() }.let { it[0] * 3600 + it[1] * 60 + it[2] }
        val diff = seconds(end) - seconds(now)
        return String.format(Locale.ROOT, "%d:%02d:%02d", Math.floorDiv(diff, 3600), Math.floorMod(diff, 3600) / 60, Math.floorMod(diff, 60))
    }
}
