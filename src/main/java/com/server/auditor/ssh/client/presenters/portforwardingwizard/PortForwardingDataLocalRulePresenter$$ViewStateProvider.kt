/*
 * Ties PortForwardingDataLocalRulePresenter to its view state; Moxy finds this class by the
 * presenter's name with $$ViewStateProvider appended.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingLocalRuleViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingLocalRuleViewState that queues view commands for PortForwardingDataLocalRulePresenter while no view is attached.
 */
class `PortForwardingDataLocalRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new PortForwardingLocalRuleViewState on every call, so queued commands are never
     * shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingLocalRuleViewState()
    }
}
