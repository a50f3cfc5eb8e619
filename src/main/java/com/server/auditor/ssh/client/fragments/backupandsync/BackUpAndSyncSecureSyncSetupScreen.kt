/*
 * The checkbox, setup button and back button all forward to the presenter. The presenter answers
 * by toggling the description, the secure-sync info, the progress indicator, the button's enabled
 * state and the checkbox, and in the end by popping the back stack. The checkbox reads the
 * opposite way to sync being on: checked means sync is off.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.binding.BackUpAndSyncSecureSyncSetupBinding
import com.server.auditor.ssh.client.contracts.SecureSyncView
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncSecureSyncSetupScreenPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Secure-sync setup: "keep the vault on this device only" turns sync off; setting up shows whether
 * secure sync is on (signed in, sync on and the account's keys on the server) or what sync does.
 */
class BackUpAndSyncSecureSyncSetupScreen : MvpAppCompatFragment(), SecureSyncView {

    private val presenter by moxyPresenter { BackUpAndSyncSecureSyncSetupScreenPresenter() }

    /**
     * Held only while the view exists; requireBinding throws IllegalStateException otherwise.
     */
    private var binding: BackUpAndSyncSecureSyncSetupBinding? = null
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BackUpAndSyncSecureSyncSetupBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun initView() = launch {
        // A CheckBox toggles itself before its click listener runs, so this reads the new state
        // and inverts it. Ticking the box sends false (sync off), and unticking it sends true.
        requireBinding.syncCheckbox.setOnClickListener { presenter.applySyncEnabled(!requireBinding.syncCheckbox.isChecked) }
        requireBinding.setupButton.setOnClickListener { presenter.refreshSyncState() }
        requireBinding.backButton.setOnClickListener { presenter.dismissSetupScreen() }
    }

    override fun showDescription() = launch { requireBinding.description.visibility = View.VISIBLE }

    override fun showSecureSyncInfo() = launch { requireBinding.syncInfo.visibility = View.VISIBLE }

    override fun hideSecureSyncInfo() = launch { requireBinding.syncInfo.visibility = View.GONE }

    /**
     * Sets the box as given, without the inversion that setSyncEnabled applies, so the caller
     * passes the box's state rather than sync's.
     */
    override fun setCheckboxChecked(checked: Boolean) = launch { requireBinding.syncCheckbox.isChecked = checked }

    /**
     * GONE when hidden, so the indicator takes no space.
     */
    override fun setProgressVisible(visible: Boolean) = launch {
        requireBinding.progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setButtonEnabled(enabled: Boolean) = launch { requireBinding.setupButton.isEnabled = enabled }

    /** Not signed in: whether sync would be on. */
    override fun setSyncEnabled(enabled: Boolean) = launch {
        // Inverted because the box is checked when sync is off: enabled=true unticks it. The
        // description is shown in either case.
        requireBinding.syncCheckbox.isChecked = !enabled
        requireBinding.description.visibility = View.VISIBLE
    }

    /**
     * Pops only this destination off the navigation back stack.
     */
    override fun navigateBack() = launch { findNavController().popBackStack() }
}
