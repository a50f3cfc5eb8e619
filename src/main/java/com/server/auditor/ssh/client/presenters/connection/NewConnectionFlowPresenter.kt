/*
 * A request from the connection becomes the current one and is mapped to a step by its action. The
 * user's later choices go back as result codes to that request's options' info receiver. The
 * answered flag records whether the current request has had its reply, so that leaving the flow
 * declines only a question that is still open and of a declinable kind. A new request replaces the
 * old one and resets the flag. The view is told to close when the flow ends: on success, on retry,
 * on cancel, or on a canceled request while none is pending.
 */
package com.server.auditor.ssh.client.presenters.connection

import android.os.Bundle
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.valmenex.termius.libtermius.wrappers.InfoActivityRequest
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import events.ConnectionSuccessEvent
import org.greenrobot.eventbus.EventBus

/**
 * The connection flow's logic: turns what a connection asks or tells (an [InfoActivityRequest])
 * into a step to show, and the user's answers into the result codes the connection's options
 * receive.
 */
class NewConnectionFlowPresenter {

    /**
     * Implemented by the screen; the presenter reaches it only through the nullable view field.
     */
    interface View {
        fun showStep(step: ConnectionFlowStep)

        /** The flow is over for now: the screen goes away. */
        fun close()
    }

    /**
     * Set by the screen. While it is null, steps and close calls are dropped, but answers still
     * reach the receiver.
     */
    var view: View? = null

    /**
     * The request being answered; every reply goes to its sshOptions' infoReceiver.
     */
    private var request: InfoActivityRequest? = null
    /**
     * Becomes true once the current request has a reply, so a later cancel sends no second decline
     * for it.
     */
    private var answered = false

    fun onRequest(request: InfoActivityRequest) {
        // A session dropped before its request showed asks nothing; a flow with nothing else to show closes.
        if (request.sshOptions.isCanceled) {
            if (this.request == null) view?.close()
            return
        }
        this.request = request
        // A new request starts unanswered; nothing is sent for the request it replaces, even if
        // that one was never answered.
        answered = false
        val options = request.sshOptions
        when (request.action) {
            // Success shows no step: finishSuccess replies and closes at once.
            ACTION_SUCCESS -> finishSuccess()
            // A yes/no question is shown together with the host's fingerprint and its type.
            ACTION_YES_NO -> show(
                ConnectionFlowStep.FingerprintStep(request.message, options.hostFingerprint, options.hostFingerprintType)
            )
            // Three prompt kinds share one text step; submitPassword tells them apart by the
            // stored action.
            ACTION_PASSWORD, ACTION_KEYBOARD_INTERACTIVE, ACTION_PASSPHRASE ->
                show(ConnectionFlowStep.PasswordStep(request.message))
            // A failure and any unknown action show the same host step with Next enabled;
            // handlePrimaryClick retries only for ACTION_FAILED and ends the flow for the rest.
            ACTION_FAILED -> show(ConnectionFlowStep.HostStep(request.message, isNextEnabled = true, isEditFocused = false))
            ACTION_SSH_KEY -> show(ConnectionFlowStep.KeyStep)
            ACTION_BIOMETRIC -> show(ConnectionFlowStep.BiometricStep)
            else -> show(ConnectionFlowStep.HostStep(request.message, isNextEnabled = true, isEditFocused = false))
        }
    }

    /**
     * Sent whatever the current action is; with no request, only the connecting step appears.
     */
    fun acceptFingerprint() = answer(SshOptions.RESULT_CODE_ACCEPT_CONNECTION)

