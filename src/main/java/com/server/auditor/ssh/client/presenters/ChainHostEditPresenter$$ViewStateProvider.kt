/*
 * Hands Moxy a new ChainingHostViewState on each getViewState call, so the view commands of
 * ChainHostEditPresenter are held and replayed to whatever view attaches.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.ChainingHostViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the ChainingHostViewState that queues view commands for ChainHostEditPresenter while
 * no view is attached.
 */
class `ChainHostEditPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ChainingHostViewState()
    }
}
