/*
 * A fragment that collects a master password and passes each edit, submit, back press and
 * forgot-password request to a presenter built from the navigation argument's authentication
 * model. The presenter answers through the view interface to show errors, progress, dialogs and
 * snackbars, and to navigate. The view binding lives only between onCreateView and onDestroyView,
 * and every view callback reaches it through getBinding. Two-factor login is a round trip:
 * showEmailCredentials opens the code screen, whose result returns through this back-stack entry's
 * saved state into onLogin2faSuccess. Screenshot blocking is set when the view is created and
 * cleared when it is destroyed.
 */
package com.server.auditor.ssh.client.navigation.account

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import args.MasterPasswordEnterPasswordScreenArgs
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.MasterPasswordEnterPasswordView
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.interactors.EmailValidator
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.MasterPasswordEnterPasswordPresenter
import databinding.EmailInputDialogBinding
import databinding.MasterPasswordEnterPasswordScreenBinding
import dialogs.ProcessingDialogBuilder
import coroutines.launch as coroutineViewHelper
import insets.ApplyInsetsListener
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.KeyboardUtils
import utils.SnackbarHelper
import app.sync.identity.TimeFormatter
import androidx.navigation.fragment.findNavController

class MasterPasswordEnterPasswordScreen : MvpAppCompatFragment(), MasterPasswordEnterPasswordView {

    /**
     * Nullable so the view hierarchy can be released in onDestroyView while the fragment itself
     * lives on; read it through getBinding, not directly.
     */
    private var binding: MasterPasswordEnterPasswordScreenBinding? = null
    /**
     * Registered in onAttach and removed in onDetach, so it exists for the whole attached
     * lifetime, not just the view's.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val args: MasterPasswordEnterPasswordScreenArgs by navArgs()

    /**
     * moxyPresenter creates the presenter on first use, so the navigation arguments are read only
     * then, after the fragment has its arguments.
     */
    private val presenter by moxyPresenter {
        MasterPasswordEnterPasswordPresenter(args.authenticationModel)
    }

    /**
     * Lazy because requireContext is not usable at construction time; the dialog is built on the
     * first showProgress or hideProgress call.
     */
    private val processingDialog by lazy {
        ProcessingDialogBuilder(requireContext())
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this as lifecycle owner makes the dispatcher consult the callback only while the
        // fragment is started. Back presses then go to the presenter's password check instead of
        // popping the screen.
        onBackPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this, false) {
                presenter.notifyPasswordCheck()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = MasterPasswordEnterPasswordScreenBinding.inflate(inflater, container, false)
        applyWindowInsets()

        setSecureWindowFlag()

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any getBinding call after this throws; the two calls below avoid the binding, so they
        // are safe to run after it is cleared.
        binding = null

        hideProgress()
        clearSecureWindowFlag()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run here rather than in onCreateView because the observer below is bound to
        // viewLifecycleOwner.
        addTwoFactorAuthenticationCallback()
    }

    override fun showErrorText(message: String?) {
        coroutineViewHelper {
            getBinding().passwordInputLayout.error = message
        }
    }

