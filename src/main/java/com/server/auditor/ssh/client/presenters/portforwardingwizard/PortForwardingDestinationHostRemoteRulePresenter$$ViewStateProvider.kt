/*
 * Links PortForwardingDestinationHostRemoteRulePresenter to a view state for Moxy, which looks
 * this class up by the presenter's name plus $$ViewStateProvider.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingWizardViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingWizardViewState that queues view commands for PortForwardingDestinationHostRemoteRulePresenter while no view is attached.
 */
class `PortForwardingDestinationHostRemoteRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns the same PortForwardingWizardViewState class as the type selector's provider, as a
     * new instance on each call.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingWizardViewState()
    }
}
