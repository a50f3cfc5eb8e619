/*
 * Shows the view for ProTrialExtensionPromotionPresenter. Button taps and back presses go to the
 * presenter, and the ProNavigationView methods let it go back, close the activity, or open the
 * Pro-deactivated or request-extension screen through the generated directions.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import app.binding.ProTrialExtensionPromotionBinding
import app.navigation.ProTrialExtensionPromotionDirections
import com.server.auditor.ssh.client.contracts.ProNavigationView
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionPromotionPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Offers to extend the Pro trial; the user extends it, declines, or closes the offer. */
class ProTrialExtensionPromotionScreen : MvpAppCompatFragment(), ProNavigationView {

    private val presenter by moxyPresenter { ProTrialExtensionPromotionPresenter() }

    private var binding: ProTrialExtensionPromotionBinding? = null
    private val requireBinding: ProTrialExtensionPromotionBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // While the fragment is started, back presses go to onEmptyAction in place of the default
        // back handling; onDetach removes the callback.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onEmptyAction()
        }
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProTrialExtensionPromotionBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() = launch {
        with(requireBinding) {
            backButton.setOnClickListener { presenter.showPromotion() }
            // By what they do: onTrialRejected opens the request-extension step, while
            // activateTrialExtension clears the extension flag and shows Pro deactivated.
            extendButton.setOnClickListener { presenter.onTrialRejected() }
            rejectButton.setOnClickListener { presenter.activateTrialExtension() }
            // Close goes through the presenter's dismiss; the screen does not finish the activity
            // itself here.
            closeButton.setOnClickListener { presenter.dismiss() }
        }
    }

    /**
     * navigateUp pops this screen off the nav back stack; when there is nothing to go up to, it
     * returns false and the screen stays.
     */
    override fun navigateBack() = launch {
        findNavController().navigateUp()
    }

    /**
     * Finishing the activity ends the whole flow, not only this screen.
     */
    override fun closeFlow() = launch {
        requireActivity().finish()
    }

    /**
     * Takes the action id from the generated directions, so it matches the navigation graph.
     */
    override fun navigateToProDeactivatedScreen() = launch {
        findNavController().navigate(ProTrialExtensionPromotionDirections.actionToProSuccessfullyDeactivatedScreen())
    }

    override fun navigateToRequestExtensionScreen() = launch {
        findNavController().navigate(ProTrialExtensionPromotionDirections.actionToRequestExtensionScreen())
    }
}
