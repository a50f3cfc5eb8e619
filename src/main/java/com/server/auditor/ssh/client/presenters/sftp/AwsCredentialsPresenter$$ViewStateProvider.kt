/*
 * Supplies the AwsCredentialsViewState that stores AwsCredentialsPresenter's view commands and
 * replays them when a view attaches.
 */
package com.server.auditor.ssh.client.presenters.sftp

import com.server.auditor.ssh.client.contracts.AwsCredentialsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `AwsCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a fresh instance on every call, so no two calls share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> = AwsCredentialsViewState()
}
