/*
 * Gives Moxy a fresh SecureSyncViewState for BackUpAndSyncSecureSyncSetupScreenPresenter, which
 * records its view commands and replays them when a view attaches.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import com.server.auditor.ssh.client.contracts.SecureSyncViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider".
class `BackUpAndSyncSecureSyncSetupScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SecureSyncViewState()
}
