/*
 * Collects which of six tools the user needs and hands the answer to the survey flow's back-stack
 * entry. The presenter holds the toggle state: taps reach it through the listeners set in
 * initView, and it pushes state back through the update methods. It delivers the final answer
 * through sendCheckedNeededToolsInfo, which stores it and then picks between the students' free
 * offer screen and finishing the activity. While the fragment is attached, the back button is
 * taken over and asks the presenter to reset the survey. Every view change runs through
 * launchOnResumed.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import app.binding.NeededToolsSurveyBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyAppUsageType
import com.server.auditor.ssh.client.contracts.NeededToolsView
import com.server.auditor.ssh.client.presenters.NeededToolsSurveyPresenter
import coroutines.launchOnResumed
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Last stage of the offer survey: the tools the user needs. Continue submits the survey, Skip
 * dismisses it, Back clears the answers and goes back a stage. A student's finished survey leads
 * on to the free offer for students; any other closes the flow.
 */
class NeededToolsSurveyScreen : MvpAppCompatFragment(), NeededToolsView {

    private val presenter: NeededToolsSurveyPresenter by moxyPresenter {
        NeededToolsSurveyPresenter()
    }

    private var binding: NeededToolsSurveyBinding? = null
    private val requireBinding: NeededToolsSurveyBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * Registered in onAttach and removed in onDetach; it is lateinit, so onDetach depends on
     * onAttach having run first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment as lifecycle owner, so it intercepts back only while the fragment
        // is started; the presenter, not the default handler, decides what back does.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.resetSurvey()
        }
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = NeededToolsSurveyBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        launchOnResumed {
            with(requireBinding) {
                continueButton.setOnClickListener { presenter.submitSurvey() }
                skipButton.setOnClickListener { presenter.skipSurvey() }
                // Each toggle reports to the presenter. Setting isChecked from the update methods
                // below also fires these listeners when the state changes, so the presenter
                // receives its own value back.
                jumpHostsButton.setOnCheckedChangeListener { _, isChecked -> presenter.setJumpHostsEnabled(isChecked) }
                agentForwardingButton.setOnCheckedChangeListener { _, isChecked -> presenter.setAgentForwardingEnabled(isChecked) }
                httpSocksProxyButton.setOnCheckedChangeListener { _, isChecked -> presenter.setHttpSocksProxyEnabled(isChecked) }
                serialCableButton.setOnCheckedChangeListener { _, isChecked -> presenter.setSerialCableEnabled(isChecked) }
                sshCertificatesButton.setOnCheckedChangeListener { _, isChecked -> presenter.setSshCertificatesEnabled(isChecked) }
                fido2KeysButton.setOnCheckedChangeListener { _, isChecked -> presenter.setFido2KeysEnabled(isChecked) }
            }
        }
    }

    override fun sendCheckedNeededToolsInfo(tools: IntroductoryOfferSurvey.NeededTools) {
        launchOnResumed {
            // Like the other stages, the answer goes to the survey flow's entry.
            val survey = findNavController().getBackStackEntry(R.id.introductory_offer_survey_flow).savedStateHandle
            // Stored in the flow entry's saved state, so the answer outlives this screen and can
            // be read by anything holding that entry.
            survey["NEEDED_TOOLS_SURVEY_SCREEN_RESULT_KEY"] = tools
            // The survey's way out for a student (FlowView2.navigateToFreeForStudentsScreen): the free offer for students.
            val usage = survey.get<IntroductoryOfferSurvey.AppUsageType>("APP_USAGE_SURVEY_SCREEN_RESULT_KEY")
            // The usage answer is null if that stage stored nothing, and then the student branch
            // is not taken. Completed with Education opens the students' offer; completed with any
            // other usage finishes the activity; not completed does nothing and the screen stays.
            if (tools.completed && usage?.selectedType == IntroductoryOfferSurveyAppUsageType.Education) {
                findNavController().navigate(R.id.action_neededToolsSurveyScreen_to_introductoryOfferFreeForStudentsScreen)
            } else if (tools.completed) {
                // FlowView2.closeFlow: a finished survey that leads to no offer closes, back where the paywall was opened.
                requireActivity().finish()
            }
        }
    }

    override fun updateSerialCableButtonState(enabled: Boolean) {
        // Programmatic state, which also triggers this button's checked-change listener.
        launchOnResumed { requireBinding.serialCableButton.isChecked = enabled }
    }

    override fun updateFIDO2KeysButtonState(checked: Boolean) {
        launchOnResumed { requireBinding.fido2KeysButton.isChecked = checked }
    }

    override fun updateJumpHostsButtonState(checked: Boolean) {
        launchOnResumed { requireBinding.jumpHostsButton.isChecked = checked }
    }

    override fun updateAgentForwardingButtonState(checked: Boolean) {
        launchOnResumed { requireBinding.agentForwardingButton.isChecked = checked }
    }

    override fun updateSshCertificatesButtonState(checked: Boolean) {
        launchOnResumed { requireBinding.sshCertificatesButton.isChecked = checked }
    }

    override fun updateHttpSocksButtonState(enabled: Boolean) {
        launchOnResumed { requireBinding.httpSocksProxyButton.isChecked = enabled }
    }

    override fun navigateBack() {
        // Goes up to the previous survey stage on the navigation graph.
        launchOnResumed { findNavController().navigateUp() }
    }
}
