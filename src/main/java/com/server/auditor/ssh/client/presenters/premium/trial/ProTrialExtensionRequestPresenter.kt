/*
 * The request runs once, when the first view attaches. The stored email is read on the calling
 * thread, the extension call runs on the IO dispatcher, and the chosen navigation then runs back
 * in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import authserver.AuthServer
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.ExtensionResultView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * Asks the account service to extend the account's ended trial: the extended screen with its new
 * end when the service grants it, else the refusal; the error outcome when the service can't be reached.
 */
class ProTrialExtensionRequestPresenter : MvpPresenter<ExtensionResultView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Decodes the stored bytes with the platform's default charset; the value is null when no
        // email is stored.
        val email = TermiusStorage.getInstance().getEmailBytes()?.let { String(it) }
        presenterScope.launch {
            // With no email, nothing is requested and the null result leads to the rejected
            // screen; any exception from extendTrial leads to the error screen.
            withContext(Dispatchers.IO) { runCatching { email?.let { AuthServer.extendTrial(it) } } }.fold(
                { end -> if (end != null) viewState.navigateToSuccessScreen(end) else viewState.navigateToExtensionRejectedScreen() },
                { viewState.navigateToErrorScreen() }
            )
        }
    }
}
