/*
 * Shows the view for ProSuccessfullyDeactivatedScreenPresenter. Back presses go to onDismiss and
 * the Continue button to onContinue; closeScreen, when the presenter calls it, finishes the
 * activity.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import app.binding.ProSuccessfullyDeactivatedBinding
import com.server.auditor.ssh.client.contracts.ProSuccessfullyDeactivatedView
import com.server.auditor.ssh.client.presenters.premium.trial.ProSuccessfullyDeactivatedScreenPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Tells the user Pro was deactivated; Continue acknowledges it and closes the flow. */
class ProSuccessfullyDeactivatedScreen : MvpAppCompatFragment(), ProSuccessfullyDeactivatedView {

    private val presenter by moxyPresenter { ProSuccessfullyDeactivatedScreenPresenter() }

    private var binding: ProSuccessfullyDeactivatedBinding? = null
    private val requireBinding: ProSuccessfullyDeactivatedBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so it handles back presses only while
        // the fragment is at least started.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onDismiss()
        }
    }

    override fun onDetach() {
        // The lateinit callback is always set by now, because onAttach runs before onDetach.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProSuccessfullyDeactivatedBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Sets the listener on the current binding; requireBinding throws if the view has already been
     * destroyed.
     */
    override fun initView() = launch {
        requireBinding.continueButton.setOnClickListener { presenter.onContinue() }
    }

    override fun closeScreen() = launch {
        requireActivity().finish()
    }
}
