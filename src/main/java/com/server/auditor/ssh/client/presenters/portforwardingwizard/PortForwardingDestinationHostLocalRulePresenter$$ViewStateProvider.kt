/*
 * Connects PortForwardingDestinationHostLocalRulePresenter with its view state; Moxy locates this
 * class by the presenter's class name followed by $$ViewStateProvider.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingDestinationHostLocalRuleViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingDestinationHostLocalRuleViewState that queues view commands for PortForwardingDestinationHostLocalRulePresenter while no view is attached.
 */
class `PortForwardingDestinationHostLocalRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a fresh PortForwardingDestinationHostLocalRuleViewState on each call, so each call's
     * command queue is its own.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingDestinationHostLocalRuleViewState()
    }
}
