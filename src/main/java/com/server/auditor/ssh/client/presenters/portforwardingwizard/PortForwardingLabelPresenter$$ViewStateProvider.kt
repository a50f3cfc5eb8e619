/*
 * Ties PortForwardingLabelPresenter to its view state; Moxy finds this class by the presenter's
 * name with $$ViewStateProvider appended.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingLabelViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingLabelViewState that queues view commands for PortForwardingLabelPresenter while no view is attached.
 */
class `PortForwardingLabelPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new PortForwardingLabelViewState on each call, so no two calls share queued
     * commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingLabelViewState()
    }
}
