/*
 * Passes KeyFileExporter outcomes to the presenter's view, launching each message in
 * presenterScope so the view is updated inside the presenter's coroutine scope.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import com.server.auditor.ssh.client.contracts.sshkey.EditSshKeyView
import kotlinx.coroutines.launch
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import keys.KeyFileExporter
import moxy.presenterScope

class SaveKeyCallback(private val presenter: EditSshKeyPresenter) : KeyFileExporter.Callback {
    /**
     * The imported model is not used here; only a success message is shown.
     */
    override fun success(importedKey: SshKeyDBModel) {
        presenter.presenterScope.launch {
            (presenter.viewState as EditSshKeyView).showSaveToFileSuccess()
        }
    }

    override fun error() {
        presenter.presenterScope.launch {
            (presenter.viewState as EditSshKeyView).showSavePublicKeyError()
        }
    }
}
