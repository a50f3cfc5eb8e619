/*
 * Shows a restore-purchase progress screen and relays billing availability and navigation results
 * to its Moxy presenter. The presenter first calls startRestoring, which sets a progress callback
 * and watches the current back-stack entry's saved state for a retry result. updateRestoreState
 * asks the BillingManager for availability and maps the answer to a presenter call. When the
 * indicator reports full progress, the callback detaches itself and asks the presenter for a
 * delayed show. The binding exists only between onCreateView and onDestroyView, and the back-press
 * callback lives from onAttach to onDetach.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import core.ActivityLauncher
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.BillingManager
import com.server.auditor.ssh.client.billing.BillingDataSource
import com.server.auditor.ssh.client.contracts.account.RestoringPurchaseView
import com.server.auditor.ssh.client.presenters.account.RestoringPurchasePresenter
import app.binding.RestoringPurchaseBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.RestoringPurchaseDirections
import androidx.navigation.fragment.NavHostFragment
import analytics.Analytics
import coroutines.launch
import insets.ApplyInsetsListener
import settings.SettingsRepository
import storage.KeyValueStore

/**
 * Fragment backing the restore-purchase screen; the presenter drives it through
 * RestoringPurchaseView, and each view command runs via launch.
 */
class RestoringPurchaseScreen : MvpAppCompatFragment(), RestoringPurchaseView {

    companion object {
        /**
         * The value completeProgress sets and setProgressCallback waits for; the check is exact
         * float equality, so only a report of exactly 1.0f counts as done.
         */
        private const val COMPLETE_PROGRESS = 1.0f
    }

    private val presenter by moxyPresenter {
        RestoringPurchasePresenter()
    }

    /**
     * Built when the fragment is constructed, from application-wide instances; both key-value
     * wrappers share the same insensitive repository, and only checkAvailability is called on it
     * here.
     */
    private val restoreInteractor = BillingManager(
        ActivityLauncher.instance.getBillingClientLifecycle(),
        BillingDataSource(
            ActivityLauncher.instance.getBillingRepository(),
            ActivityLauncher.instance.getCoroutineContext()
        ),
        KeyValueStore(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        SettingsRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        Analytics.getInstance()
    )

    /**
     * Assigned in onAttach and removed in onDetach; reaching onDetach without onAttach would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: RestoringPurchaseBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Owned by this fragment, so back presses go to the presenter's onDismissed instead of the
        // default pop.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) { requirePresenter().onDismissed() }
            .apply { isEnabled = true }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = RestoringPurchaseBinding.inflate(inflater, container, false)
        // Must follow inflate, since applyWindowInsets reads the binding.
        applyWindowInsets()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the view hierarchy is not held after the view is destroyed; view commands
        // arriving later would throw in requireBinding.
        binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    /**
     * observeRetryResult uses viewLifecycleOwner, so this must only run while the view exists.
     */
    override fun startRestoring() = launch {
        setProgressCallback()
        observeRetryResult()
    }

    override fun updateRestoreState() = launch {
        // Available marks the restore as done, while NotPurchased, Pending, Failed and Canceled
        // all hide the progress. Any other state leaves the screen unchanged.
        when(restoreInteractor.checkAvailability()) {
            BillingManager.AvailabilityState.Available -> {
                requirePresenter().launchRestoreCompletedUpdate()
            }
            BillingManager.AvailabilityState.NotPurchased, BillingManager.AvailabilityState.Pending,
            BillingManager.AvailabilityState.Failed, BillingManager.AvailabilityState.Canceled -> {
                requirePresenter().launchHideProgress()
            } else -> {

            }
        }
    }

    override fun showEndOfTrialScreen() = launch {
        RestoringPurchaseDirections.toEndOfTrialOops()
            .let(NavHostFragment.findNavController(this@RestoringPurchaseScreen)::navigate)
    }

    override fun showSubscriptionScreen() = launch {
        RestoringPurchaseDirections.toSubscription()
            .let(NavHostFragment.findNavController(this@RestoringPurchaseScreen)::navigate)
    }

    override fun completeProgress() = launch {
        // Sets the indicator to the value the callback from setProgressCallback waits for.
        requireBinding().progressIndicator.progress = COMPLETE_PROGRESS
    }

    private fun requirePresenter() = presenter

    /**
     * Throws IllegalStateException with no message when called outside the view lifecycle.
     */
    private fun requireBinding() = binding ?: throw IllegalStateException()

    /**
     * Attaches ApplyInsetsListener to the root for the status bar and navigation bar inset types.
     */
    private fun applyWindowInsets() =
        ApplyInsetsListener(WindowInsetsCompat.Type.statusBars(), WindowInsetsCompat.Type.navigationBars()).let { listener ->
            ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root, listener)
        }

    private fun setProgressCallback() {
        // A report of 0.5f is ignored. At 1.0f the callback unregisters itself before calling
        // launchDelayedShow, so a repeated 1.0f cannot trigger it twice.
        requireBinding().progressIndicator.setCallback { progress ->
            if (progress == COMPLETE_PROGRESS) {
                requireBinding().progressIndicator.setCallback(null)
                requirePresenter().launchDelayedShow()
            }
        }
    }

    private fun observeRetryResult() {
        // If there is no current entry, nothing is observed.
        NavHostFragment.findNavController(this).currentBackStackEntry?.let { backStackEntry ->
            val retryResultKey = backStackEntry.savedStateHandle
                .getLiveData<String?>("retryLastRequestResultKey")

            // Any value, including null, triggers launchInitialStateUpdate; the value itself is
            // ignored. The key is then removed so the same result is not handled again when
            // observation restarts.
            retryResultKey.observe(viewLifecycleOwner) {
                requirePresenter().launchInitialStateUpdate()
                backStackEntry.savedStateHandle.remove<String>("retryLastRequestResultKey")
            }
        }
    }

}
