/*
 * Shows the introductory offer the user was granted, with text picked by the offer's kind and an
 * optional day count, and ends the hosting activity with a result code once the offer is accepted.
 * The presenter is built from the granted offer in the navigation arguments and drives this screen
 * only through the view interface. It calls initView to wire the accept button, then the show
 * methods, and closeFlowWithResult last. Every view call runs inside launch and goes through
 * requireBinding, so it needs the view to exist, between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import app.binding.IntroductoryOfferCongratulationsBinding
import app.navigation.IntroductoryOfferCongratulationsScreenArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.contracts.IntroductoryOfferView
import com.server.auditor.ssh.client.presenters.IntroductoryOfferCongratulationsPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.text.DateFormat

/** Shows the offer the user got; accepting it ends the offer flow with the offer's result code. */
class IntroductoryOfferCongratulationsScreen : MvpAppCompatFragment(), IntroductoryOfferView {

    /**
     * The presenter factory reads these arguments, so the screen must always be opened with them.
     */
    private val navArgs: IntroductoryOfferCongratulationsScreenArgs by navArgs()

    private val presenter by moxyPresenter {
        IntroductoryOfferCongratulationsPresenter(navArgs.introductoryOfferGranted)
    }

    private var binding: IntroductoryOfferCongratulationsBinding? = null
    /**
     * Throws before onCreateView and after onDestroyView, so any view call that arrives outside
     * that window fails instead of writing to a stale layout.
     */
    private val requireBinding: IntroductoryOfferCongratulationsBinding
        get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = IntroductoryOfferCongratulationsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() = launch {
        requireBinding.acceptButton.setOnClickListener { presenter.onOfferAccepted() }
    }

    override fun showOfferCount(count: Int?) = launch {
        // A null count hides the line and leaves its old text in place; a count such as 14 is
        // formatted into the granted-days string.
        requireBinding.countText.isVisible = count != null
        if (count != null) requireBinding.countText.text = getString(R.string.introductory_offer_granted_days, count)
    }

    override fun showOfferGranted(granted: IntroductoryOfferGranted) = launch {
        // The when is exhaustive over the three kinds; only a purchase adds data, its charge date
        // in the device locale's long date style.
        requireBinding.offerText.text = when (granted) {
            IntroductoryOfferGranted.FreeTrial -> getString(R.string.introductory_offer_granted_free_trial)
            IntroductoryOfferGranted.Education -> getString(R.string.introductory_offer_granted_education)
            is IntroductoryOfferGranted.Purchased -> getString(
                R.string.introductory_offer_granted_purchased,
                DateFormat.getDateInstance(DateFormat.LONG).format(granted.paymentChargeDate.time)
            )
        }
    }

    override fun showOfferScreen() = launch {
        requireBinding.root.isVisible = true
    }

    override fun closeFlowWithResult(resultCode: Int) = launch {
        requireActivity().apply {
            setResult(resultCode)
            // The result is set before finish so that the activity which opened the flow receives
            // this code.
            finish()
        }
    }
}
