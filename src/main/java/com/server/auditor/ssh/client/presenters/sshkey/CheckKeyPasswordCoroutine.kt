/*
 * Returns Keygen's Boolean verdict on the presenter state's private key and passphrase.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import com.valmenex.termius.libtermius.Keygen

internal fun EditSshKeyPresenter.checkKeyPassword(): Boolean {
    return Keygen.checkPrivateKeyEncryptedWithPassword(state.privateKey, state.passphrase)
}
