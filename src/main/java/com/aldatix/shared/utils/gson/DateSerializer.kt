/*
 * Gson adapter that writes each Date through a fresh UTC formatter and, when reading, picks one of
 * three UTC patterns from the text's shape.
 */
package com.aldatix.shared.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates as the server writes them: ISO-8601 in UTC ("2024-05-20T09:30:00Z"); reading also takes
 * a date without zone or time ("2024-05-20T09:30:00", "2024-05-20") and epoch milliseconds.
 */
class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * SimpleDateFormat is not thread-safe, so each call makes its own; a text without a zone is
     * read as UTC.
     */
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }

    override fun serialize(src: Date, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(format("yyyy-MM-dd'T'HH:mm:ss'Z'").format(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val text = json.asString
        // All-digit text is epoch milliseconds, e.g. "0" gives 1970-01-01T00:00:00Z.
        text.toLongOrNull()?.let { return Date(it) }
        // Fractions such as ".123" are dropped, since no pattern has a millisecond field.
        val plain = text.replace(Regex("\\.\\d+"), "")
        // Text that fails its chosen pattern throws ParseException.
        return when {
            plain.endsWith("Z") -> format("yyyy-MM-dd'T'HH:mm:ss'Z'")
            plain.contains('T') -> format("yyyy-MM-dd'T'HH:mm:ss")
            else -> format("yyyy-MM-dd")
        }.parse(plain)!!
    }
}
