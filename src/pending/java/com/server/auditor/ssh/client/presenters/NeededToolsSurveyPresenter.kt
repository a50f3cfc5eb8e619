package com.server.auditor.ssh.client.presenters

import analytics.Analytics
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyHardwareTools
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveySecurityTools
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyTunnellingTools
import com.server.auditor.ssh.client.contracts.NeededToolsView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * Survey answers live only in this presenter and are lost when Moxy destroys it; every view change
 * is pushed through viewState.
 */
class NeededToolsSurveyPresenter : MvpPresenter<NeededToolsView>() {

    private val neededTools = IntroductoryOfferSurvey.NeededTools()
    private val surveyRepository = Analytics.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    /**
     * Runs on every attach, including after rotation, so the checkboxes are rebuilt from the
     * stored selections rather than from widget state.
     */
    override fun attachView(view: NeededToolsView?) {
        super.attachView(view)
        // Reattaching reopens the survey, so any earlier completed flag is dropped before the view
        // sees the state.
        neededTools.completed = false
        viewState.setMoshChecked(neededTools.selectedTunnellingTools.contains(IntroductoryOfferSurveyTunnellingTools.JumpHosts))
        viewState.setTelnetChecked(neededTools.selectedTunnellingTools.contains(IntroductoryOfferSurveyTunnellingTools.AgentForwarding))
        viewState.setLoading(neededTools.selectedTunnellingTools.contains(IntroductoryOfferSurveyTunnellingTools.HttpSocksProxy))
        viewState.setContinueEnabled(neededTools.selectedHardwareTools.contains(IntroductoryOfferSurveyHardwareTools.SerialCable))
        viewState.setRdpChecked(neededTools.selectedSecurityTools.contains(IntroductoryOfferSurveySecurityTools.SshCertificates))
        viewState.setSshChecked(neededTools.selectedSecurityTools.contains(IntroductoryOfferSurveySecurityTools.FIDO2Keys))
        viewState.showNeededTools(neededTools)
    }

    /**
     * Selections are cleared before the dismiss call, so nothing chosen so far is kept once the
     * survey is skipped.
     */
    fun skipSurvey() {
        presenterScope.launch {
            neededTools.completed = true
            neededTools.selectedTunnellingTools.clear()
            neededTools.selectedHardwareTools.clear()
            neededTools.selectedSecurityTools.clear()
            viewState.showNeededTools(neededTools)
            surveyRepository.dismissSurvey()
        }
    }

    /**
     * The survey is sent before it is marked completed, so the view only sees completion after
     * sendSurvey returns; if it throws, completed stays false.
     */
    fun submitSurvey() {
        presenterScope.launch {
            surveyRepository.sendSurvey(neededTools)
            neededTools.completed = true
            viewState.showNeededTools(neededTools)
        }
    }

    /**
     * Clears the answers without sending or dismissing anything, then leaves the screen.
     */
    fun resetSurvey() {
        presenterScope.launch {
            neededTools.completed = false
            neededTools.selectedTunnellingTools.clear()
            neededTools.selectedHardwareTools.clear()
            neededTools.selectedSecurityTools.clear()
            viewState.showNeededTools(neededTools)
            viewState.navigateBack()
        }
    }

    /**
     * Each toggle updates the view first and then the stored set, so the two match once the
     * coroutine runs.
     */
    fun setJumpHostsEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.setMoshChecked(enabled)
            updateTunnellingTools(IntroductoryOfferSurveyTunnellingTools.JumpHosts, enabled)
        }
    }

    fun setHttpSocksProxyEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.setLoading(enabled)
            updateTunnellingTools(IntroductoryOfferSurveyTunnellingTools.HttpSocksProxy, enabled)
        }
    }

    fun setSerialCableEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.setContinueEnabled(enabled)
            updateHardwareTools(IntroductoryOfferSurveyHardwareTools.SerialCable, enabled)
        }
    }

    fun setSshCertificatesEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.setRdpChecked(enabled)
            updateSecurityTools(IntroductoryOfferSurveySecurityTools.SshCertificates, enabled)
        }
    }

    fun setFido2KeysEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.setSshChecked(enabled)
            updateSecurityTools(IntroductoryOfferSurveySecurityTools.FIDO2Keys, enabled)
        }
    }

    fun setAgentForwardingEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.setTelnetChecked(enabled)
            updateTunnellingTools(IntroductoryOfferSurveyTunnellingTools.AgentForwarding, enabled)
        }
    }

    /**
     * Adding an item already present or removing one that is absent leaves the set unchanged, so
     * repeated toggles are harmless.
     */
    private fun updateHardwareTools(tools: IntroductoryOfferSurveyHardwareTools, selected: Boolean) {
        if (selected) {
            neededTools.selectedHardwareTools.add(tools)
        } else {
            neededTools.selectedHardwareTools.remove(tools)
        }
        viewState.showNeededTools(neededTools)
    }

    private fun updateSecurityTools(tools: IntroductoryOfferSurveySecurityTools, selected: Boolean) {
        if (selected) {
            neededTools.selectedSecurityTools.add(tools)
        } else {
            neededTools.selectedSecurityTools.remove(tools)
        }
        viewState.showNeededTools(neededTools)
    }

    private fun updateTunnellingTools(tools: IntroductoryOfferSurveyTunnellingTools, selected: Boolean) {
        if (selected) {
            neededTools.selectedTunnellingTools.add(tools)
        } else {
            neededTools.selectedTunnellingTools.remove(tools)
        }
        viewState.showNeededTools(neededTools)
    }
}
