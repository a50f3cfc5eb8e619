/*
 * Supplies the EditSshKeyViewState that records EditSshKeyPresenter's view commands and replays
 * them to each view that attaches.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import com.server.auditor.ssh.client.contracts.sshkey.EditSshKeyViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `EditSshKeyPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a new instance on every call, so no two calls share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> = EditSshKeyViewState()
}
