/*
 * Only declarations: implementations supply the lock timing behind these members.
 */
package app.pincode

/** The lock that wrong PINs put on the PIN screen. */
interface LockoutState {
    val isLocked: Boolean
    val remainingSeconds: Long
    val lockDuration: Long
    fun recordFailure()
    fun reset()
}
