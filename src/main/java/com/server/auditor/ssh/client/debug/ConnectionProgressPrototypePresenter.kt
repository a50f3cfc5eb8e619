/*
 * Drives a debug screen that previews connection states: each click handler launches a coroutine
 * that tells the view state to show one state, with no data passed and no state kept here.
 */
package com.server.auditor.ssh.client.debug

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ConnectionProgressPrototypePresenter : MvpPresenter<ConnectionProgressPrototypeView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Runs only when the first view attaches to this presenter, so setup here is not repeated
        // on later attaches.
        viewState.initView()
    }

    fun onConnectingProgressClicked() {
        // presenterScope ties each launch to the presenter's lifetime, so pending work is
        // cancelled when it is destroyed.
        presenterScope.launch {
            viewState.showConnectingProgress()
        }
    }

    fun onHostKeyVerificationClicked() {
        presenterScope.launch {
            viewState.showHostKeyVerification()
        }
    }

    fun onPasswordRequestClicked() {
        presenterScope.launch {
            viewState.showPasswordRequest()
        }
    }

    fun onPassphraseRequestClicked() {
        presenterScope.launch {
            viewState.showPassphraseRequest()
        }
    }

    fun onConnectionErrorClicked() {
        presenterScope.launch {
            viewState.showConnectionError()
        }
    }

    fun onConnectionSuccessClicked() {
        presenterScope.launch {
            viewState.showConnectionSuccess()
        }
    }

    fun onHostChainProgressClicked() {
        presenterScope.launch {
            viewState.showHostChainProgress()
        }
    }

    fun onReconnectProgressClicked() {
        presenterScope.launch {
            viewState.showReconnectProgress()
        }
    }

    fun onCloseClicked() {
        presenterScope.launch {
            // Closing also goes through viewState; nothing in the presenter needs resetting first.
            viewState.closeScreen()
        }
    }
}
