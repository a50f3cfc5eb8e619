/*
 * Handles the local-rule data step of the port-forwarding wizard. It checks the typed port and
 * hands the port and bind address straight to the view through applyLocalRule, rather than storing
 * them. The view-state calls from the validator's loading and navigation callbacks run in
 * presenterScope coroutines. onFirstViewAttach calls the view directly and runs initView before
 * prepareInputs.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingLocalRuleView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import validation.BindAddressValidator

class PortForwardingDataLocalRulePresenter : MvpPresenter<PortForwardingLocalRuleView>(), BindAddressValidator.PortCheckCallback {

    /**
     * The validator reports its events back to this presenter.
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

    fun applyPorts(localPortNumber: CharSequence?, bindAddress: CharSequence?) {
        presenterScope.launch {
            // A port outside 1-65535, null or non-numeric, is not applied.
            if (!BindAddressValidator.isValidPort(localPortNumber ?: "")) return@launch
            // The text has already passed the check, so "22" parses to 22 here and is passed on
            // with the bind address as text.
            val localPort = localPortNumber.toString().toIntOrNull() ?: return@launch
            viewState.applyLocalRule(localPort, bindAddress.toString())
        }
    }

    fun validateBindAddress(bindAddress: CharSequence?) {
        presenterScope.launch {
            // When the address is null, no validation runs and no callback follows.
            bindAddress?.let { validator.validateAddress(it) }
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

        AnalyticsTracker.trackLocalRuleDataScreenShown()

        viewState.initView()
        viewState.prepareInputs()
    }
}
