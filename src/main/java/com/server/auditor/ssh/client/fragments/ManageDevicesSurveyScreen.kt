/*
 * A fragment shows six toggle options with continue and skip buttons, and passes every toggle and
 * click to a presenter that Moxy creates. The presenter drives the screen back through view
 * callbacks. Each callback waits for launchOnResumed and then sets a toggle, enables continue,
 * wires the listeners, navigates, or stores a result. Listeners are attached only when the
 * presenter calls showLoading, so touches before that reach nothing. The binding exists only
 * between onCreateView and onDestroyView, and while the fragment is attached a back press goes to
 * resetSurvey.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import app.binding.ManageDevicesSurveyBinding
import app.navigation.ManageDevicesSurveyDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.OfferSurveyView
import com.server.auditor.ssh.client.presenters.ManageDevicesSurveyPresenter
import coroutines.launchOnResumed
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class ManageDevicesSurveyScreen : MvpAppCompatFragment(), OfferSurveyView {

    companion object

    /**
     * The factory lambda runs through Moxy's delegate, not on each access.
     */
    private val presenter: ManageDevicesSurveyPresenter by moxyPresenter {
        ManageDevicesSurveyPresenter()
    }

    /**
     * Holds the binding only while the view exists, so the fragment does not keep views alive
     * after onDestroyView.
     */
    private var binding: ManageDevicesSurveyBinding? = null
    /**
     * Throws if any callback runs while no view exists, such as after onDestroyView.
     */
    private val requireBinding: ManageDevicesSurveyBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The enabled callback intercepts back presses, so the default pop does not happen;
        // leaving the screen is up to the presenter.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.resetSurvey()
        }.apply {
            isEnabled = true
        }
    }

    override fun onDetach() {
        // The callback is registered in onAttach, so it has to be removed here, or a reattach
        // would leave two callbacks.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater,container,savedInstanceState)
        // The parent is passed only for layout parameters; the fragment manager attaches the root
        // itself.
        binding = ManageDevicesSurveyBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Called only from showLoading, so it can run again each time the presenter calls it.
     */
    private fun bindListeners() {
        with(requireBinding) {
            continueButton.setOnClickListener(::onContinueClick)
            skipButton.setOnClickListener(::onSkipClick)

            // A CompoundButton fires this listener whenever its checked state changes, so the
            // checked-state callbacks below also reach these presenter setters once listeners are
            // bound.
            onPremiseServersButton.setOnCheckedChangeListener(::onFirstOptionToggled)
            networkDevicesButton.setOnCheckedChangeListener(::onSecondOptionToggled)
            ioTDevicesButton.setOnCheckedChangeListener(::onThirdOptionToggled)
            cloudInfrastructureButton.setOnCheckedChangeListener(::onFourthOptionToggled)
            hardwareButton.setOnCheckedChangeListener(::onFifthOptionToggled)
            otherButton.setOnCheckedChangeListener(::onSixthOptionToggled)
        }
    }

    private fun onContinueClick(v: View) = presenter.completeSurvey()
    private fun onSkipClick(v: View) = presenter.skipSurvey()
    private fun onFirstOptionToggled(btn: CompoundButton, isChecked: Boolean) {
        presenter.setOnPremiseServersSelected(isChecked)
    }

    private fun onSecondOptionToggled(btn: CompoundButton, isChecked: Boolean) {
        presenter.setNetworkDevicesSelected(isChecked)
    }

    private fun onThirdOptionToggled(btn: CompoundButton, isChecked: Boolean) {
        presenter.setIoTDevicesSelected(isChecked)
    }

    private fun onFourthOptionToggled(btn: CompoundButton, isChecked: Boolean) {
        presenter.setCloudInfrastructureSelected(isChecked)
    }

    private fun onFifthOptionToggled(btn: CompoundButton, isChecked: Boolean) {
        presenter.setHardwareSelected(isChecked)
    }

    private fun onSixthOptionToggled(btn: CompoundButton, isChecked: Boolean) {
        presenter.setOtherSelected(isChecked)
    }

    /**
     * Each checked-state callback drives one fixed toggle; setSurveyEnabled(true), for example,
     * checks the cloud infrastructure option.
     */
    override fun setSurveyEnabled(enabled: Boolean) {
        launchOnResumed { requireBinding.cloudInfrastructureButton.isChecked = enabled }
    }

    override fun setDeviceOptionChecked(isSelected: Boolean) {
        launchOnResumed { requireBinding.onPremiseServersButton.isChecked = isSelected }
    }

    override fun setOfferVisible(isSelected: Boolean) {
        launchOnResumed { requireBinding.otherButton.isChecked = isSelected }
    }

    override fun setSkipVisible(isSelected: Boolean) {
        launchOnResumed { requireBinding.ioTDevicesButton.isChecked = isSelected }
    }

    override fun showSurveyResult() {
        launchOnResumed {
            // Moves forward to the next survey screen through the generated navigation action.
            ManageDevicesSurveyDirections.getNeededToolsSurveyAction()
                .let(findNavController()::navigate)
        }
    }

    override fun showLoading() {
        launchOnResumed {
            bindListeners()
        }
    }

    override fun hideLoading() {
        launchOnResumed {
            findNavController().navigateUp()
        }
    }

    override fun showDeviceChoice(checkedManageDevices: IntroductoryOfferSurvey.ManageDevices) {
        launchOnResumed {
            // Stores the choice in the survey flow's back stack entry under a fixed key, where
            // another screen can read it; getBackStackEntry throws if that flow is not on the back
            // stack.
            findNavController()
                .getBackStackEntry(R.id.introductory_offer_survey_flow)
                .savedStateHandle["MANAGE_DEVICES_SURVEY_SCREEN_RESULT_KEY"] = checkedManageDevices
        }
    }

    override fun setNextEnabled(enabled: Boolean) {
        launchOnResumed { requireBinding.networkDevicesButton.isChecked = enabled }
    }

    override fun setBackEnabled(enabled: Boolean) {
        launchOnResumed { requireBinding.hardwareButton.isChecked = enabled }
    }

    override fun setProgressVisible(isSelected: Boolean) {
        // Controls whether continue can be pressed.
        launchOnResumed { requireBinding.continueButton.isEnabled = isSelected }
    }
}
