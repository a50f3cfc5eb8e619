/*
 * Gives Moxy an ActionBarViewState as the view state for HostSelectionPresenter, so its view
 * commands go through it.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.ActionBarViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HostSelectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ActionBarViewState()
    }
}
