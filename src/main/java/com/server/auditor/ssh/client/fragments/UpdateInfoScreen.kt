/*
 * Shows an update notice whose message, progress bar and buttons the presenter switches through
 * the view interface. Check leads to showProgress, a finished download to confirm, and install
 * hands the interactor's result to the presenter's checkUpdateResult. close and cancel end the
 * activity with OK or CANCELED through the shared finish helper.
 */
package com.server.auditor.ssh.client.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.UpdateInfoBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ConfirmationView
import com.server.auditor.ssh.client.interactors.UpdateInfoInteractor
import com.server.auditor.ssh.client.presenters.UpdateInfoPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The app-update notice, opened at start when the store offers a newer version: checks for it, shows
 * the download, and offers to install it (or says there is none newer); the install's result (1001
 * when done) closes the notice, "later" cancels it.
 */
class UpdateInfoScreen : MvpAppCompatFragment(), ConfirmationView {

    private val presenter by moxyPresenter { UpdateInfoPresenter() }

    private var binding: UpdateInfoBinding? = null
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UpdateInfoBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun initView() = launch {
        requireBinding.message.setText(R.string.update_info_available)
        requireBinding.checkButton.setOnClickListener { presenter.showUpdateAvailable() }
        requireBinding.laterButton.setOnClickListener { presenter.showUpdateError() }
        requireBinding.installButton.setOnClickListener {
            // A new interactor is created on every tap, given the presenter, and its install
            // result goes straight back to the presenter.
            presenter.checkUpdateResult(UpdateInfoInteractor(presenter).install())
        }
    }

    /**
     * The downloading state hides the check button, so a second check can't be started from here.
     */
    override fun showProgress() = launch {
        requireBinding.message.setText(R.string.update_info_downloading)
        requireBinding.progress.visibility = View.VISIBLE
        requireBinding.checkButton.visibility = View.GONE
    }

    /**
     * The ready state swaps the progress bar for the install button.
     */
    override fun confirm() = launch {
        requireBinding.message.setText(R.string.update_info_ready)
        requireBinding.progress.visibility = View.GONE
        requireBinding.installButton.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) = launch { requireBinding.message.text = message }

    /**
     * Both close and cancel go through finish, which runs inside launch like the other view calls.
     */
    override fun close() = finish(Activity.RESULT_OK)

    override fun cancel() = finish(Activity.RESULT_CANCELED)

    /**
     * The result is set before finish so that the caller receives it.
     */
    private fun finish(resultCode: Int) = launch {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }
}
