/*
 * Shows a team-vault setup error screen whose buttons and back press are forwarded to its Moxy
 * presenter. The presenter calls initView to wire the retry and close buttons. It then calls
 * navigateBack for a plain pop, or showNextStage, which first writes a null value under the retry
 * key into the previous back-stack entry's saved state so the screen below can react. The binding
 * exists only between onCreateView and onDestroyView, and the back-press callback lives from
 * onAttach to onDetach.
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
import com.server.auditor.ssh.client.contracts.IntroductoryOfferNavigationView
import com.server.auditor.ssh.client.presenters.SetupTeamVaultInternalErrorPresenter
import app.binding.SetupTeamVaultInternalErrorBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import insets.ApplyInsetsListener
import coroutines.launch
import androidx.navigation.fragment.NavHostFragment

class SetupTeamVaultInternalErrorScreen : MvpAppCompatFragment(), IntroductoryOfferNavigationView {

    companion object {

        /**
         * Written by showNextStage into the previous entry's saved-state handle; the screen below
         * observes this key to learn that a retry was chosen.
         */
        const val SETUP_TEAM_VAULT_INTERNAL_ERROR_SCREEN_RETRY_RESULT_KEY =
            "SETUP_TEAM_VAULT_INTERNAL_ERROR_SCREEN_RETRY_RESULT_KEY"

    }

    private val presenter by moxyPresenter {
        SetupTeamVaultInternalErrorPresenter()
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private var binding: SetupTeamVaultInternalErrorBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back presses go to the presenter's onReset instead of the default pop.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) { requirePresenter().onReset() }
            .apply { isEnabled = true }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SetupTeamVaultInternalErrorBinding.inflate(inflater, container, false)
        // Must follow inflate, since applyWindowInsets reads the binding.
        applyWindowInsets()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, requireBinding throws until the view is created again.
        binding = null
    }

    override fun onDetach() {
        // Unregisters the back handler, which was added in onAttach.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun navigateBack() = launch {
        // Pops without writing a result, unlike showNextStage.
        NavHostFragment.findNavController(this@SetupTeamVaultInternalErrorScreen).popBackStack()
    }

    override fun initView() = launch {
        // Listeners are only attached when the presenter calls initView, and the binding must
        // exist at that time.
        setupClickListeners()
    }

    override fun showNextStage() = launch {
        with(NavHostFragment.findNavController(this@SetupTeamVaultInternalErrorScreen)) {
            // The stored value is null, so only the key's presence carries meaning. It is written
            // before popBackStack so the entry below finds it when it resumes. With no previous
            // entry, only the pop happens.
            previousBackStackEntry?.savedStateHandle?.set(
                SETUP_TEAM_VAULT_INTERNAL_ERROR_SCREEN_RETRY_RESULT_KEY,
                null
            )
            popBackStack()
        }
    }

    private fun requirePresenter() = presenter

    /**
     * Throws IllegalStateException with no message outside the view lifecycle.
     */
    private fun requireBinding() = binding ?: throw IllegalStateException()

    private fun applyWindowInsets() =
        ApplyInsetsListener(WindowInsetsCompat.Type.statusBars(), WindowInsetsCompat.Type.navigationBars()).let { listener ->
            ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root, listener)
        }

    private fun setupClickListeners() {
        // Retry calls hideError and close calls showError; which navigation follows is up to the
        // presenter.
        requireBinding().retryButton.setOnClickListener { requirePresenter().hideError() }
        requireBinding().closeButton.setOnClickListener { requirePresenter().showError() }
    }

}
