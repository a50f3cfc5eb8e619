/*
 * Drives the screen that leads into the survey. On first attach it asks the view to initialise.
 * Its click handlers run on the presenter's coroutine scope: one logs an analytics event and then
 * navigates to the survey.
 */
package com.server.auditor.ssh.client.presenters

import analytics.Analytics
import com.server.auditor.ssh.client.contracts.IntroductoryOfferBeforeSurveyView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class IntroductoryOfferBeforeSurveyPresenter(
    private val backAllowed: Boolean
) : MvpPresenter<IntroductoryOfferBeforeSurveyView>() {

    private val analytics = Analytics.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onSurveyClicked() {
        presenterScope.launch {
            analytics.logEvent()
            viewState.navigateToSurveyScreen()
        }
    }

    fun onBackClicked() {
        presenterScope.launch {
            // When the constructor flag is false, back presses are dropped and the view receives
            // no call.
            if (backAllowed) {
                viewState.navigateBack()
            }
        }
    }
}
