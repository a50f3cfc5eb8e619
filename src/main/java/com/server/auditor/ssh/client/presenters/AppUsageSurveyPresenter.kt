/*
 * Drives one survey step that asks how the app is used. It keeps a single AppUsageType holding the
 * chosen type and a completed flag, pushes that object to the view after each change, and records
 * choices and skips through the Analytics instance. Selection handlers act only on true, so
 * choosing never clears the selection. Completing or skipping marks the state completed and sends
 * the view to the next stage.
 */
package com.server.auditor.ssh.client.presenters

import analytics.Analytics
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyAppUsageType
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class AppUsageSurveyPresenter : MvpPresenter<IntroductoryOfferSurveyView>() {
    private val usageType = IntroductoryOfferSurvey.AppUsageType()
    private val repository = Analytics.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    override fun attachView(view: IntroductoryOfferSurveyView?) {
        super.attachView(view)
        // Each attach resets completed but keeps selectedType, then hands the same state object to
        // both view calls.
        usageType.completed = false
        viewState.selectAppUsageType(usageType)
        viewState.deselectAppUsageType(usageType)
    }

    private fun updateSelectedType(type: IntroductoryOfferSurveyAppUsageType?) {
        usageType.selectedType = type
        repository.trackAppUsageTypeSelected(usageType.selectedType)
        // Continue is enabled only while a type is chosen.
        viewState.updateContinueButtonState(usageType.selectedType != null)
        viewState.deselectAppUsageType(usageType)
    }

    fun completeSurvey() {
        presenterScope.launch {
            usageType.completed = true
            viewState.deselectAppUsageType(usageType)
            viewState.navigateToNextSurveyStage()
        }
    }

    fun skipSurvey() {
        presenterScope.launch {
            usageType.completed = true
            // Skipping clears any earlier choice before the view sees the state.
            usageType.selectedType = null
            viewState.deselectAppUsageType(usageType)
            repository.trackAppUsageSurveySkipped()
            viewState.navigateToNextSurveyStage()
        }
    }

    fun selectPersonal(selected: Boolean) {
        presenterScope.launch {
            // A false event is ignored, so the earlier choice stays in place.
            if(!selected) return@launch
            updateSelectedType(IntroductoryOfferSurveyAppUsageType.Personal)
        }
    }

    fun selectWork(selected: Boolean) {
        presenterScope.launch {
            if(!selected) return@launch
            updateSelectedType(IntroductoryOfferSurveyAppUsageType.Work)
        }
    }

    fun selectEducation(selected: Boolean) {
        presenterScope.launch {
            if(!selected) return@launch
            updateSelectedType(IntroductoryOfferSurveyAppUsageType.Education)
        }
    }
}
