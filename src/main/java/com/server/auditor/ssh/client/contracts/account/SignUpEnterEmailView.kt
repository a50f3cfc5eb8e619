/*
 * Declares the calls a presenter makes on the screen's view, plus a Moxy view state that sits
 * between the presenter and the real view. Every override in the view state passes a tag and a
 * lambda to the private command helper. The helper wraps the lambda in a ViewCommand, records it
 * in viewCommands, runs it on each attached view and then reports it applied. The tag sets how
 * long a command lives: the navigate and message tags give one-time delivery, and every other tag
 * leaves the command queued for views that attach later.
 */
package com.server.auditor.ssh.client.contracts.account

import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

interface SignUpEnterEmailView : MvpView {
    fun initView()
    fun refreshView()
    fun showError(error: HelpArticle?)
    fun hideKeyboard()
    fun showProgress()
    fun hideProgress()
    fun navigateBack()
    fun showVerificationChallenge()
    fun openEmailAuthentication(emailAuthentication: EmailAuthentication)
    /**
     * continueSignUp takes isCreateAccount before isFromPurchase, while navigateToNextStep takes
     * them in the other order, so callers must match each signature by position.
     */
    fun continueSignUp(flowId: Int, emailAuthentication: EmailAuthentication, isCreateAccount: Boolean, isFromPurchase: Boolean)
    fun openEmailAuthenticationFromSignUp(emailAuthentication: EmailAuthentication)
    fun navigateToNextStep(flowId: Int, isFromPurchase: Boolean, isCreateAccount: Boolean)
    fun closeScreen()
    fun showNetworkError()
}

/** Moxy view state for SignUpEnterEmailView: delivers each command and keeps the last of each kind for a view that attaches later. */
class SignUpEnterEmailViewState : MvpViewState<SignUpEnterEmailView>(), SignUpEnterEmailView {
    /**
     * The command is recorded before the view check, so a call made while no view is attached
     * still reaches the next view to attach; afterApply runs only after delivery.
     */
    private fun command(tag: String, action: (SignUpEnterEmailView) -> Unit) {
        // Navigation and one-off messages are not replayed to a view that attaches again.
        val strategy = if (tag == "navigate" || tag == "message") OneExecutionStateStrategy::class.java else AddToEndSingleStrategy::class.java
        val command = object : ViewCommand<SignUpEnterEmailView>(tag, strategy) {
            override fun apply(view: SignUpEnterEmailView) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Attached views get the lambda directly instead of command.apply, and both paths run the
        // same action.
        views.forEach(action)
        viewCommands.afterApply(command)
    }

    override fun initView() = command("initView") { it.initView() }
    override fun refreshView() = command("refreshView") { it.refreshView() }
    override fun showError(error: HelpArticle?) = command("showError") { it.showError(error) }
    override fun hideKeyboard() = command("hideKeyboard") { it.hideKeyboard() }
    /**
     * showProgress and hideProgress pass the same tag, so both get the queued strategy and differ
     * only in the action they record.
     */
    override fun showProgress() = command("progress") { it.showProgress() }
    override fun hideProgress() = command("progress") { it.hideProgress() }
    override fun navigateBack() = command("navigate") { it.navigateBack() }
    override fun showVerificationChallenge() = command("showVerificationChallenge") { it.showVerificationChallenge() }
    override fun openEmailAuthentication(emailAuthentication: EmailAuthentication) =
        command("navigate") { it.openEmailAuthentication(emailAuthentication) }
    override fun continueSignUp(flowId: Int, emailAuthentication: EmailAuthentication, isCreateAccount: Boolean, isFromPurchase: Boolean) =
        command("navigate") { it.continueSignUp(flowId, emailAuthentication, isCreateAccount, isFromPurchase) }
    override fun openEmailAuthenticationFromSignUp(emailAuthentication: EmailAuthentication) =
        command("navigate") { it.openEmailAuthenticationFromSignUp(emailAuthentication) }
    override fun navigateToNextStep(flowId: Int, isFromPurchase: Boolean, isCreateAccount: Boolean) =
        command("navigate") { it.navigateToNextStep(flowId, isFromPurchase, isCreateAccount) }
    override fun closeScreen() = command("navigate") { it.closeScreen() }
    override fun showNetworkError() = command("message") { it.showNetworkError() }
}
