/*
 * The presenter drives this dialog through showStep. Each step is remembered in lastStep and
 * applied to the view: applyStep clears the step container, inflates the view for that step (host,
 * password, fingerprint or key) and wires it to the presenter. The presenter is created with the
 * dialog, attached in init and detached in onDestroy. Cancelling the dialog tells the presenter to
 * cancel, and close hands the end of the flow to the listener from setOnCloseListener. A biometric
 * step shows no view of its own; it opens the system biometric prompt and reports the outcome to
 * the presenter.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.binding.FingerprintConnectionFlowBinding
import app.binding.HostConnectionFlowBinding
import app.binding.KeyConnectionFlowBinding
import app.binding.NewConnectionFlowDialogBinding
import app.binding.PasswordConnectionFlowBinding
import com.google.android.material.textfield.TextInputEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter

/**
 * The connection flow's dialog: shows one step at a time (connecting, a host key to accept, a
 * password to give, a key to choose, a biometric approval, a message) and hands the user's answers
 * to the presenter.
 */
class NewConnectionFlowDialog : DialogFragment(), NewConnectionFlowPresenter.View {

    /** What a step of the flow shows. */
    sealed class ConnectionFlowStep {
        /**
         * Shows only the status text; applyStep inflates no step view for it.
         */
        object ConnectingStep : ConnectionFlowStep()

        data class FingerprintStep(val hostName: String, val fingerprint: String?, val keyType: String?) : ConnectionFlowStep()

        data class HostStep(val message: String, val isNextEnabled: Boolean, val isEditFocused: Boolean) : ConnectionFlowStep()

        data class PasswordStep(val title: String) : ConnectionFlowStep()

        /** A key to choose when the server takes only a key. */
        object KeyStep : ConnectionFlowStep()

        // Steps of prompts this dialog has no view for yet (the icon still tells them apart).
        class ErrorStep : ConnectionFlowStep()
        class IdentityStep : ConnectionFlowStep()
        class PassphraseStep : ConnectionFlowStep()
        class PasswordCheckStep : ConnectionFlowStep()
        class SnippetStep : ConnectionFlowStep()
        class SuccessStep : ConnectionFlowStep()
        class CancelledStep : ConnectionFlowStep()
        class ReconnectStep : ConnectionFlowStep()

        /** A biometric key's signature waits for the system's biometric prompt. */
        object BiometricStep : ConnectionFlowStep()
        class ApproveStep : ConnectionFlowStep()
        object IdleStep : ConnectionFlowStep()
    }

    /**
     * Built together with the dialog, so it exists before any view, and every step view gets this
     * same instance.
     */
    val presenter: NewConnectionFlowPresenter = PresenterFactory()

    /**
     * Assigned in onCreateView; setIcon and applyStep must not run before that, or reading this
     * lateinit throws.
     */
    lateinit var binding: NewConnectionFlowDialogBinding
        private set

    /**
     * The view for the step on screen. applyStep replaces it each time, and it is null for steps
     * that have no view.
     */
    private var stepView: ConnectionFlowView? = null
    /**
     * The step the presenter sent last, kept so onViewCreated can apply it when the view is built
     * after the step arrived or is built again.
     */
    private var lastStep: ConnectionFlowStep? = null
    /**
     * Null until setOnCloseListener is called; close does nothing before that.
     */
    private var onClose: (() -> Unit)? = null

    /** Who closes the screen when the flow is over. */
    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    /**
     * Linking the presenter in init lets it call showStep before the view exists; lastStep covers
     * that case.
     */
    init {
        presenter.view = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewConnectionFlowDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replays the step that arrived while there was no view.
        lastStep?.let { applyStep(it) }
    }

    override fun onDestroy() {
        // Unlinked in onDestroy, not onDestroyView, so steps sent while the view is being rebuilt
        // still land in lastStep.
        presenter.view = null
        super.onDestroy()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs on back press or a tap outside the dialog; the presenter then stops the flow.
        presenter.cancel()
    }

