package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.MultikeyPromotionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `MultikeyPromotionPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies the view state that records and replays MultikeyPromotionView commands for this
     * presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = MultikeyPromotionViewState()
}
