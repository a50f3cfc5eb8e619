/*
 * Connects PortForwardingIntermediateHostLocalRulePresenter with its view state; Moxy looks this
 * class up by the presenter's class name followed by $$ViewStateProvider.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingIntermediateHostLocalRuleViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingIntermediateHostLocalRuleViewState that queues view commands for PortForwardingIntermediateHostLocalRulePresenter while no view is attached.
 */
class `PortForwardingIntermediateHostLocalRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a new PortForwardingIntermediateHostLocalRuleViewState on every call, so each call's
     * command queue is its own.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingIntermediateHostLocalRuleViewState()
    }
}
