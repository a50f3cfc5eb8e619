/*
 * Builds a fresh FeatureFlags over the insensitive key-value store on each call and reports its
 * isEnabled, so nothing is cached.
 */
package nk

import com.server.auditor.ssh.client.app.TermiusStorage
import flags.FeatureFlags

/** Vault flags: the vault selector is forced on screens when the feature flags are switched on. */
object VaultFeatureFlags {

    @JvmStatic
    fun isVaultSelectorForced(): Boolean =
        FeatureFlags(TermiusStorage.getInstance().insensitiveKeyValueRepository).isEnabled
}
