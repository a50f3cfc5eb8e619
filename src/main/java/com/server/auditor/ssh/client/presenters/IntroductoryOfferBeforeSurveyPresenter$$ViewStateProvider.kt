/*
 * Supplies Moxy with a new SurveyEntryViewState on every request, as the view state for
 * IntroductoryOfferBeforeSurveyPresenter.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.SurveyEntryViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IntroductoryOfferBeforeSurveyPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = SurveyEntryViewState()

}