    override fun showStep(step: ConnectionFlowStep) {
        // Stored before it is applied, so the step is kept even if there is no view now.
        lastStep = step
        NonNullViewStateApplier(view, this, step).invoke()
    }

    override fun close() {
        // Dismissal is left to the listener; without one the dialog stays open.
        onClose?.invoke()
    }

    fun setIcon(icon: Drawable?) {
        binding.iconView.setIcon(icon)
    }

    fun applyStep(step: ConnectionFlowStep) {
        RootLayoutUpdater(this).invoke()
        viewLifecycleOwner.lifecycleScope.launch(block = IconStateCollector(step, this))
        viewLifecycleOwner.lifecycleScope.launch(block = ModeSwitcher(step is ConnectionFlowStep.ConnectingStep, this))
        val container = binding.stepContainer
        // Removes the previous step's views first, so only one step is on screen at a time.
        container.removeAllViews()
        // The status text is visible only for ConnectingStep.
        binding.statusText.visibility = if (step is ConnectionFlowStep.ConnectingStep) View.VISIBLE else View.GONE
        val inflater = LayoutInflater.from(container.context)
        val shown: ConnectionFlowView? = when (step) {
            is ConnectionFlowStep.ConnectingStep -> null
            is ConnectionFlowStep.FingerprintStep ->
                FingerprintConnectionFlowView(FingerprintConnectionFlowBinding.inflate(inflater, container, true), presenter)
            is ConnectionFlowStep.HostStep ->
                HostConnectionFlowView(HostConnectionFlowBinding.inflate(inflater, container, true), presenter)
            is ConnectionFlowStep.PasswordStep ->
                PasswordConnectionFlowView(PasswordConnectionFlowBinding.inflate(inflater, container, true), presenter)
            is ConnectionFlowStep.KeyStep ->
                KeyConnectionFlowView(KeyConnectionFlowBinding.inflate(inflater, container, true), presenter, childFragmentManager)
            // Posted so the prompt opens after this layout pass, and skipped if the dialog was
            // removed in between (isAdded is false). The step itself shows no view.
            ConnectionFlowStep.BiometricStep -> null.also { binding.root.post { if (isAdded) promptBiometric() } }
            else -> null
        }
        // A step with no view sets this to null, dropping the previous step view.
        stepView = shown
        // The order matters: listeners are wired first, then showStep fills the view, then the
        // input fields are reset.
        shown?.setupListeners()
        shown?.showStep(step)
        shown?.withInputField(InputFieldResetter)
    }

    /** The system biometric prompt unlocks the biometric key's signature that the login waits for. */
    private fun promptBiometric() {
        // Without a stored crypto object the prompt cannot be shown, so the presenter is answered
        // false at once.
        val crypto = TermiusStorage.getInstance().cryptoObject ?: return presenter.answerBiometric(false)
        // Only success and error answer the presenter. A single failed match keeps the prompt open
        // for another try, and the negative button ends in onAuthenticationError, which answers
        // false.
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = presenter.answerBiometric(true)
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = presenter.answerBiometric(false)
        }
        // The main executor delivers the callbacks on the main thread.
        BiometricPrompt(requireActivity(), ContextCompat.getMainExecutor(requireContext()), callback).authenticate(
            BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.use_your_biometrics_to_continue))
                .setNegativeButtonText(getString(android.R.string.cancel)).build(), crypto)
    }

    companion object {
        @JvmStatic
        fun clearTextField(textInputField: TextInputEditText) {
            // Clears the field by setting an empty string.
            textInputField.setText("")
        }

        @JvmStatic
        fun animateLayout(root: View) {
            // Only a ViewGroup can run a transition, so other views are left as they are.
            // beginDelayedTransition animates the next layout changes inside root.
            if (root is ViewGroup) {
                TransitionManager.beginDelayedTransition(root)
            }
        }
    }
}
