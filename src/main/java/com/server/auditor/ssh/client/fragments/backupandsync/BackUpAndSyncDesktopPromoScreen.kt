/*
 * The presenter drives this fragment once initView has wired the two buttons. It picks the back-up
 * or restore message, moves the progress button through its states, and in the end hides the
 * buttons and either finishes with a result or dismisses. Every view call runs inside launch, and
 * views are looked up from root on each access, so they work only while the view exists.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.BackUpAndSyncDesktopPromoScreenView
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncDesktopPromoScreenPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Back-up and sync from the desktop: the vault is backed up to the sync server (or restored from
 * it on a device without hosts) while the screen shows the progress; done ends it, close stops it.
 */
class BackUpAndSyncDesktopPromoScreen : MvpAppCompatFragment(), BackUpAndSyncDesktopPromoScreenView {

    private val presenter by moxyPresenter { BackUpAndSyncDesktopPromoScreenPresenter() }

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no view after it is
     * gone; requireRoot throws IllegalStateException in between.
     */
    private var root: View? = null
    private val requireRoot get() = root ?: throw IllegalStateException()
    /**
     * Each getter runs findViewById on every access, and the !! throws NullPointerException if the
     * layout lacks the id.
     */
    private val message get() = requireRoot.findViewById<TextView>(R.id.message)!!
    private val progressButton get() = requireRoot.findViewById<ProgressButton>(R.id.progress_button)!!
    private val doneButton get() = requireRoot.findViewById<Button>(R.id.done_button)!!
    private val closeButton get() = requireRoot.findViewById<Button>(R.id.close_button)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.back_up_and_sync_desktop_promo, container, false).also { root = it }

    override fun onDestroyView() {
        root = null
        super.onDestroyView()
    }

    override fun initView() = launch {
        doneButton.setOnClickListener { presenter.onDoneClick() }
        closeButton.setOnClickListener { presenter.onCloseClick() }
    }

    /** Default: under way; Success: finished; Error: stopped. */
    private fun ProgressButton.show(state: ProgressButtonState) = when (state) {
        ProgressButtonState.ButtonStateDefault -> setIndeterminateButtonState()
        ProgressButtonState.ButtonStateSuccess -> setCompleteButtonState()
        ProgressButtonState.ButtonStateError -> setDefaultButtonState()
    }

    /**
     * setProgressState and setButtonState go through the same mapping, so for a given state either
     * call leaves the button looking the same.
     */
    override fun setProgressState(state: ProgressButtonState) = launch { progressButton.show(state) }

    override fun setButtonState(state: ProgressButtonState) = launch { progressButton.show(state) }

    override fun showBackUpFlow() = launch { message.setText(R.string.back_up_desktop_backed_up) }

    override fun showRestoreFlow() = launch { message.setText(R.string.back_up_desktop_restored) }

    /**
     * Replaces whichever back-up or restore message was shown with the given text.
     */
    override fun showErrorMessage(errorMessage: String) = launch { message.text = errorMessage }

    /**
     * GONE rather than INVISIBLE, so the buttons also give up their layout space.
     */
    override fun hideActions() = launch {
        doneButton.visibility = View.GONE
        closeButton.visibility = View.GONE
    }

    /**
     * Ends the activity without setting a result, so the caller gets whatever result was set
     * before, RESULT_CANCELED by default.
     */
    override fun dismiss() = launch { requireActivity().finish() }

    /**
     * Unlike dismiss, this reports RESULT_OK to the activity that started this one before
     * finishing.
     */
    override fun finishScreen() = launch {
        requireActivity().apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
