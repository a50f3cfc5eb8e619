/*
 * Only the exact text credentials_sharing matches; null or any other mode gives false.
 */
package sshconfig

/** Which credentials modes of a group let its hosts' SSH settings travel with the share. */
class SshConfigPolicy {
    companion object {
        private const val CREDENTIALS_SHARING = "credentials_sharing"

        fun isSupportedMode(mode: String?): Boolean = mode == CREDENTIALS_SHARING
    }
}
