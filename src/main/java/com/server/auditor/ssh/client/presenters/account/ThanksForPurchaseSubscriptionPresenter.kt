/*
 * Decides what the post-purchase thank-you screen shows: checkSubscriptionStatus reads premium
 * access from TermiusStorage and closes the screen when access is granted, otherwise it shows the
 * purchase state with false.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.account.ThanksForPurchaseSubscriptionView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ThanksForPurchaseSubscriptionPresenter : MvpPresenter<ThanksForPurchaseSubscriptionView>() {

    private val appSettings = TermiusStorage.getInstance()

    fun onPurchaseCompleted() {
    }

    fun checkSubscriptionStatus() {
        presenterScope.launch {
            if (appSettings.hasPremiumAccess()) {
                viewState.closeScreen()
                return@launch
            }

            // Reached only when premium access is missing, because the granted case returns early.
            viewState.showPurchaseState(false)
            return@launch
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }
}
