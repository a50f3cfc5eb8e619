/*
 * Ties PortForwardingHostSelectorPresenter to its view state; Moxy locates this class by the
 * presenter's name with $$ViewStateProvider appended.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingHostSelectorViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PortForwardingHostSelectorViewState that queues view commands for PortForwardingHostSelectorPresenter while no view is attached.
 */
class `PortForwardingHostSelectorPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a fresh PortForwardingHostSelectorViewState on each call, so command queues are
     * never shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingHostSelectorViewState()
    }
}
