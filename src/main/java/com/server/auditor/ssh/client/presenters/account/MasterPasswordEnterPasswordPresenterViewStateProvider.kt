/*
 * Supplies Moxy with a new MasterPasswordEnterPasswordViewState for the presenter each time
 * getViewState is called.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.contracts.MasterPasswordEnterPasswordViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MasterPasswordEnterPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        MasterPasswordEnterPasswordViewState()
}
