/*
 * Builds an SshKey from the presenter state, taking the PuTTY conversion path when Keygen flags
 * the key as PuTTY and resetPrivateKeyPassword otherwise.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.SshKey

internal fun EditSshKeyPresenter.generateKeyFromPutty(): SshKey {
    return if (Keygen.checkPrivateKeyIsPuttyKey(state.privateKey)) {
        // The third argument is an encryption check made on the key text alone, apart from the
        // passphrase.
        Keygen.generateSshKeyFromPuttyKey(
            state.privateKey,
            state.passphrase,
            Keygen.checkPuttyKeyIsEncrypted(state.privateKey)
        )
    } else Keygen.resetPrivateKeyPassword(state.privateKey, state.passphrase, null)
}
