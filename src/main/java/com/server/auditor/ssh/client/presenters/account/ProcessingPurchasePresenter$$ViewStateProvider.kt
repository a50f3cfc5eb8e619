package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.contracts.account.ProcessingPurchaseViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `ProcessingPurchasePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies the view state that records and replays ProcessingPurchaseView commands for this
     * presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = ProcessingPurchaseViewState()
}
