package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.AppUsageViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `AppUsageSurveyPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies the view state that records and replays IntroductoryOfferSurveyView commands for
     * this presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = AppUsageViewState()
}
