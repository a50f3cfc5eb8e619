// Stand-in for the device's own identity check (screen lock or biometrics) asked before a
// password sign-in; there is no such device here, so the check passes.
package identity

object IdentityChecker {
    fun checkPassword(callback: (Boolean) -> Unit) = callback(true)
}
