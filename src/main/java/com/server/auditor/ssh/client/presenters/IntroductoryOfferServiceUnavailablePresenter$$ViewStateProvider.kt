package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.RetryFlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `IntroductoryOfferServiceUnavailablePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new view state per call; it queues commands for views that attach later.
     */
    override fun getViewState(): MvpViewState<out MvpView> = RetryFlowViewState()
}
