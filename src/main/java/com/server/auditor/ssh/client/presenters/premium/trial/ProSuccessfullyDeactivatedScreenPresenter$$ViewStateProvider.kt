package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.contracts.ProSuccessfullyDeactivatedViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `ProSuccessfullyDeactivatedScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies the view state that records and replays ProSuccessfullyDeactivatedView commands for this
     * presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = ProSuccessfullyDeactivatedViewState()
}
