/*
 * Parses a Long strictly: " 7" or an overflowing value gives the default.
 */
package parsing

object NumberParser {
    /** The number the text holds, or [defaultValue] when it holds none. */
    @JvmStatic
    fun parseLong(text: String, defaultValue: Long): Long = text.toLongOrNull() ?: defaultValue
}
