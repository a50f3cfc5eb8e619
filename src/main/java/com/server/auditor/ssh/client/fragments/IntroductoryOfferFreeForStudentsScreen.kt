/*
 * Runs a screen where the user either links a GitHub account or skips, passing clicks, back
 * presses, activity results and retry signals from other destinations to a Moxy presenter. The
 * presenter calls the view methods back to toggle and restyle the two buttons, navigate to other
 * destinations, show snackbars or finish the host activity. The binding exists only between
 * onCreateView and onDestroyView, so the presenter must call initView only once the view exists.
 * The back callback is registered in onAttach and removed in onDetach.
 */
package com.server.auditor.ssh.client.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.contracts.SubscriptionPurchaseView
import com.server.auditor.ssh.client.presenters.IntroductoryOfferFreeForStudentsPresenter
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState.ButtonStateDefault
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState.ButtonStateError
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState.ButtonStateSuccess
import app.binding.IntroductoryOfferFreeForStudentsBinding
import app.navigation.PaywallScreenDirections
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.SnackbarHelper
import androidx.navigation.fragment.NavHostFragment

/**
 * Fragment side of a Moxy MVP screen. The presenter drives every view method below, and each one
 * runs through launch.
 */
class IntroductoryOfferFreeForStudentsScreen : MvpAppCompatFragment(), SubscriptionPurchaseView {

    /**
     * Any view method that reaches requireBinding outside the window between onCreateView and
     * onDestroyView throws.
     */
    private var binding: IntroductoryOfferFreeForStudentsBinding? = null
    /**
     * Assigned in onAttach; onDetach depends on that having run, because reading an unset lateinit
     * throws.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Moxy's delegate calls this factory whenever it needs to build the presenter.
     */
    private val presenter by moxyPresenter {
        IntroductoryOfferFreeForStudentsPresenter()
    }

