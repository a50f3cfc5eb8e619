/*
 * Handles the remote-rule data step of a port-forwarding wizard. It checks the typed port, writes
 * the port and bind address into the wizard data passed to the constructor, and then asks the view
 * to show the next step with that object. The validator holds this presenter as its callback, and
 * the loading and navigation overrides pass those events on to the view. Each view call runs in a
 * presenterScope coroutine.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingRemoteRuleView
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import validation.BindAddressValidator

class PortForwardingDataForRemoteRulePresenter (val wizardData: PortForwardingWizardData)
    : MvpPresenter<PortForwardingRemoteRuleView>(), BindAddressValidator.PortCheckCallback {

    /**
     * Passing this presenter in makes the validator report loading and navigation events through
     * the overrides below.
     */
    private val validator = BindAddressValidator(this)

    override fun onLoadingStarted() {
        presenterScope.launch { viewState.setLoading(true) }
    }

    override fun onLoadingStopped() {
        presenterScope.launch { viewState.setLoading(false) }
    }

    fun onDataSaved() {
        presenterScope.launch {
            viewState.handleDataSaved()
        }
    }

    /**
     * The port text must hold a port from 1 to 65535: any other value is not applied.
     */
    fun applyPorts(localPortNumber: CharSequence?, bindAddress: CharSequence?) {
        presenterScope.launch {
            if (!BindAddressValidator.isValidPort(localPortNumber ?: "")) return@launch
            // Parsing after the check yields the Int, so "8080" becomes 8080. A parse that fails
            // ends the coroutine and leaves the wizard data unchanged.
            val remotePort = localPortNumber.toString().toIntOrNull() ?: return@launch
            val portAddress = bindAddress.toString()

            // The shared wizard data is changed in place before showNextStep receives the same
            // object.
            wizardData.localPortNumber = remotePort
            wizardData.bindAddress = portAddress

            viewState.showNextStep(wizardData)
        }
    }

    fun validateBindAddress(bindAddress: CharSequence?) {
        presenterScope.launch {
            // A null address starts no validation, so the validator reports no loading or
            // navigation for it.
            bindAddress?.let {
                validator.validateAddress(it)
            }
        }
    }

    override fun onNextClicked() {
        presenterScope.launch { viewState.navigateNext() }
    }

    override fun onPreviousClicked() {
        presenterScope.launch { viewState.navigatePrevious() }
    }


    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            AnalyticsTracker.trackRemoteRuleDataScreenShown()
            viewState.initView()
        }
    }
}
