package util

import crypto.KeyHasher

/**
 * The app-lock mark that the PIN screen keeps under a name while the app is locked or open, and
 * that other parts read to know whether the app is locked.
 */
object PinCodeHelper {

    /** The mark for [name] in the given lock state; also the password the mark is kept with. */
    @JvmStatic
    fun buildKey(locked: Boolean, name: String): String = KeyHasher.getSHA256("$name:$locked")

    /** Whether [value] is the mark of [name] in the given lock state. */
    @JvmStatic
    fun isKeyValid(value: String, name: String, locked: Boolean): Boolean = value == buildKey(locked, name)
}
