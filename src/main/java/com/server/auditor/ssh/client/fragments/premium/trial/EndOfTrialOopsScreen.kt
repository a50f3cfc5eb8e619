/*
 * Shows an end-of-trial error screen as a fragment driven by its presenter through the view
 * callbacks, each of which posts its UI work with CoroutineViewHelper.launchOnLifecycle on this
 * fragment. The binding exists only between onCreateView and onDestroyView, and getBinding throws
 * outside that span. A back-press callback lives from onAttach to onDetach and hands back presses
 * to the presenter. Window insets pad the root below the status bar and the footer above the
 * navigation bar.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import coroutines.CoroutineViewHelper
import app.binding.EndOfTrialOopsBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.trials.EndOfTrialOopsView
import com.server.auditor.ssh.client.presenters.premium.trial.EndOfTrialOopsScreenPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.navigation.fragment.NavHostFragment

class EndOfTrialOopsScreen : MvpAppCompatFragment(), EndOfTrialOopsView {
    private val presenter by moxyPresenter { EndOfTrialOopsScreenPresenter() }

    private var binding: EndOfTrialOopsBinding? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Both button listeners are attached here, so the buttons react only after the presenter has
     * called this method.
     */
    override fun openPurchaseScreen() {
        CoroutineViewHelper.launchOnLifecycle(this) {
            initClickListeners()
        }
    }

    override fun navigateToHome() {
        CoroutineViewHelper.launchOnLifecycle(this) {
            val navigationController = NavHostFragment.findNavController(this@EndOfTrialOopsScreen)
            // With inclusive set to false, entries above endOfTrialScreen are popped and that
            // screen itself stays on top.
            navigationController
                .popBackStack(R.id.endOfTrialScreen, false)
        }
    }

    override fun retryLastRequest() {
        CoroutineViewHelper.launchOnLifecycle(this) {
            val navController = NavHostFragment.findNavController(this@EndOfTrialOopsScreen)

            // Tells the previous screen to repeat its last request
            navController.previousBackStackEntry
                ?.savedStateHandle
                ?.set("retryLastRequestResultKey", null)

            // This comes after the flag is written, because once the controller navigates up,
            // previousBackStackEntry no longer refers to the screen that must read it.
            navController.navigateUp()
        }
    }

    /** The support site's new-request page, as the refused trial extension opens it. */
    override fun openSupport() {
        CoroutineViewHelper.launchOnLifecycle(this) { openSupportSite() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onBackPressedCallback = requireActivity().onBackPressedDispatcher
            .addCallback(this) { presenter.onDismiss() }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = EndOfTrialOopsBinding.inflate(inflater, container, false)
        bindInsets()
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the old view be freed, and getBinding throws until
        // onCreateView inflates a new one.
        binding = null
    }

    override fun onDetach() {
        // onBackPressedCallback is lateinit, so this depends on onAttach having assigned it.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun bindInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { v, insets ->
            applyTopInset(v, insets)
        }
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().footer) { v, insets ->
            applyBottomInset(v, insets)
        }
    }

    private fun applyTopInset(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // Only the top padding changes: with a 24 px status bar, the root gets top padding 24 and
        // keeps its other three sides.
        v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
        // The insets are returned unchanged rather than consumed.
        return insets
    }

    private fun applyBottomInset(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
        return insets
    }

    private fun getBinding() = binding ?: throw IllegalStateException()

    private fun initClickListeners() = with(getBinding()) {
        primaryButton.setOnClickListener { presenter.onTryAgain() }
        secondaryButton.setOnClickListener { presenter.onContactSupport() }
    }

    companion object
}
