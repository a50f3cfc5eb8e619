/*
 * isEnabled reads the sync flag from storage on every call, so it follows changes at once.
 */
package app.sync.identity

import com.server.auditor.ssh.client.app.TermiusStorage

/**
 * Conflicts found while moving credentials between vaults; and whether hosts' credentials are kept
 * in step with the vault: on while sync is on.
 */
class IdentitySyncState {
    fun isEnabled(): Boolean = TermiusStorage.getInstance().isSyncEnabled
}