    override fun showStatusCode(seconds: Int?) {
        coroutineViewHelper {
            // A null value means no wait time is known, so a generic try-later text is used;
            // otherwise the seconds are formatted into the message.
            val passwordError = if (seconds != null) {
                getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    TimeFormatter.formatSeconds(seconds)
                )
            } else {
                getString(R.string.new_crypto_migration_security_token_throttled_later)
            }
            // The throttle text goes into the password field's error slot and replaces any earlier
            // error.
            showErrorText(passwordError)
        }
    }

    override fun showSuccess() {
        coroutineViewHelper {
            showMessage(getString(R.string.toast_password_reset_instructions))
        }
    }

    override fun showMessageDialog(message: String) {
        coroutineViewHelper {
            // With cancelable off, the OK button is the only way to close this dialog.
            val listener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            MaterialAlertDialogBuilder(requireActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .show()
        }
    }

    override fun showMessage(infoMessage: String) {
        coroutineViewHelper {
            // If the view is already gone, the message is dropped rather than shown.
            view?.let {
                SnackbarHelper.makeInfo(
                    requireContext(),
                    it,
                    infoMessage,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun clearMessages() {
        coroutineViewHelper {
            getBinding().passwordInputLayout.error = null
        }
    }

    override fun initViews() {
        coroutineViewHelper {
            setupSubmitButton()
            setupFields()
        }
    }

    override fun setEmail(email: String) {
        coroutineViewHelper {
            val validator = EmailValidator()
            val builder = MaterialAlertDialogBuilder(requireContext())
            // Kept as a nullable var so the dismiss listener can drop the reference once the
            // dialog closes.
            var dialogBinding: EmailInputDialogBinding? =
                EmailInputDialogBinding.inflate(LayoutInflater.from(requireContext()))

            dialogBinding?.run {
                input.setText(email)
                emailInputLayout.setHint(R.string.email_hint)

                // The positive listener is null here and attached after show(), because getButton
                // returns the button only once the dialog has been shown.
                val dialog = builder.setTitle(R.string.reset_password_dialog_title)
                    .setMessage(R.string.reset_password_dialog_message)
                    .setView(root)
                    .setPositiveButton(R.string.send, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setOnDismissListener {
                        dialogBinding = null
                    }
                    .show()

                // Validation runs on the positive button so the dialog stays open on invalid input.
                val submitButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                submitButton.setOnClickListener {
                    val enteredEmail = input.text.toString()
                    val result = validator.validate(enteredEmail)
                    // A valid result has no error, so this also clears a message left from an
                    // earlier failed attempt.
                    emailInputLayout.error = result.error?.getMessage(requireContext())
                    // The presenter gets the text exactly as typed, with no trimming, and the
                    // dialog closes only on valid input.
                    if (result.isValid) {
                        presenter.onEmailEntered(enteredEmail)
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    override fun hideInputs() {
        coroutineViewHelper {
            findNavController().popBackStack()
        }
    }

    override fun setPasswordValid(enabled: Boolean) {
        coroutineViewHelper {
            getBinding().continueButton.isEnabled = enabled
        }
    }

    override fun showProgress() {
        coroutineViewHelper {
            // The check keeps repeated showProgress calls from stacking show() on an already
            // visible dialog.
            if (!processingDialog.isShowing) {
                processingDialog.show()
            }
        }
    }

    override fun hideProgress() {
        coroutineViewHelper {
            if (processingDialog.isShowing) {
                processingDialog.dismiss()
            }
        }
    }

    override fun showRetry() {
        coroutineViewHelper {
            showErrorMessage(getString(R.string.toast_internet_available))
        }
    }

    override fun showLoginForm() {
        coroutineViewHelper {
            showErrorMessage(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun showInitialState() {
        coroutineViewHelper {
            KeyboardUtils.showKeyboard(getBinding().passwordEditText)
        }
    }

    /**
     * Not part of the view interface; only this class or a holder of the fragment can call it.
     */
    fun clearPassword() {
        coroutineViewHelper {
            getBinding().passwordEditText.setText("")
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        coroutineViewHelper {
            view?.let {
                SnackbarHelper.makeError(
                    requireContext(),
                    it,
                    errorMessage,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun showEmailCredentials(
        emailAuthentication: EmailAuthentication,
        encodedPassword: String
    ) {
        coroutineViewHelper {
            // The generated directions carry both the authentication data and the encoded password
            // to the two-factor screen as arguments.
            val directions = MasterPasswordEnterPasswordScreenDirections
                .actionMasterPasswordEnterPasswordScreenToLoginRequireTwoFactorCode(
                    emailAuthentication,
                    encodedPassword
                )

            findNavController().navigate(directions)
        }
    }

    override fun hideSyncState() {
        coroutineViewHelper {
            KeyboardUtils.hideKeyboard(getBinding().passwordEditText)
        }
    }

    override fun navigateToMain() {
        coroutineViewHelper {
            with(requireActivity()) {
                // The result code is delivered to whoever started this activity, and finish() then
                // closes the whole activity, not just this fragment.
                setResult(191)
                finish()
            }
        }
    }

    override fun navigateToHosts() {
        coroutineViewHelper {
            with(requireActivity()) {
                setResult(1001)
                finish()
            }
        }
    }

    // Picks up the result that the two-factor screen leaves in this entry's saved state.
    private fun addTwoFactorAuthenticationCallback() {
        val navController = findNavController()
        // While this screen is on top, the current entry is its own entry. If there is none, no
        // observer is registered and a two-factor result would go unnoticed.
        navController.currentBackStackEntry?.let { entry ->
            entry.savedStateHandle
                .getLiveData<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                .observe(viewLifecycleOwner) { model ->
                    presenter.onLogin2faSuccess(model)
                    // Removing the key consumes the result, so a recreated view does not receive
                    // the stored value again and call onLogin2faSuccess a second time.
                    entry.savedStateHandle.remove<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                }
        }
    }

    private fun setupSubmitButton() {
        // The toolbar back button leads to the same presenter call as the system back press, so
        // both paths behave alike.
        getBinding().toolbarLayout.backButton.setOnClickListener { presenter.notifyPasswordCheck() }
    }

    private fun setupFields() {
        getBinding().passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only the final text after each edit is reported; the Editable may be null. The
                // presenter's answer comes back through setPasswordValid, which toggles the
                // continue button.
                presenter.onPasswordChanged(s)
            }
        })

        getBinding().continueButton.setOnClickListener {
            // The button can be tapped only while setPasswordValid has it enabled.
            presenter.requestPasswordCheck()
        }

        getBinding().forgotPasswordButton.setOnClickListener {
            presenter.loadEmail()
        }
    }

    // Keeps the window content out of screenshots when the setting is enabled.
    private fun setSecureWindowFlag() {
        // The setting is read each time a view is created, so a change takes effect the next time
        // the screen is shown.
        if (TermiusStorage.getInstance().isScreenProtectionEnabled()) {
            val window = requireActivity().window
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun applyWindowInsets() {
        val layoutInsetsController =
            ApplyInsetsListener(WindowInsetsCompat.Type.systemBars(), WindowInsetsCompat.Type.ime())
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root, layoutInsetsController)
    }

    private fun clearSecureWindowFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun getBinding(): MasterPasswordEnterPasswordScreenBinding {
        // Throws if a presenter callback reaches the view before onCreateView or after
        // onDestroyView.
        return binding ?: throw IllegalStateException()
    }
}
