/*
 * mask(3) gives three bullets; a negative length throws.
 */
package util

/** What a typed secret shows as once sent: one dot per character. */
object PasswordMask {
    @JvmStatic
    fun mask(length: Int): String = "\u2022".repeat(length)
}
