package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.contracts.ConfettiViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy looks this class up by the presenter's name followed by "$$ViewStateProvider".
class `ProTrialSuccessfullyExtendedPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new view state on each call, so no cached view commands are shared between
     * presenter instances.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return ConfettiViewState()
    }
}
