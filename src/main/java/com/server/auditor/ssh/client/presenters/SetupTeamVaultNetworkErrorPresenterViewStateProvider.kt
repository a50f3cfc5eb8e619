package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.NetworkErrorNavigationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider".
class `SetupTeamVaultNetworkErrorPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a fresh view state, which buffers presenter commands and replays them to
     * every view attached later.
     */
    override fun getViewState(): MvpViewState<out MvpView> = NetworkErrorNavigationViewState()
}
