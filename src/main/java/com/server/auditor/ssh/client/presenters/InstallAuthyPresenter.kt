/*
 * Runs the Authy install screen. It shows the token given at construction, hides progress and
 * opens pairing when asked. Each of these is a view command launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.InstallAuthyView
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class InstallAuthyPresenter(private val token: String) : MvpPresenter<InstallAuthyView>() {
    private val authManager = Analytics.getInstance()

    fun showAuthyToken() {
        presenterScope.launch { viewState.showToken(token) }
    }

    fun hideProgress() {
        presenterScope.launch { viewState.hideProgress() }
    }

    fun showPairingScreen() {
        presenterScope.launch { viewState.showPairingScreen() }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // Inside this one coroutine, initView runs only after initialize returns.
            authManager.initialize()
            viewState.initView()
        }
    }
}
