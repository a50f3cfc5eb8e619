/*
 * Returns a new ConnectionProgressPrototypeViewState on every call, the object that queues and
 * forwards commands meant for ConnectionProgressPrototypeView.
 */
package com.server.auditor.ssh.client.debug


import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider".
class `ConnectionProgressPrototypePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ConnectionProgressPrototypeViewState()
}
