/*
 * Shows a promotion in stages: a loading indicator, then the promotion itself, then on request its
 * details. onViewCreated wires the buttons and asks the presenter to show the promotion. The
 * presenter answers through showLoading, showPromotion and showPromotionDetails, each run inside
 * launch against the current binding. Close finishes the hosting activity without setting a
 * result.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.MultikeyPromotionBinding
import com.server.auditor.ssh.client.contracts.MultikeyPromotionView
import com.server.auditor.ssh.client.presenters.MultikeyPromotionPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Promotes using several keys for one host; "learn more" shows the details. */
class MultikeyPromotionScreen : MvpAppCompatFragment(), MultikeyPromotionView {

    private val presenter by moxyPresenter { MultikeyPromotionPresenter() }

    private var binding: MultikeyPromotionBinding? = null
    /**
     * Throws when called outside the view's lifetime, so presenter calls must arrive only while
     * the view exists.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MultikeyPromotionBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBinding.detailsButton.setOnClickListener { presenter.showPromotionDetails() }
        requireBinding.closeButton.setOnClickListener { requireActivity().finish() }
        presenter.showPromotion()
    }

    override fun onDestroyView() {
        // The binding is cleared before the superclass call, so a late view call throws rather
        // than touching the destroyed layout.
        binding = null
        super.onDestroyView()
    }

    override fun showLoading() = launch { requireBinding.progress.visibility = View.VISIBLE }

    override fun showPromotion() = launch {
        requireBinding.progress.visibility = View.GONE
        requireBinding.promotion.visibility = View.VISIBLE
    }

    override fun showPromotionDetails() = launch {
        // The details button is hidden once the details are shown, so they can be asked for only
        // once per view.
        requireBinding.details.visibility = View.VISIBLE
        requireBinding.detailsButton.visibility = View.GONE
    }
}
