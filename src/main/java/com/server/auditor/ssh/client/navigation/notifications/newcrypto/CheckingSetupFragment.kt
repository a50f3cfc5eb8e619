/*
 * Shows the checking-setup step of the new-crypto flow: a loading layout, a progress wheel and a
 * do-it-later button, all driven by a presenter shared with the host activity. Once its view
 * exists, the fragment registers itself with that presenter. Each view callback waits until the
 * fragment is resumed before it touches the views.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.CheckingSetupBinding

class CheckingSetupFragment : Fragment(),
    NewCryptoPresenter.CheckingSetupView {

    private lateinit var presenter: NewCryptoPresenter

    /**
     * Reading this outside the span from onCreateView to onDestroyView, while _binding is null,
     * throws IllegalStateException.
     */
    private val binding: CheckingSetupBinding
        get() = _binding ?: throw IllegalStateException()

    private var _binding: CheckingSetupBinding? = null

    /**
     * launchWhenResumed holds the block until the fragment is resumed, so a presenter call made
     * while the fragment is paused doesn't change views too early.
     */
    override fun hideLoadingView() {
        lifecycleScope.launchWhenResumed {
            binding.loadingLayout.visibility = View.GONE
        }
    }

    override fun showSetupButtons() {
        lifecycleScope.launchWhenResumed {
            binding.doItLaterButton.run{
                // The listener is only set once the presenter asks for the buttons, so clicks
                // before then do nothing.
                setOnClickListener { presenter.onDoItLaterClick() }
            }
            binding.loadingLayout.visibility = View.GONE
            binding.progressWheel.spin()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CheckingSetupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view, and any later read of binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().let { activity ->
            presenter = ViewModelProvider(activity)[NewCryptoViewModel::class.java]
            presenter.onCheckingSetupViewCreated(this)
        }
    }

    override fun showLoadingView() {
        lifecycleScope.launchWhenResumed {
            binding.loadingLayout.visibility = View.VISIBLE
        }
    }

    override fun completeProgressAnimation() {
        lifecycleScope.launchWhenResumed {
            // The speed is raised before the progress is set to 1f, so the wheel finishes at that
            // speed.
            binding.progressWheel.setSpinSpeed(1.0f)
            binding.progressWheel.setProgress(1f)
        }
    }
}
