/*
 * Supplies the SshKeyHostSelectorViewState that keeps SshKeyHostSelectorPresenter's view commands
 * and replays them when a view is attached.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import com.server.auditor.ssh.client.contracts.sshkey.SshKeyHostSelectorViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `SshKeyHostSelectorPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a fresh instance on each call, so command queues are never shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SshKeyHostSelectorViewState()
}
