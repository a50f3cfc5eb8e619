package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.RetryFlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `IntroductoryOfferNetworkErrorPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new RetryFlowViewState, which replays commands to views that reattach.
     */
    override fun getViewState(): MvpViewState<out MvpView> = RetryFlowViewState()
}
