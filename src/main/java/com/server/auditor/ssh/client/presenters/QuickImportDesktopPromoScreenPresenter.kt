/*
 * Runs a promo screen by turning user actions (retry, import, back) and interactor callbacks
 * (error, cancel, selection, skip) into progress-button states and one-off view events. Every view
 * update is launched in presenterScope. onImport logs to analytics, shows the secondary promo,
 * sets the import button state and then calls loadPromo. This presenter is the interactor's
 * callback, so loadPromo's results come back through the callback methods.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.views.QuickImportPromoView
import com.server.auditor.ssh.client.interactors.QuickImportPromoInteractor
import com.server.auditor.ssh.client.widget.ProgressButton
import analytics.Analytics
import repositories.PromoRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class QuickImportDesktopPromoScreenPresenter :
    MvpPresenter<QuickImportPromoView>(), QuickImportPromoInteractor.PromoInteractorCallback {
    /**
     * Analytics singleton, used only by onRetry and onImport for logging.
     */
    private val importManager: Analytics = Analytics.getInstance()
    /**
     * Receives this presenter as its callback, so it reports through onError, onCancel,
     * onItemSelected and onSkip.
     */
    private val promoInteractor = QuickImportPromoInteractor(PromoRepository(), this)

    /**
     * One-off events passed to viewState.showEvent; CustomError carries the interactor's message
     * unchanged.
     */
    sealed class ViewEvent {
        data class CustomError(val errorMessage: String) : ViewEvent()
        object ShowPromoPrimary : ViewEvent()
        object ShowPromoSecondary : ViewEvent()
        object ShowPromoDismiss : ViewEvent()
    }

    override fun onError(errorMessage: String) {
        presenterScope.launch {
            viewState.setImportButtonState(ProgressButton.ProgressButtonState.ButtonStateSuccess)
            viewState.showEvent(ViewEvent.CustomError(errorMessage))
        }
    }

    override fun onCancel() {
        presenterScope.launch {
            viewState.setImportButtonState(ProgressButton.ProgressButtonState.ButtonStateSuccess)
            viewState.showEvent(ViewEvent.ShowPromoDismiss)
        }
    }

    /**
     * position is ignored: any selection resets the import button to its default state.
     */
    override fun onItemSelected(position: Int) {
        presenterScope.launch {
            viewState.setImportButtonState(ProgressButton.ProgressButtonState.ButtonStateDefault)
        }
    }

    override fun onSkip() {
        presenterScope.launch {
            viewState.setImportButtonState(ProgressButton.ProgressButtonState.ButtonStateSuccess)
            viewState.showEvent(ViewEvent.ShowPromoPrimary)
        }
    }

    fun showContent() {
        presenterScope.launch {
            viewState.showPromoContent()
        }
    }

    fun onRetry() {
        presenterScope.launch {
            importManager.logRetry()
            viewState.setRetryButtonState(ProgressButton.ProgressButtonState.ButtonStateError)
            viewState.showErrorState()
        }
    }

    /**
     * Waits 500 ms before resetting the retry button; if presenterScope is cancelled during the
     * wait, the reset never happens.
     */
    fun onDelayedReset() {
        presenterScope.launch {
            delay(500)
            viewState.setRetryButtonState(ProgressButton.ProgressButtonState.ButtonStateDefault)
        }
    }

    fun onReady() {
        presenterScope.launch {
            viewState.setRetryButtonState(ProgressButton.ProgressButtonState.ButtonStateSuccess)
        }
    }

    /**
     * The event and button state are set before loadPromo runs, so the view shows them before any
     * callback result.
     */
    fun onImport() {
        presenterScope.launch {
            importManager.logImport()
            viewState.showEvent(ViewEvent.ShowPromoSecondary)
            viewState.setImportButtonState(ProgressButton.ProgressButtonState.ButtonStateError)
            promoInteractor.loadPromo()
        }
    }

    public override fun onBack() {
        presenterScope.launch {
            viewState.setImportButtonState(ProgressButton.ProgressButtonState.ButtonStateDefault)
        }
    }

    /**
     * initView runs only on the first attach, not when a view is attached again later.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    companion object
}
