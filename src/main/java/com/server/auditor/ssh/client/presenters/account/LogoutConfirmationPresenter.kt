/*
 * Forwards logout confirmation steps to its view: first attach initializes it,
 * showLogoutConfirmation shows the prompt, and showLogoutResult hides progress before finishing
 * the logout.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.contracts.account.LogoutConfirmationView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class LogoutConfirmationPresenter : MvpPresenter<LogoutConfirmationView>() {

    fun showLogoutConfirmation() {
        presenterScope.launch {
            viewState.showConfirmation()
        }
    }

    fun showLogoutResult() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.finishLogout()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }
}