    // Result codes reported back by LinkGitHubAccountActivity
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            -99 -> presenter.onLinkGitHubAccountFailed()
            // A result code that matches none of these branches falls through the when, and
            // nothing is reported to the presenter.
            Activity.RESULT_CANCELED -> presenter.onLinkGitHubAccountCanceled()
            99 -> presenter.onLinkGitHubAccountSucceeded()
            -2 -> presenter.onLinkGitHubAccountAccessDenied()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false for attach leaves it to the fragment manager to add the root view to the
        // container.
        binding = IntroductoryOfferFreeForStudentsBinding.inflate(inflater, container, false)
        // Must come after the binding is assigned, since setupInsets reads it through
        // requireBinding.
        setupInsets()
        return requireBinding().root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tying the callback to this fragment's lifecycle means back presses go to the presenter
        // only while the fragment is at least started, instead of the default pop.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        // The dispatcher skips disabled callbacks, so this flag decides whether the presenter sees
        // back presses at all.
        onBackPressedCallback.isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so a destroyed view isn't kept alive while the fragment itself
        // stays around.
        binding = null
    }

    override fun onDetach() {
        // Unregisters the callback so the dispatcher no longer routes back presses to this
        // fragment's presenter once it is detached.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    /**
     * Both steps need the binding and viewLifecycleOwner, so this fails if called before
     * onCreateView or after onDestroyView.
     */
    override fun initView() = launch {
        setupClickListeners()
        observeRetryResults()
    }

    override fun showProgress() = launch {
        NavHostFragment.findNavController(this@IntroductoryOfferFreeForStudentsScreen).navigate(
            PaywallScreenDirections.actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferNetworkErrorScreen()
        )
    }

    override fun setConfirmEnabled(enabled: Boolean) = launch {
        requireBinding().skipButton.isEnabled = enabled
    }

    override fun setAltButtonState(state: ProgressButtonState) = launch {
        when (state) {
            ButtonStateDefault -> requireBinding().skipButton.setCompleteButtonState()
            ButtonStateSuccess -> requireBinding().skipButton.setDefaultButtonState()
            ButtonStateError -> requireBinding().skipButton.setIndeterminateButtonState()
        }
    }

    override fun setButtonEnabled(enabled: Boolean) = launch {
        requireBinding().linkAccountButton.isEnabled = enabled
    }

    override fun setButtonState(state: ProgressButtonState) = launch {
        when (state) {
            ButtonStateDefault -> requireBinding().linkAccountButton.setCompleteButtonState()
            ButtonStateSuccess -> requireBinding().linkAccountButton.setDefaultButtonState()
            ButtonStateError -> requireBinding().linkAccountButton.setIndeterminateButtonState()
        }
    }

    /**
     * Ends the whole host activity rather than just this fragment, and the given id becomes that
     * activity's result code.
     */
    override fun showErrorResId(errorResId: Int) = launch {
        val activity = requireActivity()
        activity.setResult(errorResId)
        activity.finish()
    }

    override fun showPurchaseError() = launch {
        showSnackbar(getString(R.string.link_github_account_access_denied_error_message))
    }

    override fun showPurchaseSuccess() = launch {
        showSnackbar(getString(R.string.unexpected_error))
    }

    override fun closeScreen() = launch {
        NavHostFragment.findNavController(this@IntroductoryOfferFreeForStudentsScreen).navigate(
            PaywallScreenDirections.actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferServiceUnavailableScreen()
        )
    }

    override fun showIntroductoryOffer(introductoryOfferGranted: IntroductoryOfferGranted) = launch {
        // The grant object travels to the congratulations destination as a navigation argument.
        NavHostFragment.findNavController(this@IntroductoryOfferFreeForStudentsScreen).navigate(
            PaywallScreenDirections.actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferCongratulationsScreen(
                introductoryOfferGranted
            )
        )
    }

    override fun showPrice(email: String) = launch {
        val intent = Intent(requireActivity(), LinkGitHubAccountActivity::class.java)
        // The email reaches the launched activity as an extra under this key.
        intent.putExtra("LINK_GITHUB_ACCOUNT_USER_EMAIL_EXTRA", email)
        // The launcher was registered when the fragment was constructed, as the Activity Result
        // API requires; its callback above receives the result code.
        resultLauncher.launch(intent)
    }

    private fun requireBinding(): IntroductoryOfferFreeForStudentsBinding =
        binding ?: throw IllegalStateException()

    private fun setupInsets() {
        // For example, a 24 px status bar and a 48 px navigation bar give padding (left, 24,
        // right, 48), leaving the existing left and right padding unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root) { view, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(view.paddingLeft, statusBarInsets.top, view.paddingRight, navInsets.bottom)
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }
    }

    private fun setupClickListeners() {
        requireBinding().linkAccountButton.setOnClickListener {
            presenter.onLinkAccountButtonClicked()
        }
        requireBinding().skipButton.setOnClickListener {
            presenter.onSkipButtonClicked()
        }
    }

    private fun observeRetryResults() {
        observeNetworkErrorResult()
        observeServiceUnavailableResult()
    }

    private fun observeNetworkErrorResult() {
        // Watches this screen's own back stack entry; with no current entry, the retry result is
        // never observed.
        val navBackStackEntry = NavHostFragment.findNavController(this).currentBackStackEntry ?: return
        val bundle = navBackStackEntry.savedStateHandle ?: return
        bundle.getLiveData<Boolean>("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY")
            .observe(viewLifecycleOwner) {
                // The Boolean value is ignored, so any value stored under the key starts a retry.
                presenter.onRetryRequested()
                // Clearing the key means a recreated view that observes again starts without a
                // stored value and does not repeat the retry.
                bundle.remove<Boolean>("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY")
            }
    }

    private fun observeServiceUnavailableResult() {
        val navBackStackEntry = NavHostFragment.findNavController(this).currentBackStackEntry ?: return
        val bundle = navBackStackEntry.savedStateHandle ?: return
        bundle.getLiveData<Boolean>("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY")
            .observe(viewLifecycleOwner) {
                presenter.onRetryRequested()
                // Cleared for the same reason as the network error key, so a re-observing view
                // does not retry twice.
                bundle.remove<Boolean>("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY")
            }
    }

    private fun showSnackbar(message: String) = launch {
        // requireView throws if this runs after onDestroyView.
        SnackbarHelper.make(requireContext(), requireView(), message, 0).show()
    }

}
