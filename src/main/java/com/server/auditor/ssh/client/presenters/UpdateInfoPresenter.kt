/*
 * Turns update-check outcomes into commands on a ConfirmationView. The presenter hands itself to
 * an UpdateInfoInteractor as its callback, so the interactor drives progress and confirmation
 * through startUpdate and confirmUpdate, while the view drives showUpdateAvailable,
 * showUpdateError and checkUpdateResult. Each command is launched in presenterScope rather than
 * sent directly.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.contracts.ConfirmationView
import com.server.auditor.ssh.client.interactors.UpdateInfoInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class UpdateInfoPresenter : MvpPresenter<ConfirmationView>(), UpdateInfoInteractor.Callback {

    private val interactor = UpdateInfoInteractor(this)

    fun showUpdateAvailable() {
        presenterScope.launch {
            // A false result from checkUpdate shows the no-update string; a true result leaves the
            // view unchanged here.
            if (!interactor.checkUpdate()) viewState.showMessage(TermiusApplication.getContext().getString(R.string.update_info_none))
        }
    }

    fun showUpdateError() {
        presenterScope.launch {
            viewState.cancel()
        }
    }

    fun checkUpdateResult(updateResult: Int) {
        presenterScope.launch {
            // Result code 1001 closes the view.
            if (updateResult == 1001) {
                viewState.close()
            }
        }
    }

    override fun startUpdate() {
        presenterScope.launch {
            viewState.showProgress()
        }
    }

    override fun confirmUpdate() {
        presenterScope.launch {
            viewState.confirm()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }
}
