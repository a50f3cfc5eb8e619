/*
 * Hands the current private key and passphrase to keyGenerator.generateKey.
 */
package com.server.auditor.ssh.client.presenters.sshkey

internal suspend fun EditSshKeyPresenter.validateKey() {
    keyGenerator.generateKey(state.privateKey, state.passphrase)
}
