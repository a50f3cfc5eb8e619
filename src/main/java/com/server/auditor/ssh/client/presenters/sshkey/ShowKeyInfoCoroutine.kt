/*
 * For a non-null SshKey, re-resolves the key type from sshKeyData and shows the type, the
 * unknown-format icon state and the key's fingerprint; a null key does nothing.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import com.valmenex.termius.libtermius.SshKey

internal fun EditSshKeyPresenter.showKeyInfo(key: SshKey?) {
    key?.let {
        // The type comes from the stored model, not from key; a missing model gives a null type
        // and an empty private key.
        state.keyFormat =
            resolveKeyType(
                sshKeyData.sshKeyDBModel?.keyType,
                sshKeyData.sshKeyDBModel?.privateKey.orEmpty()
            )
        viewState.showKeyType(state.keyFormat)
        viewState.setPrivateKeyIconState(state.keyFormat == "Unknown format")
        viewState.setFingerprint(it.fingerprint)
    }
}
