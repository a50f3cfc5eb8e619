package com.server.auditor.ssh.client.presenters.connection

import android.os.Bundle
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

    interface View {
        fun showStep(step: ConnectionFlowStep)

        /** The flow is over for now: the screen goes away. */
        fun close()
    }

    var view: View? = null

    private var request: InfoActivityRequest? = null
    private var answered = false

    fun onRequest(request: InfoActivityRequest) {
        this.request = request
        answered = false
        val options = request.sshOptions
        when (request.action) {
            ACTION_SUCCESS -> finishSuccess()
            ACTION_YES_NO -> show(
                ConnectionFlowStep.FingerprintStep(request.message, options.hostFingerprint, options.hostFingerprintType)
            )
            ACTION_PASSWORD, ACTION_KEYBOARD_INTERACTIVE, ACTION_PASSPHRASE ->
                show(ConnectionFlowStep.PasswordStep(request.message))
            ACTION_BIOMETRIC -> show(ConnectionFlowStep.BiometricStep)
            ACTION_FAILED -> show(ConnectionFlowStep.HostStep(request.message, isNextEnabled = true, isEditFocused = false))
            else -> show(ConnectionFlowStep.HostStep(request.message, isNextEnabled = true, isEditFocused = false))
        }
    }

    fun acceptFingerprint() {
        send(SshOptions.RESULT_CODE_ACCEPT_CONNECTION)
        answered = true
        show(ConnectionFlowStep.ConnectingStep)
    }

    fun submitPassword(text: String) {
        when (request?.action) {
            ACTION_PASSWORD -> {
                send(SshOptions.RESULT_CODE_SET_PASSWORD, Bundle().apply { putString(SshOptions.EXTRA_PASSWORD, text) })
                send(SshOptions.RESULT_CODE_ACCEPT_CONNECTION)
            }
            ACTION_KEYBOARD_INTERACTIVE -> {
                send(SshOptions.RESULT_CODE_SET_KEYBOARD_INTERACTIVE, Bundle().apply { putString(SshOptions.EXTRA_PASSWORD, text) })
                send(SshOptions.RESULT_CODE_ACCEPT_CONNECTION)
            }
            ACTION_PASSPHRASE ->
                send(SshOptions.RESULT_CODE_SET_PASSPHRASE, Bundle().apply { putString(SshOptions.EXTRA_PASSPHRASE, text) })
        }
        answered = true
        show(ConnectionFlowStep.ConnectingStep)
    }

    /** The biometric prompt's outcome: the key signs the login, or the login is refused. */
    fun onBiometricResult(accepted: Boolean) {
        send(if (accepted) SshOptions.RESULT_CODE_ACCEPT_BIOMETRIC else SshOptions.RESULT_CODE_REJECT_BIOMETRIC)
        answered = true
        show(ConnectionFlowStep.ConnectingStep)
    }

    /** The password step's other button: no answer to give, the prompt is declined. */
    fun requestNext() {
        send(SshOptions.RESULT_CODE_DECLINE_CONNECTION)
        answered = true
        show(ConnectionFlowStep.ConnectingStep)
    }

    /** Continue on a message: a failed connection is tried again, any other message is closed. */
    fun handlePrimaryClick() {
        val current = request ?: return
        if (current.action == ACTION_FAILED) {
            send(SshOptions.RESULT_CODE_RETRY_CONNECTION,
                Bundle().apply { putInt(SshOptions.EXTRA_FAILED_SESSION_ID, current.sshOptions.sessionId) })
            answered = true
            view?.close()
        } else {
            cancel()
        }
    }

    fun handleSecondaryClick() = cancel()

    fun onHostStepShown() = Unit

    /**
     * Three flags `DeferredFlagsCollector` hands on once the icon view is ready; no file tells what
     * they mean and nothing launches the collector, so they are not kept.
     */
    fun updateFlags(first: Boolean, second: Boolean, third: Boolean) = Unit

    /** The user leaves the flow: a pending question is declined and the connection given up. */
    fun cancel() {
        val current = request ?: return
        if (!answered && current.action in DECLINABLE) {
            send(SshOptions.RESULT_CODE_DECLINE_CONNECTION)
        }
        send(SshOptions.RESULT_CODE_CLOSE_CANCELED_DIALOG)
        answered = true
        view?.close()
    }

    private fun finishSuccess() {
        send(SshOptions.RESULT_CODE_CLOSE_DIALOG)
        answered = true
        if (request?.isTerminal == true) {
            NewConnectionFlowQueue.onFinishTerminalSessionConnecting()
        } else {
            NewConnectionFlowQueue.onFinishPortForwardingConnecting()
            NewConnectionFlowQueue.onFinishSftpConnecting()
        }
        EventBus.getDefault().post(ConnectionSuccessEvent())
        view?.close()
    }

    private fun show(step: ConnectionFlowStep) {
        view?.showStep(step)
    }

    private fun send(code: Int, data: Bundle = Bundle()) {
        request?.sshOptions?.infoReceiver?.send(code, data)
    }

    companion object {
        const val ACTION_SUCCESS = "action_success"
        const val ACTION_FAILED = "action_failed"
        const val ACTION_YES_NO = "action_prompt_yes_no"
        const val ACTION_PASSWORD = "action_prompt_password"
        const val ACTION_PASSPHRASE = "action_prompt_passphrase"
        const val ACTION_KEYBOARD_INTERACTIVE = "action_prompt_keyboard_interactive"
        const val ACTION_BIOMETRIC = "action_prompt_biometric_auth"
        private val DECLINABLE = setOf(ACTION_YES_NO, ACTION_PASSWORD, ACTION_KEYBOARD_INTERACTIVE, ACTION_BIOMETRIC)
    }
}
