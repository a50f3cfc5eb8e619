/*
 * Contract between the encryption move's presenter and its views. The activity registers its main
 * view with an action id, and each shown step registers its own view. The presenter answers
 * through the view methods to switch steps, end with success or cancel.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

/** The move to the new encryption, as its activity and screens drive it. */
interface NewCryptoPresenter {
    fun onMainViewCreate(view: NewCryptoView, actionId: Int)

    fun onCheckingSetupViewCreated(view: CheckingSetupView)

    fun onDoItLaterClick()

    fun onBack()

    /** A step of the flow, shown by the activity. */
    interface ScreenView

    /**
     * Implemented by the activity; showScreen swaps the visible step, and onSuccess or onCancel
     * end the whole flow.
     */
    interface NewCryptoView {
        fun showScreen(view: ScreenView)
        fun onPasswordCheckLinkClick()
        fun onEncryptionLinkClick()
        fun onSuccess()
        fun onCancel()
    }

    /**
     * Step shown while the key check runs; its loading, button and progress calls drive what the
     * user sees during the check.
     */
    interface CheckingSetupView : ScreenView {
        fun showLoadingView()
        fun hideLoadingView()
        fun showSetupButtons()
        fun completeProgressAnimation()
    }
}
