/*
 * Forwards two promotion actions to its Moxy view from presenterScope coroutines and shows loading
 * when the first view attaches. It keeps no state of its own.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.MultikeyPromotionView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class MultikeyPromotionPresenter : MvpPresenter<MultikeyPromotionView>() {
    override fun onFirstViewAttach() {
        viewState.showLoading()
    }

    fun showPromotionDetails() {
        presenterScope.launch {
            viewState.showPromotionDetails()
        }
    }

    fun showPromotion() {
        presenterScope.launch {
            viewState.showPromotion()
        }
    }
}
