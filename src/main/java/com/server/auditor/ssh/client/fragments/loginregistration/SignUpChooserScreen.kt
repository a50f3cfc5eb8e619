/*
 * Shows the sign-up choice screen and passes every user action to a presenter, which drives the
 * screen back through the contract methods implemented here. The presenter is built from three
 * navigation arguments. Google and Apple sign-in run through activity-result launchers created
 * with the fragment, and their results go back to the presenter. Each contract method except
 * showUnexpectedError defers its work with launchWhenStarted, so presenter calls touch views and
 * navigation only once the fragment is started. The binding exists only between onCreateView and
 * onDestroyView, and the back-press callback only between onAttach and onDetach.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.SignUpChooserContract
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.presenters.account.SignUpChooserPresenter
import coroutines.launchWhenCreated
import coroutines.launchWhenStarted
import databinding.SignUpChooserBinding
import dialogs.ProcessingDialogBuilder
import googleauth.GoogleSignInHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.SignUpChooserArgs
import utils.SnackbarHelper
import utils.SpannableHelper
import app.sync.identity.ThemeUtils
import app.sync.identity.TimeFormatter

class SignUpChooserScreen : MvpAppCompatFragment(), SignUpChooserContract {

    /**
     * The factory reads the navigation arguments, so the presenter carries the source screen and
     * both terms-and-policy flags into every later navigation call.
     */
    private val presenter by moxyPresenter {
        SignUpChooserPresenter(
            navViewModel.welcomeSrcScreen,
            navViewModel.isNewTermsAndPolicy,
            navViewModel.isNewTermsAndPolicyFromGoogleAuth
        )
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private val navViewModel by navArgs<SignUpChooserArgs>()
    /**
     * Stays null until initGoogleSignInClient runs from initView; every use goes through a safe
     * call, so earlier Google calls do nothing.
     */
    private var googleSignInHelper: GoogleSignInHelper? = null
    private var binding: SignUpChooserBinding? = null
    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * Lazy, so requireContext is not called while the fragment is constructed; the dialog is built
     * the first time showProgress or hideProgress runs.
     */
    private val processingDialog by lazy {
        ProcessingDialogBuilder(requireContext())
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. The result data, which may be null, goes to the presenter
     * whatever the result code.
     */
    private val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback { result -> presenter.onGoogleSignInResult(result.data) }
    )

    private val appleSsoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleAppleSsoResult(result)
    }

    /**
     * Turns the web view activity's result code into a presenter success or error call; a code not
     * listed below matches no branch and reports nothing.
     */
    private fun handleAppleSsoResult(result: ActivityResult) {
        when (result.resultCode) {
            // Success needs both extras present and non-blank; for example, a token with a blank
            // email still reports the cannot-get-user-info error.
            1 -> {
                val firebaseToken = result.data?.getStringExtra(
                    "apple_sso_firebase_token_key"
                )
                val email = result.data?.getStringExtra(
                    "apple_sso_email_key"
                )
                if (firebaseToken.isNullOrBlank() || email.isNullOrBlank()) {
                    presenter.onAppleSsoError(
                        getString(R.string.apple_sso_cannot_get_user_info_error_message)
                    )
                } else {
                    presenter.onAppleSsoSuccess(firebaseToken, email)
                }
            }

            0 -> {
                presenter.onAppleSsoError(
                    getString(R.string.apple_sso_was_canceled_error_message)
                )
            }

            -1 -> {
                presenter.onAppleSsoError(getString(R.string.apple_sso_wrong_request_id))
            }

            -3,
            -2 -> {
                presenter.onAppleSsoError(
                    getString(R.string.apple_sso_cannot_get_user_info_error_message)
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so back presses go to the presenter
        // only while the fragment is at least started.
        onBackPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                presenter.onBackPressed()
            }

        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding =
            SignUpChooserBinding.inflate(inflater, container, false)

        //WindowInsets
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root) { view: View, insets: WindowInsetsCompat ->
            val systemBarsInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val navigationBarsInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Left and right padding stay as laid out; for example, a 24-pixel status bar and a
            // 48-pixel navigation bar give top padding 24 and bottom padding 48.
            view.setPadding(
                view.paddingLeft,
                systemBarsInsets.top,
                view.paddingRight,
                navigationBarsInsets.bottom,
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, requireBinding throws until the next onCreateView, which is why view work
        // waits for the started state.
        binding = null
    }

    override fun onDetach() {
        // Removed before detaching so back presses no longer reach the presenter.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView() {
        // Google setup runs before the listeners are attached, so a tap on the Google button finds
        // the helper and client already assigned.
        launchWhenStarted {
            initGoogleSignInClient()
            setupTermsAndPolicyText()
            setupClickListeners()
        }
    }

    override fun navigateBack() {
        launchWhenStarted {
            // popBackStack returns false when there is no entry to pop; the activity is then
            // closed.
            if (!findNavController().popBackStack()) {
                finishActivity()
            }
        }
    }

    override fun finishActivity() {
        launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun navigateToSignUpPassword(
        welcomeSrcScreen: Int,
        token: FirebaseSingleSignOnAuthentication,
        isNewTerms: Boolean,
        isGoogleFlow: Boolean
    ) {
        launchWhenStarted {
            val direction = SignUpChooserScreenDirections
                .actionSignUpChooserScreenToSignUpPasswordScreen(
                    welcomeSrcScreen,
                    token,
                    isNewTerms,
                    isGoogleFlow
                )
            findNavController().navigate(direction)
        }
    }

    override fun navigateToSignUpEmail(
        welcomeSrcScreen: Int,
        isNewTerms: Boolean,
        isGoogleFlow: Boolean
    ) {
        launchWhenStarted {
            val action = SignUpChooserScreenDirections
                .actionSignUpChooserScreenToSignUpEnterEmailScreen(
                    welcomeSrcScreen,
                    isNewTerms,
                    isGoogleFlow
                )
            findNavController().navigate(action)
        }
    }

    override fun navigateToSignInChooser(
        welcomeSrcScreen: Int,
        isNewTerms: Boolean,
        isGoogleFlow: Boolean
    ) {
        launchWhenStarted {
            val action = SignUpChooserScreenDirections
                .actionSignUpChooserScreenToSignInChooserScreen(
                    welcomeSrcScreen,
                    isNewTerms,
                    isGoogleFlow
                )
            findNavController().navigate(action)
        }
    }

    override fun navigateToTermiusVault(firebaseSsoToken: FirebaseSingleSignOnAuthentication) {
        launchWhenStarted {
            val direction =
                SignUpChooserScreenDirections.actionSignUpChooserScreenToTermiusVaultScreen(
                    firebaseSsoToken
                )
            findNavController().navigate(direction)
        }
    }

    override fun navigateToTermsOfService() {
        launchWhenStarted {
            openBrowser(getString(R.string.terms_of_service_site_url))
        }
    }

    override fun navigateToPrivacyPolicy() {
        launchWhenStarted {
            openBrowser(getString(R.string.privacy_policy_site_url))
        }
    }

    override fun openAppleSignIn() {
        launchWhenStarted {
            // The outcome comes back through appleSsoLauncher to handleAppleSsoResult.
            val intent = Intent(requireActivity(), AppleSsoWebViewActivity::class.java)
            appleSsoLauncher.launch(intent)
        }
    }

    override fun signOutGoogle() {
        launchWhenStarted {
            googleSignInClient?.signOut()
        }
    }

    override fun initializeGoogleSignIn() {
        launchWhenStarted {
            googleSignInHelper?.initialize()
        }
    }

    override fun proceedOnboarding() {
        launchWhenStarted {
            val backStackEntry = findNavController().previousBackStackEntry
            // previousBackStackEntry is null when this screen is the first destination.
            val savedStateHandle = backStackEntry?.savedStateHandle
            // Sets a flag in the previous entry's saved state, which the welcome carousel observes
            // when navigation returns to it. Nothing happens if there is no previous entry.
            savedStateHandle?.set("rewindToFirstSlideKey", true)
        }
    }

    override fun showMessage(message: String) {
        launchWhenStarted {
            // If the view is already gone, the message is dropped.
            view?.let {
                SnackbarHelper.make(it.context, it, message, 0).show()
            }
        }
    }

    /**
     * The sign-in result returns through googleSignInLauncher to presenter.onGoogleSignInResult.
     */
    override fun onGoogleAccountReady() {
        launchWhenStarted {
            googleSignInClient?.let { client ->
                googleSignInLauncher.launch(client.signInIntent)
            }
        }
    }
    override fun handleGoogleSignInIntent(data: Intent?) {
        launchWhenStarted {
            googleSignInHelper?.handleSignInIntent(data)
        }
    }


    override fun showProgress() {
        launchWhenStarted {
            // The isShowing check keeps repeated calls from showing the dialog twice; hideProgress
            // uses the same guard for dismissing.
            if (!processingDialog.isShowing) {
                processingDialog.show()
            }
        }
    }

    override fun hideProgress() {
        launchWhenStarted {
            if (processingDialog.isShowing) {
                processingDialog.dismiss()
            }
        }
    }

    /**
     * Routed through showError, so the message appears in the error snackbar style.
     */
    override fun showInternetAvailableToast() {
        launchWhenStarted {
            showError(getString(R.string.toast_internet_available))
        }
    }

    override fun showUnexpectedError() {
        // Starts once the fragment is created, but showError then waits for the started state
        // before the snackbar appears.
        launchWhenCreated {
            showError(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun showError(error: String) {
        launchWhenStarted {
            view?.let {
                SnackbarHelper.makeError(it.context, it, error, 0).show()
            }
        }
    }

    override fun setActionBarVisible(isNextScreen: Boolean) {
        launchWhenStarted {
            // true shows the skip button and the plain back button and hides the arrow; false
            // hides both and shows the arrow.
            requireBinding().skipOnboardingButton.isVisible = isNextScreen
            requireBinding().actionBar.actionBarBackButton.isVisible = isNextScreen
            requireBinding().actionBar.actionBarBackButtonArrow.isVisible = isNextScreen.not()
        }
    }

    override fun showThrottledMessage(remainingSeconds: Int) {
        launchWhenStarted {
            // The remaining seconds are formatted by TimeFormatter and inserted into the
            // throttling message, shown as an error.
            val formattedTime = TimeFormatter.formatSeconds(remainingSeconds)
            val message = getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, formattedTime)
            showError(message)
        }
    }

    override fun setupSetupTeamTitle(openedScreenId: Int) {
        launchWhenStarted {
            // Only when openedScreenId equals 124 are the title and description changed; any other
            // value leaves the layout text as inflated.
            if (openedScreenId == 124) {
                requireBinding().titleText.text = getString(R.string.set_up_your_team_vault)
                requireBinding().description.isVisible = false
            }
        }
    }

    /**
     * Throws when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): SignUpChooserBinding =
        binding ?: throw IllegalStateException()

    private fun openBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // resolveActivity returns null when no installed app handles the URL; the dialog then
        // shows the URL text instead.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    private fun setupClickListeners() {
        requireBinding().apply {
            // The two back buttons call different presenter methods: the plain one
            // onActionBarBackClick, the arrow the same onBackPressed used for the system back.
            actionBar.actionBarBackButton.setOnClickListener {
                presenter.onActionBarBackClick()
            }
            actionBar.actionBarBackButtonArrow.setOnClickListener {
                presenter.onBackPressed()
            }
            signInButton.setOnClickListener {
                presenter.onSignInClick()
            }
            googleSignInButton.setOnClickListener {
                presenter.onGoogleSignInClick()
            }
            appleSignInButton.setOnClickListener {
                presenter.onAppleSignInClick()
            }
            emailSignInButton.setOnClickListener {
                presenter.onEmailSignInClick()
            }
            skipOnboardingButton.setOnClickListener {
                presenter.onSkipOnboardingClick()
            }
        }
    }

    private fun initGoogleSignInClient() {
        // The presenter is passed to the helper as its callback target.
        googleSignInHelper = GoogleSignInHelper(requireActivity(), presenter)
        googleSignInHelper?.initialize()
        // The client is read after initialize, so signOutGoogle and onGoogleAccountReady use the
        // instance the helper just set up.
        googleSignInClient = googleSignInHelper?.client
        // Signing out at setup clears any Google account kept from an earlier session before the
        // user chooses one.
        googleSignInClient?.signOut()
    }

    private fun setupTermsAndPolicyText() {
        // One theme color is used for both link highlights.
        val colorSpan =
            ThemeUtils.getThemeColor(requireContext(), R.attr.colorPrimary)
        // LinkMovementMethod is needed for the ClickableSpans below to receive taps.
        requireBinding().termsText.movementMethod = LinkMovementMethod.getInstance()
        val termsAndPolicyText = requireBinding().termsText

        // The terms phrase is styled first, and the privacy phrase is then styled on that result,
        // so both links end up in one text.
        val termsSpanned = SpannableHelper.applySpan(
            SpannableStringBuilder(getString(R.string.sign_in_terms_and_policy)),
            getString(R.string.terms_of_service),
            UnderlineSpan(),
            StyleSpan(Typeface.BOLD),
            ForegroundColorSpan(colorSpan),
            object : ClickableSpan() {
                // Tapping the terms phrase lets the presenter decide, which may lead to
                // navigateToTermsOfService opening the browser.
                override fun onClick(widget: View) {
                    presenter.onTermsOfServiceClick()
                }
            },
        )

        termsAndPolicyText.text = SpannableHelper.applySpan(
            termsSpanned,
            getString(R.string.privacy_policy),
            UnderlineSpan(),
            StyleSpan(Typeface.BOLD),
            ForegroundColorSpan(colorSpan),
            object : ClickableSpan() {
                // Tapping the privacy phrase goes to the presenter in the same way, which may lead
                // to navigateToPrivacyPolicy.
                override fun onClick(widget: View) {
                    presenter.onPrivacyPolicyClick()
                }
            },
        )
    }

}
