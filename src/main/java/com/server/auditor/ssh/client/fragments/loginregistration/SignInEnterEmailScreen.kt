/*
 * The presenter is built from the navigation arguments and drives this sign-in fragment. The
 * fragment forwards the typed e-mail, the Continue tap and the keyboard's Done action. The
 * presenter calls back to show progress, errors or the keyboard, or to navigate. Every view call
 * runs through CoroutineViewHelper.launch, and most read binding with a null check, so they do
 * nothing once the view is gone.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.SignInEnterEmailView
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.SignInEnterEmailPresenter
import coroutines.CoroutineViewHelper
import databinding.SignInEnterEmailBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.SignInEnterEmailScreenArgs
import utils.KeyboardUtils
import utils.SnackbarHelper

/**
 * Sign-in, first step: the account's e-mail. A known e-mail goes on to the master-password sign-in
 * (password or the company's single sign-on) with the e-mail filled in.
 */
class SignInEnterEmailScreen : MvpAppCompatFragment(), SignInEnterEmailView {

    /**
     * navArgs reads the fragment's arguments lazily; they are used only when the presenter is
     * first created.
     */
    private val args by navArgs<SignInEnterEmailScreenArgs>()
    private val presenter by moxyPresenter {
        SignInEnterEmailPresenter(args.welcomeSrcScreen, args.isNewTermsAndPolicy, args.isNewTermsAndPolicyFromGoogleAuth)
    }
    /**
     * Set in onCreateView and cleared in onDestroyView; every use checks it for null.
     */
    private var binding: SignInEnterEmailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SignInEnterEmailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun loadStartState() {
        CoroutineViewHelper.launch(this) {
            binding?.progress?.isVisible = false
        }
    }

    override fun initView() {
        CoroutineViewHelper.launch(this) {
            // Nothing is wired if the view is already gone.
            val binding = binding ?: return@launch
            binding.backButton.setOnClickListener { findNavController().popBackStack() }
            // A null Editable becomes an empty string, so the presenter always receives text.
            binding.emailEditText.doAfterTextChanged { presenter.onEmailChanged(it?.toString() ?: "") }
            binding.continueButton.setOnClickListener { presenter.proceedWithStoredEmail() }
            // Continue and the keyboard's Done call the same presenter method. Returning true only
            // for Done consumes that action, and any other action falls through to the default
            // handling.
            binding.emailEditText.setOnEditorActionListener { _, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) presenter.proceedWithStoredEmail() }
            }
        }
    }

    override fun setEmailError(error: HelpArticle?) {
        CoroutineViewHelper.launch(this) {
            // A null article clears the field's error; otherwise its message is shown under the
            // field. hideEmailError relies on the null case.
            binding?.emailLayout?.error = error?.getMessage(requireContext())
        }
    }

    override fun hideEmailError() = setEmailError(null)

    /**
     * Continue stays disabled while the progress is shown and cannot be tapped again until
     * hideProgress runs.
     */
    override fun showProgress() {
        CoroutineViewHelper.launch(this) {
            binding?.progress?.isVisible = true
            binding?.continueButton?.isEnabled = false
        }
    }

    override fun hideProgress() {
        CoroutineViewHelper.launch(this) {
            binding?.progress?.isVisible = false
            binding?.continueButton?.isEnabled = true
        }
    }

    override fun hideKeyboard() {
        CoroutineViewHelper.launch(this) {
            binding?.emailEditText?.let { KeyboardUtils.hideKeyboard(it) }
        }
    }

    override fun showSsoError() {
        CoroutineViewHelper.launch(this) {
            // Nothing is shown if the fragment's view is already gone.
            view?.let { SnackbarHelper.makeError(it.context, it, getString(R.string.sign_in_sso_error), 0).show() }
        }
    }

    override fun showEmailInput() {
        CoroutineViewHelper.launch(this) {
            binding?.emailEditText?.let { KeyboardUtils.showKeyboard(it) }
        }
    }

    override fun navigateToEmailSignIn(authentication: EmailAuthentication) = signIn(authentication)

    /**
     * Only the e-mail is passed on; flowType, isNewUser and isSsoAllowed are not used here, so
     * both sign-in paths lead to the same screen.
     */
    override fun navigateToSignIn(flowType: Int, authentication: EmailAuthentication, isNewUser: Boolean, isSsoAllowed: Boolean) =
        signIn(authentication)

    private fun signIn(authentication: EmailAuthentication) {
        CoroutineViewHelper.launch(this) {
            // The e-mail travels as the argument of the action built by
            // SignInEnterEmailScreenDirections.
            findNavController().navigate(
                SignInEnterEmailScreenDirections.actionSignInEnterEmailScreenToMasterPasswordEnterEmailScreen(authentication.email)
            )
        }
    }

    /** No account uses the e-mail: back to the sign-up choices. */
    override fun navigateToSignUp(authentication: EmailAuthentication) {
        CoroutineViewHelper.launch(this) {
            val message = getString(R.string.sign_in_no_account)
            // The activity's content view is fetched before the pop because this fragment's view
            // leaves with it. The snackbar is attached to the content view, so it stays visible on
            // the destination.
            val content = requireActivity().findViewById<View>(android.R.id.content)!!
            // false keeps signUpChooserScreen itself on the stack and removes everything above it.
            findNavController().popBackStack(R.id.signUpChooserScreen, false)
            SnackbarHelper.make(content.context, content, message, 0).show()
        }
    }
}
