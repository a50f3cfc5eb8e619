/*
 * Drives the backup-and-sync progress screen: the first attach shows a loader, and
 * showProgressDelayed later shows the progress view.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import com.server.auditor.ssh.client.contracts.BackUpAndSyncProgressScreenView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class BackUpAndSyncProgressScreenPresenter : MvpPresenter<BackUpAndSyncProgressScreenView>() {

    fun showProgressDelayed() {
        presenterScope.launch {
            // Pauses 250 ms before showing progress, and is cancelled along with presenterScope.
            delay(250)
            viewState.showProgress()
        }
    }

    fun hideProgress() {

    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.showLoader()
    }

    companion object
}
