/*
 * Shows the app-usage step of a survey as a three-option radio group with continue and skip
 * buttons, passing every tap and check change to a presenter. The presenter answers through the
 * view interface: it checks a radio button, enables or disables continue, stores a result or moves
 * to the next stage. The binding exists only between onCreateView and onDestroyView, and the
 * view-driven methods all read it through requireBinding. So initView, which wires the listeners,
 * must run after inflation.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.navigation.fragment.findNavController
import app.binding.AppUsageSurveyBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyAppUsageType
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyView
import com.server.auditor.ssh.client.presenters.AppUsageSurveyPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.AppUsageSurveyDirections

class AppUsageSurveyScreen : MvpAppCompatFragment(), IntroductoryOfferSurveyView {

    /**
     * The presenter comes from moxyPresenter, which keeps it in Moxy's presenter store rather than
     * in a plain field of this fragment.
     */
    private val presenter: AppUsageSurveyPresenter by moxyPresenter {
        AppUsageSurveyPresenter()
    }

    private var binding: AppUsageSurveyBinding? = null
    /**
     * Throws IllegalStateException when binding is null, that is before onCreateView or after
     * onDestroyView.
     */
    private val requireBinding: AppUsageSurveyBinding
        get() = binding ?: throw IllegalStateException()

    private fun setUpListeners() {
        requireBinding.continueButton.setOnClickListener {
            onContinueClicked(it)
        }
        requireBinding.skipButton.setOnClickListener {
            onSkipClicked(it)
        }

        // isChecked is passed on as is, so the presenter sees unchecks as well as checks.
        requireBinding.workButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onWorkChecked(buttonView, isChecked)
        }

        requireBinding.personalButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onPersonalChecked(buttonView, isChecked)
        }

        requireBinding.educationButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onEducationChecked(buttonView, isChecked)
        }
    }

    private fun onContinueClicked(view: View) {
        presenter.completeSurvey()
    }

    private fun onSkipClicked(view: View) {
        presenter.skipSurvey()
    }

    private fun onWorkChecked(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.selectWork(isChecked)
    }

    private fun onPersonalChecked(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.selectPersonal(isChecked)
    }

    private fun onEducationChecked(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.selectEducation(isChecked)
    }

    override fun selectAppUsageType(appUsageType: IntroductoryOfferSurvey.AppUsageType?) {
        launch {
            // The selectedType is read through a safe call, so a null appUsageType and a null
            // selectedType both fall to the null branch.
            val buttonId = when (appUsageType?.selectedType) {
                IntroductoryOfferSurveyAppUsageType.Work -> requireBinding.workButton.id
                IntroductoryOfferSurveyAppUsageType.Personal -> requireBinding.personalButton.id
                IntroductoryOfferSurveyAppUsageType.Education -> requireBinding.educationButton.id
                // RadioGroup.check(-1) clears the selection, so a missing type leaves no button
                // checked.
                null -> -1
            }
            requireBinding.typeRadioGroup.check(buttonId)
        }
    }

    override fun navigateToNextSurveyStage() {
        launch {
            val actionToNextSurveyStage = AppUsageSurveyDirections.getManageDevicesSurveyAction()
            findNavController().navigate(actionToNextSurveyStage)
        }
    }

    override fun deselectAppUsageType(appUsageType: IntroductoryOfferSurvey.AppUsageType) {
        launch {
            val result = appUsageType
            findNavController().run {
                // The result goes on the survey flow graph's back-stack entry, not on this
                // screen's entry, so other destinations in that flow can read it.
                // getBackStackEntry throws if that graph is not on the back stack.
                val savedStateHandle = getBackStackEntry(R.id.introductory_offer_survey_flow).savedStateHandle
                savedStateHandle.set("APP_USAGE_SURVEY_SCREEN_RESULT_KEY", result)
            }
        }
    }

    override fun initView() {
        launch {
            setUpListeners()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false to inflate leaves attaching the root view to the fragment machinery.
        binding = AppUsageSurveyBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any call that reads requireBinding throws until the view is created again.
        binding = null
    }

    override fun updateContinueButtonState(enabled: Boolean) {
        launch {
            requireBinding.continueButton.isEnabled = enabled
        }
    }

    companion object
}
