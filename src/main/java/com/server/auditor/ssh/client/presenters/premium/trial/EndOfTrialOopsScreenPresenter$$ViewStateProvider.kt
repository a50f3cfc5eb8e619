package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.contracts.trials.EndOfTrialOopsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `EndOfTrialOopsScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies the view state that records and replays EndOfTrialOopsView commands for this
     * presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = EndOfTrialOopsViewState()
}
