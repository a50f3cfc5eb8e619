package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.SubscriptionPurchaseViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `IntroductoryOfferPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies the view state that records and replays IntroductoryOfferSubscriptionView commands
     * for this presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SubscriptionPurchaseViewState()
}
