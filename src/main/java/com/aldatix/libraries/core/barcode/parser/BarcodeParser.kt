package com.aldatix.libraries.core.barcode.parser

/**
 * Reads what a scanned code says about an item: the item barcode to look up, a second form of it
 * to try when the first finds nothing, and a quantity when the code carries one.
 *
 * A plain code (EAN-13, UPC, Code 128 without application identifiers) is its own primary
 * barcode. A GS1 element string (GS1-128, GS1 DataMatrix/QR, DataBar), in the bracketed
 * human-readable form "(01)04000000010016(37)5" or the raw form with FNC1 as the GS character,
 * gives the GTIN of (01), or of (02) for the contents of a logistic unit, as the primary barcode,
 * its 13-digit form as the secondary barcode when it starts with a padding zero, and the count of
 * (37) or (30), or the net weight in kg of (310n), as the count. A code that does not parse as a
 * GS1 element string is taken as a plain code.
 */
object BarcodeParser {

    class Result(
        val primaryBarcode: String?,
        val secondaryBarcode: String?,
        val count: Number?
    )

    private const val GS = '\u001D'

    /** Symbology identifiers (ISO/IEC 15424) that announce GS1 data. */
    private val gs1SymbologyIds = setOf("]C1", "]d2", "]Q3", "]e0", "]J1")

    /** Value lengths of the fixed-length application identifiers, by identifier. */
    private val fixedLengths: Map<String, Int> = buildMap {
        put("00", 18); put("01", 14); put("02", 14); put("03", 14)
        listOf("11", "12", "13", "15", "16", "17").forEach { put(it, 6) }
        put("20", 2)
        listOf("410", "411", "412", "413", "414", "415", "416", "417").forEach { put(it, 13) }
        put("422", 3); put("424", 3); put("426", 3)
        put("7003", 10)
        // Measures: 31nn to 36nn, a 4-digit identifier whose last digit is the decimal position.
        for (ai in 3100..3699) put(ai.toString(), 6)
    }

    /** Variable-length application identifiers with their maximum value length. */
    private val variableLengths: Map<String, Int> = buildMap {
        put("10", 20); put("21", 20); put("22", 20); put("30", 8); put("37", 8)
        put("240", 30); put("241", 30); put("250", 30); put("251", 30)
        put("400", 30); put("401", 30); put("402", 17); put("403", 30)
        put("420", 20); put("421", 12); put("423", 15); put("425", 15)
        for (ai in 3920..3939) put(ai.toString(), 18)
        put("8008", 12)
        for (ai in 90..99) put(ai.toString(), 90)
    }

    fun getResultOf(code: String): Result? {
        var data = code.trim()
        if (data.isEmpty()) return null

        var announcedGs1 = false
        if (data.length >= 3 && data[0] == ']') {
            announcedGs1 = data.substring(0, 3) in gs1SymbologyIds
            data = data.substring(3)
        }
        // A leading FNC1 marks GS1-128 data as well.
        if (data.startsWith(GS)) {
            announcedGs1 = true
            data = data.trimStart(GS)
        }

        val elements = when {
            data.startsWith("(") -> parseBracketed(data)
            announcedGs1 || data.contains(GS) || looksLikeElementString(data) -> parseRaw(data)
            else -> null
        }

        if (elements == null) {
            return Result(primaryBarcode = data, secondaryBarcode = null, count = null)
        }

        val gtin = elements["01"] ?: elements["02"]
        val count: Number? = elements["37"]?.toLongOrNull()
            ?: elements["30"]?.toLongOrNull()
            ?: netWeightKg(elements)

        if (gtin == null) {
            // An element string without an item number (an SSCC alone, say) names no item.
            return Result(primaryBarcode = data, secondaryBarcode = null, count = count)
        }
        val secondary = if (gtin.length == 14 && gtin.startsWith("0")) gtin.substring(1) else null
        return Result(primaryBarcode = gtin, secondaryBarcode = secondary, count = count)
    }

    /** Digits only, longer than any plain item number, starting with an item-number identifier. */
    private fun looksLikeElementString(data: String): Boolean =
        data.length > 14 && data.all { it.isDigit() } &&
            (data.startsWith("00") || data.startsWith("01") || data.startsWith("02"))

    /** "(01)04000000010016(37)5" -> {01=04000000010016, 37=5}; null if it is not that form. */
    private fun parseBracketed(data: String): Map<String, String>? {
        val elements = LinkedHashMap<String, String>()
        var index = 0
        while (index < data.length) {
            if (data[index] != '(') return null
            val close = data.indexOf(')', index)
            if (close < 0) return null
            val ai = data.substring(index + 1, close)
            if (ai.length !in 2..4 || !ai.all { it.isDigit() }) return null
            val next = data.indexOf('(', close + 1).let { if (it < 0) data.length else it }
            val value = data.substring(close + 1, next).trimEnd(GS)
            if (!isValid(ai, value)) return null
            elements[ai] = value
            index = next
        }
        return elements.ifEmpty { null }
    }

    /** The raw form: identifiers and values run together, variable values end at GS or the end. */
    private fun parseRaw(data: String): Map<String, String>? {
        val elements = LinkedHashMap<String, String>()
        var index = 0
        while (index < data.length) {
            if (data[index] == GS) {
                index++
                continue
            }
            val ai = (2..4).map { len -> data.substring(index, minOf(index + len, data.length)) }
                .firstOrNull { it in fixedLengths || it in variableLengths } ?: return null
            val start = index + ai.length
            val value: String
            val fixed = fixedLengths[ai]
            if (fixed != null) {
                if (start + fixed > data.length) return null
                value = data.substring(start, start + fixed)
                index = start + fixed
            } else {
                val end = data.indexOf(GS, start).let { if (it < 0) data.length else it }
                value = data.substring(start, end)
                index = end
            }
            if (!isValid(ai, value)) return null
            elements[ai] = value
        }
        return elements.ifEmpty { null }
    }

    private fun isValid(ai: String, value: String): Boolean {
        fixedLengths[ai]?.let { return value.length == it && value.all { c -> c.isDigit() } }
        val max = variableLengths[ai] ?: return false
        if (value.isEmpty() || value.length > max) return false
        // Counts and quantities are numeric; the other variable values may hold letters.
        return if (ai == "30" || ai == "37" || ai.startsWith("39")) value.all { it.isDigit() } else true
    }

    /** (310n): net weight in kg with n decimals, e.g. 3103 000750 -> 0.75. */
    private fun netWeightKg(elements: Map<String, String>): Double? {
        val entry = elements.entries.firstOrNull { it.key.length == 4 && it.key.startsWith("310") } ?: return null
        val decimals = entry.key[3].digitToInt()
        val raw = entry.value.toLongOrNull() ?: return null
        var divisor = 1.0
        repeat(decimals) { divisor *= 10.0 }
        return raw / divisor
    }
}
