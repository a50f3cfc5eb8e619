package com.server.auditor.ssh.client.presenters.sshkey

import com.server.auditor.ssh.client.contracts.sshkey.EditSshKeyView
import kotlinx.coroutines.launch
import mh.KeySaveInteractor.SaveResultListener
import moxy.presenterScope

/**
 * Forwards key save results to the view; each outcome is dispatched on the presenter scope, so it
 * never outlives the presenter.
 */
class SaveKeyCallback(private val presenter: EditSshKeyPresenter) : SaveResultListener {
    override fun onSuccess() {
        presenter.presenterScope.launch {
            (presenter.viewState as EditSshKeyView).z8()
        }
    }

    override fun onError() {
        presenter.presenterScope.launch {
            (presenter.viewState as EditSshKeyView).s9()
        }
    }
}
