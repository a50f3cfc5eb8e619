/*
 * Once initView runs, this fragment asks the presenter to schedule the display. The presenter then
 * calls showLoader and later showProgress, which swaps the loader for the progress text.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.BackUpAndSyncProgressBinding
import com.server.auditor.ssh.client.contracts.BackUpAndSyncProgressScreenView
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncProgressScreenPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** The back-up's progress: a loader, then shortly after, the progress. */
class BackUpAndSyncProgressScreen : MvpAppCompatFragment(), BackUpAndSyncProgressScreenView {

    private val presenter by moxyPresenter { BackUpAndSyncProgressScreenPresenter() }

    private var binding: BackUpAndSyncProgressBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; a view call after the view is
     * destroyed throws IllegalStateException.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BackUpAndSyncProgressBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * The delay lives in the presenter; this call only starts it once the view is ready.
     */
    override fun initView() = launch { presenter.showProgressDelayed() }

    override fun showLoader() = launch { requireBinding.loader.visibility = View.VISIBLE }

    /**
     * The loader is hidden with GONE so the text takes its place. showLoader never hides the text,
     * so the calls must come loader first, then progress.
     */
    override fun showProgress() = launch {
        requireBinding.loader.visibility = View.GONE
        requireBinding.progressText.visibility = View.VISIBLE
    }
}
