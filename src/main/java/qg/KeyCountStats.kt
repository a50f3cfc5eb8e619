/*
 * Only a value holder: four counts, with keys split by biometric setting.
 */
package qg

/** How many keys, identities and certificates the keychain holds, for the keychain-count event. */
object KeyCountStats {
    data class Counts(
        val keysBiometricEnabledCount: Int,
        val keysBiometricDisabledCount: Int,
        val identities: Int,
        val certificates: Int,
    )
}
