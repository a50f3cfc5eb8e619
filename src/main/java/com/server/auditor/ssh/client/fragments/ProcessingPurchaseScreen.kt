/*
 * Shows a progress screen while a purchased subscription is acknowledged, and acts as the view for
 * a Moxy presenter built from the navigation argument. Each view method runs its work through
 * CoroutineViewHelper.launch. acknowledgePurchase reports the boolean billing result back to the
 * presenter. completeProgress fills the progress view, and the progress callback then hands
 * control back to the presenter. Back presses go to the presenter from onAttach until onDetach.
 */
package com.server.auditor.ssh.client.fragments

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import app.binding.ProcessingPurchaseBinding
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingDataSource
import com.server.auditor.ssh.client.billing.BillingManager
import com.server.auditor.ssh.client.contracts.account.ProcessingPurchaseView
import com.server.auditor.ssh.client.presenters.account.ProcessingPurchasePresenter
import core.ActivityLauncher
import coroutines.CoroutineViewHelper
import settings.SettingsRepository
import insets.ApplyInsetsListener
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.ProcessingPurchaseDirections
import app.navigation.ProcessingPurchaseNavArgs
import storage.KeyValueStore
import androidx.navigation.fragment.NavHostFragment

class ProcessingPurchaseScreen : MvpAppCompatFragment(), ProcessingPurchaseView {

    companion object {
        private const val RETRY_LAST_REQUEST_RESULT_KEY = "retryLastRequestResultKey"
    }

    private var _binding: ProcessingPurchaseBinding? = null
    /**
     * _binding is non-null only between onCreateView and onDestroyView, so any use outside that
     * window throws.
     */
    private val binding: ProcessingPurchaseBinding
        get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val navArgs: ProcessingPurchaseNavArgs by navArgs<ProcessingPurchaseNavArgs>()

    /**
     * Created lazily by moxyPresenter, so the navigation arguments must be present by the time the
     * presenter is first used.
     */
    private val presenter: ProcessingPurchasePresenter by moxyPresenter {
        ProcessingPurchasePresenter(
            navArgs.purchasedSubscriptionInfo
        )
    }

    /**
     * This is built when the fragment object is constructed, so ActivityLauncher.instance and
     * TermiusStorage must already be initialised by then. KeyValueStore and SettingsRepository
     * wrap the same insensitive repository.
     */
    private val purchaseManager: BillingManager = BillingManager(
        ActivityLauncher.instance.getBillingClientLifecycle(),
        BillingDataSource(
            ActivityLauncher.instance.getBillingRepository(),
            ActivityLauncher.instance.getCoroutineContext()
        ),
        KeyValueStore(
            TermiusStorage.getInstance().insensitiveKeyValueRepository
        ),
        SettingsRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        Analytics.getInstance()
    )

    /**
     * The progress callback clears itself after firing, so retry sets it up again before
     * registering the retry observer.
     */
    override fun retry() {
        CoroutineViewHelper.launch(this) {
            setupProgressCallback()
            initRetryListener()
        }
    }

    private fun applyWindowInsets() {
        val insetsConsumerListener = ApplyInsetsListener(WindowInsetsCompat.Type.statusBars(), WindowInsetsCompat.Type.navigationBars())
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, insetsConsumerListener)
    }

    // Repeats the last request when another screen posts a retry result back to this entry
    private fun observeRetryRequest() {
        // With no current back stack entry nothing is observed. The observer is bound to
        // viewLifecycleOwner, so it stops when the view is destroyed.
        NavHostFragment.findNavController(this).currentBackStackEntry?.let { backStackEntry ->
            backStackEntry.savedStateHandle
                .getLiveData<Any>(RETRY_LAST_REQUEST_RESULT_KEY)
                .observe(viewLifecycleOwner, Observer {
                    presenter.resumePurchase()
                    // Removing the key stops a later observation of this entry from replaying the
                    // same result and resuming again.
                    backStackEntry.savedStateHandle.remove<Any>(RETRY_LAST_REQUEST_RESULT_KEY)
                })
        }
    }

    private fun initRetryListener() {
        observeRetryRequest()
    }

    // Notifies the presenter once, when the progress animation reaches its end
    private fun setupProgressCallback() {
        // This matches only an exact 1f, which is the value completeProgress sets.
        binding.progressView.setCallback { progress ->
            if (progress == 1f) {
                // Clearing the callback first keeps the presenter from being notified again if
                // further progress updates at 1f arrive.
                binding.progressView.setCallback(null)
                presenter.showProcessingDelayed()
            }
        }
    }

    override fun acknowledgePurchase(purchasedSubscriptionInfo: AcknowledgeSubscriptionInfo) {
        CoroutineViewHelper.launch(this) {
            val purchaseResult = purchaseManager.acknowledgeSubscription(purchasedSubscriptionInfo)
            // A true result leads to showPurchaseStep and false leads to showPurchaseDone.
            if (purchaseResult) presenter.showPurchaseStep() else presenter.showPurchaseDone()
        }
    }

    override fun navigateToEndOfTrial() {
        CoroutineViewHelper.launch(this) {
            NavHostFragment.findNavController(this@ProcessingPurchaseScreen).navigate(
                ProcessingPurchaseDirections.actionProcessingPurchaseToEndOfTrialOopsScreen()
            )
        }
    }

    override fun navigateToSubscription() {
        CoroutineViewHelper.launch(this) {
            NavHostFragment.findNavController(this@ProcessingPurchaseScreen).navigate(
                ProcessingPurchaseDirections.actionProcessingPurchaseToChooseSubscriptionScreen()
            )
        }
    }

    override fun completeProgress() {
        CoroutineViewHelper.launch(this) {
            binding.progressView.setProgress(1f)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering with this fragment as lifecycle owner means the callback only intercepts
        // back presses while the fragment is at least started. It is also removed explicitly in
        // onDetach.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onPurchaseIdle()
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
        _binding = ProcessingPurchaseBinding.inflate(inflater, container, false)
        // Inset handling needs binding, so it can only be set up after inflation.
        applyWindowInsets()
        return binding.root
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after super keeps no view references alive once the view is gone.
        _binding = null
    }
}
