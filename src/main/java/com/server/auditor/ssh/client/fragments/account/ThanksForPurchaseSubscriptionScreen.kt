/*
 * After a purchase this fragment shows a status line and a Done button. Tapping Done asks the
 * presenter to check the subscription, and the presenter answers through showPurchaseState or
 * closeScreen.
 */
package com.server.auditor.ssh.client.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.binding.ThanksForPurchaseSubscriptionBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.ThanksForPurchaseSubscriptionView
import com.server.auditor.ssh.client.presenters.account.ThanksForPurchaseSubscriptionPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Thanks the user for a purchase; Done closes it once the subscription is active. */
class ThanksForPurchaseSubscriptionScreen : MvpAppCompatFragment(), ThanksForPurchaseSubscriptionView {

    /**
     * Moxy keeps this presenter across configuration changes and attaches the fragment as its
     * view. That is how initView and the other view calls reach this class.
     */
    private val presenter by moxyPresenter { ThanksForPurchaseSubscriptionPresenter() }

    private var binding: ThanksForPurchaseSubscriptionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * IllegalStateException.
     */
    private val requireBinding: ThanksForPurchaseSubscriptionBinding
        get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ThanksForPurchaseSubscriptionBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() = launch {
        requireBinding.doneButton.setOnClickListener { presenter.checkSubscriptionStatus() }
    }

    /**
     * The text is always the not-completed message and only its visibility follows the flag:
     * purchased=true hides it, false shows it.
     */
    override fun showPurchaseState(purchased: Boolean) = launch {
        requireBinding.statusText.isVisible = !purchased
        requireBinding.statusText.setText(R.string.thanks_for_purchase_not_completed)
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun closeScreen() = launch {
        requireActivity().finish()
    }
}
