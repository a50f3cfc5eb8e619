/*
 * Shows the quick-import promotion with an import button and a retry button, while the presenter
 * decides what is on screen. Views are looked up by id from the kept root on every access rather
 * than through a binding. Only the included header is bound to its binding. initView wires both
 * buttons and asks the presenter for content. The presenter then sets the message, retry
 * visibility and button states through the view methods, and a dismiss event finishes the
 * activity.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.QuickImportContainerBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.views.QuickImportPromoView
import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter
import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter.ViewEvent
import com.server.auditor.ssh.client.widget.ProgressButton
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The quick-import promotion under the quick-import header: import asks the desktop for its hosts;
 * an error can be retried, nothing to import closes the promotion.
 */
class QuickImportDesktopPromoScreen : MvpAppCompatFragment(), QuickImportPromoView {

    private val presenter by moxyPresenter { QuickImportDesktopPromoScreenPresenter() }

    private var root: View? = null
    /**
     * Throws outside the view's lifetime; the look-ups below all go through it, so a late call
     * fails the same way for every view.
     */
    private val requireRoot get() = root ?: throw IllegalStateException()
    /**
     * The non-null assertion makes a missing id fail at the first access instead of later.
     */
    private val message get() = requireRoot.findViewById<TextView>(R.id.promo_message)!!
    private val importButton get() = requireRoot.findViewById<ProgressButton>(R.id.import_button)!!
    private val retryButton get() = requireRoot.findViewById<ProgressButton>(R.id.retry_button)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.quick_import_desktop_promo, container, false)
        QuickImportContainerBinding.bind(view.findViewById(R.id.quick_import_header))
        root = view
        return view
    }

    override fun onDestroyView() {
        root = null
        super.onDestroyView()
    }

    override fun initView() = launch {
        importButton.setOnClickListener { presenter.onImport() }
        retryButton.setOnClickListener {
            presenter.onRetry()
            // Retry always triggers both calls, the retry first and then the delayed reset.
            presenter.onDelayedReset()
        }
        presenter.showContent()
    }

    /**
     * Only the error state shows an indeterminate progress; every other state, the default one
     * included, falls back to the default look.
     */
    private fun ProgressButton.show(state: ProgressButtonState) = when (state) {
        ProgressButtonState.ButtonStateError -> setIndeterminateButtonState()
        else -> setDefaultButtonState()
    }

    override fun setImportButtonState(state: ProgressButtonState) = launch { importButton.show(state) }

    override fun setRetryButtonState(state: ProgressButtonState) = launch { retryButton.show(state) }

    override fun showPromoContent() = launch {
        message.setText(R.string.quick_import_promo_message)
        retryButton.visibility = View.GONE
    }

    override fun showErrorState() = launch { retryButton.visibility = View.VISIBLE }

    /**
     * A custom error replaces the message with the event's text and shows retry. Secondary only
     * hides retry and keeps the message. Dismiss finishes the activity without setting a result.
     */
    override fun showEvent(event: ViewEvent) = launch {
        when (event) {
            is ViewEvent.CustomError -> {
                message.text = event.errorMessage
                retryButton.visibility = View.VISIBLE
            }
            ViewEvent.ShowPromoPrimary -> message.setText(R.string.quick_import_primary)
            ViewEvent.ShowPromoSecondary -> retryButton.visibility = View.GONE
            ViewEvent.ShowPromoDismiss -> requireActivity().finish()
        }
    }
}
