/*
 * Shows the introductory offer "service unavailable" screen as a Moxy fragment whose buttons and
 * back press forward to IntroductoryOfferNetworkErrorPresenter, which answers through the
 * RetryFlowView callbacks. initView attaches the button listeners. closeFlow ends the hosting
 * activity with result 103. retryLastRequest marks the previous back stack entry and pops back to
 * it. The binding exists only between onCreateView and onDestroyView.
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
import com.server.auditor.ssh.client.contracts.RetryFlowView
import com.server.auditor.ssh.client.presenters.IntroductoryOfferNetworkErrorPresenter
import app.binding.IntroductoryOfferNetworkErrorBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import coroutines.CoroutineViewHelper
import androidx.navigation.fragment.findNavController

class IntroductoryOfferNetworkErrorScreen : MvpAppCompatFragment(), RetryFlowView {

    private val presenter by moxyPresenter { IntroductoryOfferNetworkErrorPresenter() }

    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws
     * IllegalStateException when read outside that window, so view access goes through it.
     */
    private var binding: IntroductoryOfferNetworkErrorBinding? = null
    private val requireBinding: IntroductoryOfferNetworkErrorBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back presses do not navigate back by default here; they go to presenter.onRetry, and
        // passing this as owner ties the callback to the fragment's lifecycle.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onRetry()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = IntroductoryOfferNetworkErrorBinding.inflate(inflater, container, false)

        // Must run after binding is assigned, because setupInsets reads requireBinding.
        setupInsets()

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onDetach() {
        // Removed on detach so a later back press in the activity no longer reaches this
        // presenter.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { view, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Only top and bottom padding follow the system bars: a 24 px status bar and a 48 px
            // navigation bar give padding 24 on top and 48 at the bottom, with left and right kept
            // as they were.
            view.setPadding(view.paddingLeft, topInset, view.paddingRight, bottomInset)
            insets
        }
    }

    private fun initClickListeners() {
        // The call-to-action retries through the presenter, and cancel dismisses the offer; both
        // need a live view, since requireBinding throws without one.
        requireBinding.offerCtaButton.setOnClickListener { presenter.retryLastRequest() }
        requireBinding.cancelButton.setOnClickListener { presenter.dismissOffer() }
    }

    override fun initView() {
        CoroutineViewHelper.launch(this) {
            initClickListeners()
        }
    }

    override fun closeFlow() {
        CoroutineViewHelper.launch(this) {
            requireActivity().apply {
                // Result code 103 is set before finish so the caller of the activity receives it.
                setResult(103)
                finish()
            }
        }
    }

    override fun retryLastRequest() {
        CoroutineViewHelper.launch(this) {
            findNavController().apply {
                with(previousBackStackEntry?.savedStateHandle) {
                    // Stores null under the retry key on the previous back stack entry before
                    // popping, so the retry is signalled by the key being set rather than by its
                    // value.
                    this?.set("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY", null)
                }
                // Pops after writing the key, so the previous destination finds it in its handle
                // once back on top; with no previous entry nothing is written but the pop still
                // runs.
                popBackStack()
            }
        }
    }

    companion object
}
