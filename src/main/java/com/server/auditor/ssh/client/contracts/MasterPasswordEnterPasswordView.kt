/*
 * Declares the password step's screen contract, together with a compact Moxy view state that
 * builds every command through one helper. The tag passed to the helper picks the strategy:
 * "navigate" and "message" run once, and every other tag is kept and replayed to a view that
 * attaches later. Several calls share a tag, such as showProgress and hideProgress under
 * "progress", and showErrorText and showStatusCode under "showErrorText".
 */
package com.server.auditor.ssh.client.contracts

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

interface MasterPasswordEnterPasswordView : MvpView {
    fun initViews()
    fun showInitialState()
    fun clearMessages()
    fun showProgress()
    fun hideProgress()
    fun showRetry()
    fun showLoginForm()
    fun showErrorText(message: String?)
    fun showErrorMessage(errorMessage: String)
    fun showMessage(infoMessage: String)
    fun showMessageDialog(message: String)
    fun showSuccess()
    fun showStatusCode(seconds: Int?)
    fun setPasswordValid(enabled: Boolean)
    fun setEmail(email: String)
    fun showEmailCredentials(emailAuthentication: EmailAuthentication, encodedPassword: String)
    fun hideInputs()
    fun hideSyncState()
    fun navigateToHosts()
    fun navigateToMain()
}

/** Moxy view state for MasterPasswordEnterPasswordView: delivers each command and keeps the last of each kind for a view that attaches later. */
class MasterPasswordEnterPasswordViewState : MvpViewState<MasterPasswordEnterPasswordView>(), MasterPasswordEnterPasswordView {
    /**
     * Builds an anonymous command around the action, queues it with beforeApply before checking
     * for views, runs the same action on each attached view, and then calls afterApply. The lambda
     * captures the call's arguments, so a replay passes the same values.
     */
    private fun command(tag: String, action: (MasterPasswordEnterPasswordView) -> Unit) {
        // Navigation and one-off messages are not replayed to a view that attaches again.
        val strategy = if (tag == "navigate" || tag == "message") OneExecutionStateStrategy::class.java else AddToEndSingleStrategy::class.java
        // The command's apply simply reruns the action, so a replayed command does exactly what
        // the direct call did.
        val command = object : ViewCommand<MasterPasswordEnterPasswordView>(tag, strategy) {
            override fun apply(view: MasterPasswordEnterPasswordView) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(action)
        viewCommands.afterApply(command)
    }

    override fun initViews() = command("initViews") { it.initViews() }
    override fun showInitialState() = command("showInitialState") { it.showInitialState() }
    /**
     * clearMessages is tagged "message" and runs once, so a recreated view does not clear messages
     * on attach.
     */
    override fun clearMessages() = command("message") { it.clearMessages() }
    override fun showProgress() = command("progress") { it.showProgress() }
    override fun hideProgress() = command("progress") { it.hideProgress() }
    override fun showRetry() = command("message") { it.showRetry() }
    override fun showLoginForm() = command("message") { it.showLoginForm() }
    /**
     * The message may be null, and it is passed through to the view unchanged.
     */
    override fun showErrorText(message: String?) = command("showErrorText") { it.showErrorText(message) }
    override fun showErrorMessage(errorMessage: String) = command("message") { it.showErrorMessage(errorMessage) }
    override fun showMessage(infoMessage: String) = command("message") { it.showMessage(infoMessage) }
    override fun showMessageDialog(message: String) = command("message") { it.showMessageDialog(message) }
    override fun showSuccess() = command("message") { it.showSuccess() }
    /**
     * seconds may be null, and the call is grouped under the error text tag.
     */
    override fun showStatusCode(seconds: Int?) = command("showErrorText") { it.showStatusCode(seconds) }
    override fun setPasswordValid(enabled: Boolean) = command("setPasswordValid") { it.setPasswordValid(enabled) }
    override fun setEmail(email: String) = command("setEmail") { it.setEmail(email) }
    /**
     * Credentials go under "navigate", so they are delivered once and never replayed.
     */
    override fun showEmailCredentials(emailAuthentication: EmailAuthentication, encodedPassword: String) =
        command("navigate") { it.showEmailCredentials(emailAuthentication, encodedPassword) }
    override fun hideInputs() = command("hideInputs") { it.hideInputs() }
    /**
     * hideSyncState is tagged "navigate", so it runs once like the navigation calls.
     */
    override fun hideSyncState() = command("navigate") { it.hideSyncState() }
    override fun navigateToHosts() = command("navigate") { it.navigateToHosts() }
    override fun navigateToMain() = command("navigate") { it.navigateToMain() }
}
