/*
 * Shows an introductory-offer screen and passes its two user actions, the continue button and
 * system back, to a Moxy presenter. The presenter is built with the allowBackNavigation flag from
 * the navigation arguments. It answers through the view interface: navigateBack pops the back
 * stack, and navigateToSurveyScreen follows the survey action. The view binding exists only
 * between onCreateView and onDestroyView, and window insets pad the root view.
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
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.IntroductoryOfferBeforeSurveyBinding
import app.navigation.IntroductoryOfferBeforeSurveyDirections
import app.navigation.IntroductoryOfferBeforeSurveyScreenArgs
import com.server.auditor.ssh.client.contracts.IntroductoryOfferBeforeSurveyView
import com.server.auditor.ssh.client.presenters.IntroductoryOfferBeforeSurveyPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class IntroductoryOfferBeforeSurveyScreen : MvpAppCompatFragment(), IntroductoryOfferBeforeSurveyView {

    private val navArgs: IntroductoryOfferBeforeSurveyScreenArgs by navArgs()
    /**
     * Registered in onAttach and removed in onDetach, so onDetach assumes onAttach has already
     * run.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Non-null only while the view exists, and getBinding depends on that.
     */
    private var binding: IntroductoryOfferBeforeSurveyBinding? = null

    /**
     * navArgs is read only when the presenter is first created.
     */
    private val presenter by moxyPresenter {
        IntroductoryOfferBeforeSurveyPresenter(navArgs.allowBackNavigation)
    }

    /**
     * setupClickListener goes through getBinding, so this must run while the view exists or it
     * throws.
     */
    override fun initView() {
        launch {
            setupClickListener()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onBackPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                presenter.onBackClicked()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = IntroductoryOfferBeforeSurveyBinding.inflate(inflater, container, false)
        applyWindowInsets()
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy.
        binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun navigateBack() {
        launch {
            findNavController().popBackStack()
        }
    }

    override fun navigateToSurveyScreen() {
        launch {
            val direction =
                IntroductoryOfferBeforeSurveyDirections.getOfferSurveyAction()
            findNavController().navigate(direction)
        }
    }

    private fun applyWindowInsets() {
        // Padding is reapplied every time insets are dispatched to the root.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { v: View, insets: WindowInsetsCompat ->
            applyInsetPadding(v, insets)
        }
    }

    // Keeps the content below the status bar and above the navigation bar.
    private fun applyInsetPadding(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBarsInsets =
            windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Only top and bottom are replaced. For example, a 24px status bar and 48px navigation bar
        // give top 24 and bottom 48, and left and right keep their current values.
        v.setPadding(
            v.paddingLeft,
            systemInsets.top,
            v.paddingRight,
            navigationBarsInsets.bottom
        )
        // The insets are returned unchanged rather than consumed.
        return windowInsets
    }

    /**
     * Throws an IllegalStateException with no message when called outside the view's lifetime.
     */
    private fun getBinding() = if (binding != null) binding as IntroductoryOfferBeforeSurveyBinding else
        throw IllegalStateException()


    private fun setupClickListener() {
        getBinding().continueButton.setOnClickListener { view: View ->
            onContinueClick(
                view
            )
        }
    }

    private fun onContinueClick(view: View) {
        presenter.onSurveyClicked()
    }


}
