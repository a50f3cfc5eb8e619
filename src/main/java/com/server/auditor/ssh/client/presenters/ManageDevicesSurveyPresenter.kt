/*
 * Drives a device-type survey screen. Each set...Selected call adds or removes one
 * IntroductoryOfferSurveyManageDeviceType in a shared ManageDevices state and switches one paired
 * view flag. completeSurvey or skipSurvey ends the survey, reports it through Analytics and shows
 * the result. The same state object lives as long as the presenter, so attachView rebuilds the
 * view flags from it. Every public call runs in presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyManageDeviceType
import com.server.auditor.ssh.client.contracts.OfferSurveyView
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ManageDevicesSurveyPresenter : MvpPresenter<OfferSurveyView>() {
    /**
     * One mutable survey record shared by every method. It survives view re-attachment and is
     * cleared only by resetSurvey and skipSurvey.
     */
    private val surveyState = IntroductoryOfferSurvey.ManageDevices()
    private val storage = Analytics.getInstance()

    /**
     * Adds or removes the type, then shows progress only while at least one type stays selected.
     * For example, selecting Hardware and then deselecting it leaves nothing selected, so progress
     * is hidden again. The whole state is then re-sent to the view.
     */
    private fun updateSelection(
        type: IntroductoryOfferSurveyManageDeviceType,
        selected: Boolean
    ) {
        if (selected) {
            surveyState.selectedTypes.add(type)

        } else {
            surveyState.selectedTypes.remove(type)
        }
        viewState.setProgressVisible(surveyState.selectedTypes.isNotEmpty())
        viewState.showDeviceChoice(surveyState)
    }

    /**
     * Each attach clears the completed flag and restores every view flag from the saved selection.
     * It uses the same type-to-flag pairing as the set...Selected methods, so a recreated view
     * matches the state.
     */
    override fun attachView(view: OfferSurveyView?) {
        super.attachView(view)
        surveyState.completed = false

        viewState.setDeviceOptionChecked(IntroductoryOfferSurveyManageDeviceType.OnPremiseServers in surveyState.selectedTypes)
        viewState.setNextEnabled(IntroductoryOfferSurveyManageDeviceType.NetworkDevices in surveyState.selectedTypes)
        viewState.setSkipVisible(IntroductoryOfferSurveyManageDeviceType.IoTDevices in surveyState.selectedTypes)
        viewState.setSurveyEnabled(IntroductoryOfferSurveyManageDeviceType.CloudInfrastructure in surveyState.selectedTypes)
        viewState.setBackEnabled(IntroductoryOfferSurveyManageDeviceType.Hardware in surveyState.selectedTypes)
        viewState.setOfferVisible(IntroductoryOfferSurveyManageDeviceType.Other in surveyState.selectedTypes)

        viewState.showDeviceChoice(surveyState)
    }

    /**
     * Only the first attached view gets the loading indicator, and resetSurvey is the call that
     * hides it.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showLoading()
    }

    /**
     * Starts a fresh, incomplete survey with no selections.
     */
    fun resetSurvey() {
        presenterScope.launch {
            surveyState.completed = false
            surveyState.selectedTypes.clear()
            viewState.showDeviceChoice(surveyState)
            viewState.hideLoading()
        }
    }

    /**
     * Each setter updates its paired view flag first and then the shared selection. For example,
     * CloudInfrastructure drives setSurveyEnabled.
     */
    fun setCloudInfrastructureSelected(selected: Boolean) {
        presenterScope.launch {
            viewState.setSurveyEnabled(selected)
            updateSelection(IntroductoryOfferSurveyManageDeviceType.CloudInfrastructure, selected)
        }
    }

    /**
     * Marks the state completed before sending it to Analytics, so the reported object carries
     * completed = true along with the chosen types. It then shows the result.
     */
    fun completeSurvey() {
        presenterScope.launch {
            surveyState.completed = true
            viewState.showDeviceChoice(surveyState)
            storage.sendSurveyCompleted(surveyState)
            viewState.showSurveyResult()
        }
    }

    fun setHardwareSelected(selected: Boolean) {
        presenterScope.launch {
            viewState.setBackEnabled(selected)
            updateSelection(IntroductoryOfferSurveyManageDeviceType.Hardware, selected)
        }
    }

    fun setIoTDevicesSelected(selected: Boolean) {
        presenterScope.launch {
            viewState.setSkipVisible(selected)
            updateSelection(IntroductoryOfferSurveyManageDeviceType.IoTDevices, selected)
        }
    }

    fun setNetworkDevicesSelected(selected: Boolean) {
        presenterScope.launch {
            viewState.setNextEnabled(selected)
            updateSelection(IntroductoryOfferSurveyManageDeviceType.NetworkDevices, selected)
        }
    }

    fun setOtherSelected(selected: Boolean) {
        presenterScope.launch {
            viewState.setOfferVisible(selected)
            updateSelection(IntroductoryOfferSurveyManageDeviceType.Other, selected)
        }
    }

    fun setOnPremiseServersSelected(selected: Boolean) {
        presenterScope.launch {
            viewState.setDeviceOptionChecked(selected)
            updateSelection(IntroductoryOfferSurveyManageDeviceType.OnPremiseServers, selected)
        }
    }

    /**
     * Unlike completeSurvey, this clears the selections and sends only a skip event, with no
     * survey state.
     */
    fun skipSurvey() {
        presenterScope.launch {
            surveyState.completed = true
            surveyState.selectedTypes.clear()
            viewState.showDeviceChoice(surveyState)
            storage.sendSurveySkipped()
            viewState.showSurveyResult()
        }
    }
}
