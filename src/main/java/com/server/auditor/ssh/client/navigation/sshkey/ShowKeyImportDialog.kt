/*
 * Shows a key-generation dialog over the activity and hands the resulting key, label and save flag
 * to the presenter's import.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import com.valmenex.termius.libtermius.SshKey
import keygen.KeyGenDialog

internal fun EditSshKeyScreen.showKeyImportDialog(needToSave: Boolean, keyType: String?) {
    val keyGenDialog = KeyGenDialog(needToSave)
    keyGenDialog.show(requireActivity(), keyType, object : KeyGenDialog.Listener {
        override fun onKeyReady(sshKey: SshKey, label: String?, needToSave: Boolean) {
            presenter.importKey(sshKey, label, needToSave)
        }

        // Cancelling does nothing, so the screen stays as it was.
        override fun onCancel() {}
    })
}
