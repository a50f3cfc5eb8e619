/*
 * Keeps the answers to a multi-select survey about needed tools in one NeededTools object and
 * mirrors every change to the view. Each toggle method first sets its button's state, then adds
 * the item to or removes it from the matching selection collection, and the update helpers finish
 * by sending the whole object to the view. attachView rebuilds all six button states from the
 * stored collections, so selections outlast the view being detached and attached again. Skip,
 * submit and reset are the three ways out, and each one sets the completed flag and sends the
 * object once more.
 */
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

class NeededToolsSurveyPresenter : MvpPresenter<NeededToolsView>() {

    /**
     * Single mutable answer object that every method reads and changes; the view gets this same
     * reference each time rather than a fresh object.
     */
    private val neededTools = IntroductoryOfferSurvey.NeededTools()
    /**
     * Receives the finished survey through sendSurvey on submit, or dismissSurvey on skip.
     */
    private val surveyRepository = Analytics.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    override fun attachView(view: NeededToolsView?) {
        super.attachView(view)
        // Every attach marks the survey incomplete again, even after an earlier submit or skip,
        // until one of those runs again.
        neededTools.completed = false
        viewState.updateJumpHostsButtonState(neededTools.selectedTunnellingTools.contains(IntroductoryOfferSurveyTunnellingTools.JumpHosts.INSTANCE))
        viewState.updateAgentForwardingButtonState(neededTools.selectedTunnellingTools.contains(IntroductoryOfferSurveyTunnellingTools.AgentForwarding.INSTANCE))
        viewState.updateHttpSocksButtonState(neededTools.selectedTunnellingTools.contains(IntroductoryOfferSurveyTunnellingTools.HttpSocksProxy.INSTANCE))
        viewState.updateSerialCableButtonState(neededTools.selectedHardwareTools.contains(IntroductoryOfferSurveyHardwareTools.SerialCable))
        viewState.updateSshCertificatesButtonState(neededTools.selectedSecurityTools.contains(IntroductoryOfferSurveySecurityTools.SshCertificates))
        viewState.updateFIDO2KeysButtonState(neededTools.selectedSecurityTools.contains(IntroductoryOfferSurveySecurityTools.FIDO2Keys))
        // Sent after the button states so the view gets the full selection at once.
        viewState.sendCheckedNeededToolsInfo(neededTools)
    }

    /**
     * Clears the selections before sending, so the view sees completed true with empty
     * collections, and then the survey is dismissed.
     */
    fun skipSurvey() {
        presenterScope.launch {
            neededTools.completed = true
            neededTools.selectedTunnellingTools.clear()
            neededTools.selectedHardwareTools.clear()
            neededTools.selectedSecurityTools.clear()
            viewState.sendCheckedNeededToolsInfo(neededTools)
            surveyRepository.dismissSurvey()
        }
    }

    /**
     * sendSurvey runs before completed is set to true, and the view is told only after that.
     */
    fun submitSurvey() {
        presenterScope.launch {
            surveyRepository.sendSurvey(neededTools)
            neededTools.completed = true
            viewState.sendCheckedNeededToolsInfo(neededTools)
        }
    }

    /**
     * Unlike skip, this leaves completed false and navigates back instead of dismissing, so the
     * survey can be taken again.
     */
    fun resetSurvey() {
        presenterScope.launch {
            neededTools.completed = false
            neededTools.selectedTunnellingTools.clear()
            neededTools.selectedHardwareTools.clear()
            neededTools.selectedSecurityTools.clear()
            viewState.sendCheckedNeededToolsInfo(neededTools)
            viewState.navigateBack()
        }
    }

    /**
     * Each setter updates the button first and then the stored selection, and it runs in
     * presenterScope, which Moxy cancels when the presenter is destroyed.
     */
    fun setJumpHostsEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.updateJumpHostsButtonState(enabled)
            updateTunnellingTools(IntroductoryOfferSurveyTunnellingTools.JumpHosts.INSTANCE, enabled)
        }
    }

    fun setHttpSocksProxyEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.updateHttpSocksButtonState(enabled)
            updateTunnellingTools(IntroductoryOfferSurveyTunnellingTools.HttpSocksProxy.INSTANCE, enabled)
        }
    }

    fun setSerialCableEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.updateSerialCableButtonState(enabled)
            updateHardwareTools(IntroductoryOfferSurveyHardwareTools.SerialCable, enabled)
        }
    }

    fun setSshCertificatesEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.updateSshCertificatesButtonState(enabled)
            updateSecurityTools(IntroductoryOfferSurveySecurityTools.SshCertificates, enabled)
        }
    }

    fun setFido2KeysEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.updateFIDO2KeysButtonState(enabled)
            updateSecurityTools(IntroductoryOfferSurveySecurityTools.FIDO2Keys, enabled)
        }
    }

    fun setAgentForwardingEnabled(enabled: Boolean) {
        presenterScope.launch {
            viewState.updateAgentForwardingButtonState(enabled)
            updateTunnellingTools(IntroductoryOfferSurveyTunnellingTools.AgentForwarding.INSTANCE, enabled)
        }
    }

    /**
     * For example, setSerialCableEnabled(true) and then setSerialCableEnabled(false) adds
     * SerialCable and then removes it, sending the object to the view after each change.
     */
    private fun updateHardwareTools(tools: IntroductoryOfferSurveyHardwareTools, selected: Boolean) {
        if (selected) {
            neededTools.selectedHardwareTools.add(tools)
        } else {
            neededTools.selectedHardwareTools.remove(tools)
        }
        viewState.sendCheckedNeededToolsInfo(neededTools)
    }

    /**
     * Same add-or-remove rule as the hardware helper, applied to selectedSecurityTools.
     */
    private fun updateSecurityTools(tools: IntroductoryOfferSurveySecurityTools, selected: Boolean) {
        if (selected) {
            neededTools.selectedSecurityTools.add(tools)
        } else {
            neededTools.selectedSecurityTools.remove(tools)
        }
        viewState.sendCheckedNeededToolsInfo(neededTools)
    }

    /**
     * Shared by the jump hosts, HTTP/SOCKS proxy and agent forwarding setters.
     */
    private fun updateTunnellingTools(tools: IntroductoryOfferSurveyTunnellingTools, selected: Boolean) {
        if (selected) {
            neededTools.selectedTunnellingTools.add(tools)
        } else {
            neededTools.selectedTunnellingTools.remove(tools)
        }
        viewState.sendCheckedNeededToolsInfo(neededTools)
    }
}
