/*
 * Presenter for the promo screen. On first attach it initializes the view and, in a coroutine,
 * marks the app's promo state as shown. Each action launches a coroutine in presenterScope that
 * sends one command to the Moxy view state.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import com.server.auditor.ssh.client.contracts.ToolsView
import analytics.Analytics
import core.App
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class BackUpAndSyncPromoScreenPresenter : MvpPresenter<ToolsView>() {

    private val syncManager = Analytics.getInstance()

    fun showBackUpScreen() {
        presenterScope.launch {
            viewState.showError()
        }
    }

    fun showVaultScreen() {
        presenterScope.launch {
            viewState.showProgress()
        }
    }

    fun finishPromo() {
        presenterScope.launch {
            // The finish is reported before the progress is hidden, in the same coroutine.
            syncManager.reportPromoScreenFinished()
            viewState.hideProgress()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            App.instance.getPromoState().setShown()
        }
        // This call is outside the launched block, so it does not wait for setShown.
        viewState.initView()
    }
}
