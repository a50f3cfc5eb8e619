/*
 * Drives the desktop backup-and-sync promo screen and listens to a backup interactor built here.
 * Interactor callbacks become progress states on the view: start and updates set the default
 * state, while a started backup, a started restore or an error sets the success state before
 * showing the flow or the message. Clicks log to analytics, update the button or progress state,
 * and dismiss or finish the screen. Each view call runs in a coroutine on presenterScope.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import com.server.auditor.ssh.client.contracts.BackUpAndSyncDesktopPromoScreenView
import com.server.auditor.ssh.client.interactors.BackUpInteractor
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import analytics.Analytics
import ii.BackUpDataSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class
BackUpAndSyncDesktopPromoScreenPresenter : MvpPresenter<BackUpAndSyncDesktopPromoScreenView>(), BackUpInteractor.Listener {

    // Holds the Analytics singleton, which logs the screen opening, the done click and the close
    // click.
    private val backupManager = Analytics.getInstance()
    // Registers this presenter as the listener, so the callbacks below are how the interactor
    // reports back.
    private val backUpInteractor = BackUpInteractor(BackUpDataSource(), this)

    override fun onBackUpStarted() {
        presenterScope.launch {
            viewState.setProgressState(ProgressButtonState.ButtonStateSuccess)
            viewState.showBackUpFlow()
        }
    }

    override fun onRestoreStarted() {
        presenterScope.launch {
            viewState.setProgressState(ProgressButtonState.ButtonStateSuccess)
            viewState.showRestoreFlow()
        }
    }

    override fun onBackUpError(errorMessage: String) {
        presenterScope.launch {
            viewState.setProgressState(ProgressButtonState.ButtonStateSuccess)
            viewState.showErrorMessage(errorMessage)
        }
    }

    override fun onProgressStarted() {
        presenterScope.launch {
            viewState.setProgressState(ProgressButtonState.ButtonStateDefault)
        }
    }

    override fun onProgressUpdated(progress: Int) {
        // The progress value is not used; every update just keeps the default state.
        presenterScope.launch {
            viewState.setProgressState(ProgressButtonState.ButtonStateDefault)
        }
    }


    fun dismiss() {
        presenterScope.launch {
            viewState.dismiss()
        }
    }

    fun onDoneClick() {
        presenterScope.launch {
            backupManager.logDoneClick()
            viewState.setButtonState(ProgressButtonState.ButtonStateError)
            viewState.finishScreen()
        }
    }

    fun showDelayedState() {
        presenterScope.launch {
            // Waits 500 ms before resetting the button; if presenterScope is cancelled first, the
            // reset never runs.
            delay(500)
            viewState.setButtonState(ProgressButtonState.ButtonStateDefault)
        }
    }

    fun onSuccess() {
        presenterScope.launch {
            viewState.setButtonState(ProgressButtonState.ButtonStateSuccess)
        }
    }

    fun onCloseClick() {
        presenterScope.launch {
            backupManager.logCloseClick()
            viewState.hideActions()
            viewState.setProgressState(ProgressButtonState.ButtonStateError)
            // The interactor is stopped only after the view has hidden its actions and shown the
            // error state.
            backUpInteractor.stop()
        }
    }

    fun onOkClick() {
        presenterScope.launch {
            viewState.dismiss()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        backupManager.logScreenOpened()
        viewState.initView()
    }

    companion object

}
