/*
 * Accepts the digits 0-9 and the letters A-F in either case, and upper-cases each accepted
 * character.
 */
package app.text.hex

class HexCharFilter : CharFilter() {

    companion object {
        private val HEX_REGEX = "0123456789ABCDEF"
    }

    override fun isAllowed(c: Char): Boolean =
        c.isLetterOrDigit() && HEX_REGEX.contains(c.uppercaseChar())

    override fun normalize(c: Char): Char =
        c.uppercaseChar()
}
