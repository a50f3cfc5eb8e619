package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.contracts.account.ThanksForPurchaseSubscriptionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `ThanksForPurchaseSubscriptionPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies the view state that records and replays ThanksForPurchaseSubscriptionView commands for this
     * presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = ThanksForPurchaseSubscriptionViewState()
}
