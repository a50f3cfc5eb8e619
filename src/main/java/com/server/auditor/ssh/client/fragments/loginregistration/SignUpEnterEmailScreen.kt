/*
 * Shows the e-mail step of sign-up and leaves the decisions to a Moxy presenter. Each edit of the
 * address and each button tap is passed to the presenter, which calls back through the view
 * methods to show an error, progress or a snackbar, or to navigate. openEmailAuthentication goes
 * to the vault-unlock screen with the EmailAuthentication under "authenticationModel".
 * continueSignUp only shows a snackbar, and the user stays on this screen.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.SignUpEnterEmailView
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.SignUpEnterEmailPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.KeyboardUtils
import utils.SnackbarHelper

/** Sign-up, e-mail step: the address gets a verification mail; an address with an account goes to sign-in. */
class SignUpEnterEmailScreen : MvpAppCompatFragment(), SignUpEnterEmailView {

    /**
     * requireArguments throws IllegalStateException when the screen has no arguments; a missing
     * "welcomeSrcScreen" key reads as 0.
     */
    private val presenter by moxyPresenter {
        SignUpEnterEmailPresenter(requireArguments().getInt("welcomeSrcScreen"), true, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sign_up_enter_email, container, false)

    /**
     * Every text change sends the whole current text to the presenter, so the presenter holds the
     * latest address when Continue calls sendCurrentEmail.
     */
    override fun initView() {
        requireView().requireViewById<EditText>(R.id.email_edit_text).doAfterTextChanged { presenter.onEmailChanged(it.toString()) }
        requireView().requireViewById<View>(R.id.continue_button).setOnClickListener { presenter.sendCurrentEmail() }
        requireView().requireViewById<View>(R.id.free_plan_button).setOnClickListener { presenter.onFreePlanSelected() }
    }

    override fun refreshView() = Unit

    /**
     * A null article sets the error to null, which clears the message under the field.
     */
    override fun showError(error: HelpArticle?) {
        requireView().requireViewById<TextInputLayout>(R.id.email_layout).error = error?.getMessage(requireContext())
    }

    override fun hideKeyboard() = KeyboardUtils.hideKeyboard(requireView())

    override fun showProgress() {
        requireView().requireViewById<View>(R.id.progress).isVisible = true
    }

    override fun hideProgress() {
        requireView().requireViewById<View>(R.id.progress).isVisible = false
    }

    override fun navigateBack() {
        findNavController().popBackStack()
    }

    /** No challenge provider in this build: the address goes out without a token. */
    override fun showVerificationChallenge() = presenter.sendCurrentEmail()

    /**
     * Both open paths end at the same destination with the same argument, so the sign-up variant
     * adds no behaviour of its own.
     */
    override fun openEmailAuthentication(emailAuthentication: EmailAuthentication) =
        openEmailAuthenticationFromSignUp(emailAuthentication)

    override fun openEmailAuthenticationFromSignUp(emailAuthentication: EmailAuthentication) {
        findNavController().navigate(R.id.unlockYourTermiusVaultScreen, bundleOf("authenticationModel" to emailAuthentication))
    }

    /**
     * Only the e-mail is used; flowId and both flags are ignored, and the screen stays open after
     * the snackbar.
     */
    override fun continueSignUp(flowId: Int, emailAuthentication: EmailAuthentication, isCreateAccount: Boolean, isFromPurchase: Boolean) {
        SnackbarHelper.makeSuccess(requireContext(), requireView(), getString(R.string.sign_up_verification_sent, emailAuthentication.email), Snackbar.LENGTH_LONG).show()
    }

    /**
     * Ignores its arguments and pops this screen, as navigateBack does.
     */
    override fun navigateToNextStep(flowId: Int, isFromPurchase: Boolean, isCreateAccount: Boolean) = navigateBack()

    override fun closeScreen() = requireActivity().finish()

    override fun showNetworkError() {
        SnackbarHelper.makeError(requireContext(), requireView(), R.string.toast_internet_available, Snackbar.LENGTH_LONG).show()
    }
}
