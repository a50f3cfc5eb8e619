/*
 * Only declarations. The input-editing calls report success as Boolean, pinSet and locked are
 * writable, and setupMode, pinLength and inputLength are read-only.
 */
package app.pincode

/** A PIN being typed, and the stored PIN it is checked against. */
interface PinOperations {
    var pinSet: Boolean
    val setupMode: Boolean
    var locked: Boolean
    val pinLength: Int
    fun clearInput()
    fun appendDigit(digit: Int): Boolean
    fun removeLastDigit(): Boolean
    fun isInputComplete(): Boolean
    val inputLength: Int
    fun hashInput()
    fun matchesPin(): Boolean
    fun isPinEmpty(): Boolean
    fun hasCustomPin(): Boolean
    fun resetPin()
    fun savePin()
}
