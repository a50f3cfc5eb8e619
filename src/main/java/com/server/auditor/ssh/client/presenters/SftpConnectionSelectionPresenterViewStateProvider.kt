/*
 * Gives Moxy the view state for SftpConnectionSelectionPresenter; each getViewState call returns a
 * new HostsListViewState.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.HostsListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SftpConnectionSelectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return HostsListViewState()
    }
}