    /**
     * The stored action decides what the text means. For a password, SET_PASSWORD carries it in
     * EXTRA_PASSWORD, then ACCEPT_CONNECTION follows with an empty bundle.
     */
    fun submitPassword(text: String) {
        // With no request, or any other action, answer gets no codes: the connecting step shows
        // and nothing is sent.
        when (request?.action) {
            ACTION_PASSWORD -> answer(SshOptions.RESULT_CODE_SET_PASSWORD, SshOptions.RESULT_CODE_ACCEPT_CONNECTION,
                data = Bundle().apply { putString(SshOptions.EXTRA_PASSWORD, text) })
            ACTION_KEYBOARD_INTERACTIVE -> answer(SshOptions.RESULT_CODE_SET_KEYBOARD_INTERACTIVE, SshOptions.RESULT_CODE_ACCEPT_CONNECTION,
                data = Bundle().apply { putString(SshOptions.EXTRA_PASSWORD, text) })
            // A passphrase is sent alone, with no accept code after it.
            ACTION_PASSPHRASE -> answer(SshOptions.RESULT_CODE_SET_PASSPHRASE,
                data = Bundle().apply { putString(SshOptions.EXTRA_PASSPHRASE, text) })
            else -> answer()
        }
    }

    /** The key to log in with (by id): its private half and passphrase, or a biometric key's public half. */
    fun chooseKey(key: SshKeyDBModel) = answer(SshOptions.RESULT_CODE_SET_SSH_KEY_ID, data = Bundle().apply {
        putLong(SshOptions.EXTRA_SSH_KEY_ID, key.idInDatabase)
        // A missing private key or passphrase is sent as an empty string, never as null.
        putString(SshOptions.EXTRA_SSH_KEY_PRIVATE, key.privateKey.orEmpty())
        putString(SshOptions.EXTRA_SSH_KEY_PASSPHRASE, key.passphrase.orEmpty())
        // The public half is added only for a key that has a biometric alias.
        if (key.biometricAlias != null) putString(SshOptions.EXTRA_SSH_KEY_PUBLIC, key.publicKey)
    })

    /** The biometric prompt's outcome: approved, the key signs; else the sign request is refused. */
    fun answerBiometric(approved: Boolean) =
        answer(if (approved) SshOptions.RESULT_CODE_ACCEPT_BIOMETRIC else SshOptions.RESULT_CODE_REJECT_BIOMETRIC)

    /** The password step's other button: no answer to give, the prompt is declined. */
    fun requestNext() {
        // A passphrase has no pending answer to decline: the connection is given up.
        if (request?.action == ACTION_PASSPHRASE) return cancel()
        // Any other action, including none, is declined; with no request there is no receiver, so
        // only the connecting step shows.
        answer(SshOptions.RESULT_CODE_DECLINE_CONNECTION)
    }

    /**
     * Answers the question shown: the flow shows it is connecting first, as the answer may bring
     * the next question at once; the first code carries [data].
     */
    private fun answer(vararg codes: Int, data: Bundle = Bundle()) {
        // The receiver is read once, so every code goes to this request's options even if a send
        // brings in a new request.
        val receiver = request?.sshOptions?.infoReceiver
        // Set before sending: should a send bring the next request in at once, onRequest resets
        // the flag for it, while setting it afterwards would mark that new request answered.
        answered = true
        show(ConnectionFlowStep.ConnectingStep)
        // For codes SET_PASSWORD and ACCEPT_CONNECTION with a password bundle, index 0 gets the
        // bundle and index 1 an empty one.
        codes.forEachIndexed { index, code -> receiver?.send(code, if (index == 0) data else Bundle()) }
    }

    /** Continue on a message: a failed connection is tried again, any other message is closed. */
    fun handlePrimaryClick() {
        // With no request, the click does nothing.
        val current = request ?: return
        if (current.action == ACTION_FAILED) {
            // The retry carries the failed session's id; no decline or give-up code is sent with
            // it.
            send(SshOptions.RESULT_CODE_RETRY_CONNECTION,
                Bundle().apply { putInt(SshOptions.EXTRA_FAILED_SESSION_ID, current.sshOptions.sessionId) })
            // A later cancel for this request would still send the give-up code; only the decline
            // depends on this flag.
            answered = true
            view?.close()
        } else {
            // Any other action, including an unknown one shown as a host step, ends the flow as
            // the user's cancel would.
            cancel()
        }
    }

