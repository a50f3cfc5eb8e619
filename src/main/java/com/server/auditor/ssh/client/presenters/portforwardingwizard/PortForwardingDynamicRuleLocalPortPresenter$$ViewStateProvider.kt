/*
 * Connects PortForwardingDynamicRuleLocalPortPresenter with its view state; Moxy finds this class
 * by the presenter's class name followed by $$ViewStateProvider.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingDynamicRuleLocalPortViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingDynamicRuleLocalPortViewState that queues view commands for PortForwardingDynamicRuleLocalPortPresenter while no view is attached.
 */
class `PortForwardingDynamicRuleLocalPortPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a new PortForwardingDynamicRuleLocalPortViewState on every call, so no two calls
     * share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingDynamicRuleLocalPortViewState()
    }
}
