/*
 * Shows the introductory offer service-unavailable screen as a Moxy fragment backed by
 * IntroductoryOfferServiceUnavailablePresenter. Back presses and the two buttons go to the
 * presenter, and it drives the screen through RetryFlowView callbacks. Those callbacks wire
 * listeners, finish the activity with result 103, or signal a retry to the previous destination
 * and pop. View access is valid only while the binding is set.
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
import com.server.auditor.ssh.client.presenters.IntroductoryOfferServiceUnavailablePresenter
import app.binding.IntroductoryOfferServiceUnavailableBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import coroutines.CoroutineViewHelper
import androidx.navigation.fragment.findNavController

class IntroductoryOfferServiceUnavailableScreen : MvpAppCompatFragment(), RetryFlowView {

    private val presenter by moxyPresenter { IntroductoryOfferServiceUnavailablePresenter() }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading requireBinding while it is null
     * throws IllegalStateException.
     */
    private var binding: IntroductoryOfferServiceUnavailableBinding? = null
    private val requireBinding: IntroductoryOfferServiceUnavailableBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Replaces default back navigation with presenter.onRetry, registered with this fragment
        // as lifecycle owner.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onRetry()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = IntroductoryOfferServiceUnavailableBinding.inflate(inflater, container, false)

        // Reads requireBinding, so it has to follow the inflate above.
        setupInsets()

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onDetach() {
        // onAttach always runs before onDetach, so the lateinit callback is set here; removing it
        // stops back presses reaching this screen.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { view, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Pads the root by the status bar height on top and the navigation bar height below,
            // e.g. 24 and 48 px, keeping side padding; the insets are returned unconsumed so
            // children still see them.
            view.setPadding(view.paddingLeft, topInset, view.paddingRight, bottomInset)
            insets
        }
    }

    private fun initClickListeners() {
        // The call-to-action calls presenter.showServiceUnavailable, and cancel calls
        // dismissOffer.
        requireBinding.offerCtaButton.setOnClickListener { presenter.showServiceUnavailable() }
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
                // Finishes the whole activity with result 103 rather than popping only this
                // destination.
                setResult(103)
                finish()
            }
        }
    }

    override fun retryLastRequest() {
        CoroutineViewHelper.launch(this) {
            findNavController().apply {
                with(previousBackStackEntry?.savedStateHandle) {
                    // Writes null under the retry key on the previous back stack entry, then pops;
                    // the key's presence carries the signal, not its value.
                    this?.set("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY", null)
                }
                // The pop follows the write so the key is already in the previous entry's handle
                // when that destination resumes; a missing previous entry skips the write only.
                popBackStack()
            }
        }
    }

    companion object
}
