/*
 * Gives Moxy an InstallAuthyViewState as the view state for InstallAuthyPresenter, so its view
 * commands go through it.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.InstallAuthyViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InstallAuthyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return InstallAuthyViewState()
    }
}
