/*
 * Supplies a new SecureSyncSetupViewState for BackUpAndSyncSecureVaultScreenPresenter, which
 * records the presenter's view commands and replays them to each attached view.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import com.server.auditor.ssh.client.contracts.SecureSyncSetupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider".
class `BackUpAndSyncSecureVaultScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SecureSyncSetupViewState()
}
