/*
 * Ties PortForwardingDataForRemoteRulePresenter to its view state through Moxy's lookup by the
 * presenter's class name plus $$ViewStateProvider.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingRemoteRuleViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingRemoteRuleViewState that queues view commands for PortForwardingDataForRemoteRulePresenter while no view is attached.
 */
class `PortForwardingDataForRemoteRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new PortForwardingRemoteRuleViewState, so no two calls share a command
     * queue.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingRemoteRuleViewState()
    }
}