    /**
     * The secondary button always gives up, whatever step is shown.
     */
    fun handleSecondaryClick() = cancel()

    /**
     * The host step needs no reply when it appears; it waits for a click.
     */
    fun onHostStepShown() = Unit

    /**
     * Three flags `DeferredFlagsCollector` hands on once the icon view is ready; no file tells what
     * they mean and nothing launches the collector, so they are not kept.
     */
    fun updateFlags(first: Boolean, second: Boolean, third: Boolean) = Unit

    /** The user leaves the flow: a pending question is declined and the connection given up. */
    fun cancel() = cancel(giveUp = true)

    /** The session of [options] was dropped: its question closes as [cancel] closes it, without giving it up again. */
    fun onSessionDropped(options: SshOptions) {
        // The options are compared by identity, so only a drop of the exact options being answered
        // closes the flow; a drop of any other session is ignored.
        if (request?.sshOptions === options) cancel(giveUp = false)
    }

    private fun cancel(giveUp: Boolean) {
        // With no request there is nothing to decline, and the view is not closed.
        val current = request ?: return
        // For example, an unanswered password prompt gets DECLINE and then, on the user's cancel,
        // CLOSE_CANCELED_DIALOG; a failure message gets only the latter, since ACTION_FAILED is
        // not declinable.
        if (!answered && current.action in DECLINABLE) {
            send(SshOptions.RESULT_CODE_DECLINE_CONNECTION)
        }
        if (giveUp) send(SshOptions.RESULT_CODE_CLOSE_CANCELED_DIALOG)
        // Later cancels for the same request then skip the decline.
        answered = true
        view?.close()
    }

    private fun finishSuccess() {
        // The close code goes to the success request's own receiver before the queues are updated.
        send(SshOptions.RESULT_CODE_CLOSE_DIALOG)
        answered = true
        // isTerminal picks which queue entries finish: the terminal one alone, or else both the
        // port forwarding and the SFTP ones.
        if (request?.isTerminal == true) {
            NewConnectionFlowQueue.onFinishTerminalSessionConnecting()
        } else {
            NewConnectionFlowQueue.onFinishPortForwardingConnecting()
            NewConnectionFlowQueue.onFinishSftpConnecting()
        }
        // Posted on the default EventBus after the queues are updated and before the view closes.
        EventBus.getDefault().post(ConnectionSuccessEvent())
        view?.close()
    }

    private fun show(step: ConnectionFlowStep) {
        view?.showStep(step)
    }

    /**
     * Unlike answer, this leaves the step and the answered flag alone; with no request nothing is
     * sent.
     */
    private fun send(code: Int, data: Bundle = Bundle()) {
        request?.sshOptions?.infoReceiver?.send(code, data)
    }

    companion object {
        /**
         * These are the values of the request's action that onRequest maps to steps; any other
         * value is shown as a host step.
         */
        const val ACTION_SUCCESS = "action_success"
        const val ACTION_FAILED = "action_failed"
        const val ACTION_YES_NO = "action_prompt_yes_no"
        const val ACTION_PASSWORD = "action_prompt_password"
        const val ACTION_PASSPHRASE = "action_prompt_passphrase"
        const val ACTION_KEYBOARD_INTERACTIVE = "action_prompt_keyboard_interactive"
        const val ACTION_SSH_KEY = "action_prompt_ssh_key_interactive"
        const val ACTION_BIOMETRIC = "action_prompt_biometric_auth"
        /**
         * Lists the actions whose open question is declined when the flow is left; success,
         * failure, passphrase and unknown actions are not in it.
         */
        private val DECLINABLE = setOf(ACTION_YES_NO, ACTION_PASSWORD, ACTION_KEYBOARD_INTERACTIVE, ACTION_SSH_KEY, ACTION_BIOMETRIC)
    }
}
