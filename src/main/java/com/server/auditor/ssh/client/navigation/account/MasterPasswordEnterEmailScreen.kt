/*
 * A passive moxy view for the e-mail step. The presenter, built with the e-mail from the
 * navigation arguments, drives the screen through the MasterPasswordEnterEmailView callbacks, and
 * the fragment only forwards typing, taps and the one-time token back. Every callback does its
 * view work inside CoroutineViewHelper.launch and reaches the layout through a nullable binding
 * that exists only between onCreateView and onDestroyView. A successful check ends in
 * proceedWithAuthentication, which navigates to the password step with the AuthenticationModel;
 * failures become error snackbars or a field error.
 */
package com.server.auditor.ssh.client.navigation.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.MasterPasswordEnterEmailView
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.presenters.MasterPasswordEnterEmailPresenter
import coroutines.CoroutineViewHelper
import databinding.MasterPasswordEnterEmailBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.MasterPasswordEnterEmailScreenArgs
import utils.KeyboardUtils
import utils.SnackbarHelper

/**
 * Master-password sign-in, first step: the account's e-mail, or the company's single sign-on. The
 * identity provider's page hands back a one-time token through [onOneTimeToken].
 */
class MasterPasswordEnterEmailScreen : MvpAppCompatFragment(), MasterPasswordEnterEmailView {

    private val args by navArgs<MasterPasswordEnterEmailScreenArgs>()
    /**
     * Moxy creates the presenter on the first access to presenter, and args are read at that
     * moment.
     */
    private val presenter by moxyPresenter { MasterPasswordEnterEmailPresenter(args.email) }
    private var binding: MasterPasswordEnterEmailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = MasterPasswordEnterEmailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view tree; until the
        // next onCreateView, the binding-based callbacks change nothing.
        binding = null
    }

    /** The one-time token from the identity provider's redirect. */
    fun onOneTimeToken(token: String) = presenter.submitOneToken(token)

    override fun initView() {
        CoroutineViewHelper.launch(this) {
            val binding = binding ?: return@launch
            // Every text change sends the trimmed e-mail, with null text sent as empty, so the
            // presenter follows the field as it is typed.
            binding.emailEditText.doAfterTextChanged { presenter.updateEmail(it?.toString()?.trim() ?: "") }
            binding.continueButton.setOnClickListener { presenter.checkEmail() }
            binding.ssoButton.setOnClickListener { presenter.onSsoRequested() }
            binding.progress.isVisible = false
        }
    }

    override fun setEmail(email: String) {
        CoroutineViewHelper.launch(this) {
            // The text is set only when it differs, because setText would fire the
            // doAfterTextChanged listener, send the same e-mail back to the presenter and reset
            // the cursor.
            binding?.emailEditText?.apply { if (text.toString() != email) setText(email) }
        }
    }

    override fun focusEmailInput() {
        CoroutineViewHelper.launch(this) { binding?.emailEditText?.requestFocus() }
    }

    override fun showEmailVerificationNotice() = showMessage(getString(R.string.master_password_email_verification))

    override fun setEmailError(error: HelpArticle?) {
        // A null article clears the field's error.
        CoroutineViewHelper.launch(this) { binding?.emailLayout?.error = error?.getMessage(requireContext()) }
    }

    override fun hideKeyboard() {
        CoroutineViewHelper.launch(this) { binding?.emailEditText?.let { KeyboardUtils.hideKeyboard(it) } }
    }

    override fun proceedWithAuthentication(authentication: AuthenticationModel) {
        CoroutineViewHelper.launch(this) {
            findNavController().navigate(
                MasterPasswordEnterEmailScreenDirections.actionMasterPasswordEnterEmailScreenToMasterPasswordEnterPasswordScreen(authentication)
            )
        }
    }

    override fun showProgress() {
        CoroutineViewHelper.launch(this) { binding?.progress?.isVisible = true }
    }

    override fun hideProgress() {
        CoroutineViewHelper.launch(this) { binding?.progress?.isVisible = false }
    }

    override fun showEnterpriseSsoError() = showMessage(getString(R.string.sign_in_sso_error))

    override fun showEnterpriseSsoDisabled() = showMessage(getString(R.string.master_password_sso_disabled))

    override fun showEnterpriseSsoNotConfigured() = showMessage(getString(R.string.master_password_sso_not_configured))

    override fun showNetworkError() = showMessage(getString(R.string.toast_internet_available))

    override fun showErrorMessage(message: String) = showMessage(message)

    override fun showErrorMessageResource(messageId: Int) = showMessage(getString(messageId))

    /** Single sign-on starts from the e-mail typed: its domain names the identity provider. */
    override fun openSsoLogin() = presenter.checkEmail()

    override fun openUrl(url: String) {
        CoroutineViewHelper.launch(this) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // resolveActivity checks that some app can open the URL, since startActivity with no
            // handler throws ActivityNotFoundException.
            if (intent.resolveActivity(requireActivity().packageManager) != null) startActivity(intent)
            else showMessage(getString(R.string.message_could_not_open_browser))
        }
    }

    private fun showMessage(message: String) {
        CoroutineViewHelper.launch(this) {
            // view?.let drops the message when the fragment has no view; otherwise the snackbar is
            // anchored on the root view.
            view?.let { SnackbarHelper.makeError(it.context, it, message, 0).show() }
        }
    }
}
