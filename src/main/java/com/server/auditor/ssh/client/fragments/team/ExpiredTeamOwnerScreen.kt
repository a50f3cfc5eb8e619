/*
 * Fills the owner's notice from presenter calls on the LoginFormView contract. showLoading and
 * hideLoading toggle the progress bar, showPasswordError writes the owner's name, showEmailError
 * opens a page, and closeForm finishes the activity. The action button asks the presenter to clear
 * the session and then to open the renewal link. refreshView(true) is requested once the view
 * exists.
 */
package com.server.auditor.ssh.client.fragments.team

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ExpiredTeamOwnerBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.LoginFormView
import com.server.auditor.ssh.client.presenters.team.ExpiredTeamOwnerPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Tells the team owner that the team's subscription expired: who the owner is, the renewal page,
 * and close.
 */
class ExpiredTeamOwnerScreen : MvpAppCompatFragment(), LoginFormView {

    private val presenter by moxyPresenter { ExpiredTeamOwnerPresenter() }

    private var binding: ExpiredTeamOwnerBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ExpiredTeamOwnerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBinding.actionButton.setOnClickListener {
            presenter.clearSession()
            // clearSession is called first, so the session is cleared before the renewal page is
            // requested.
            presenter.openUrl(getString(R.string.expired_team_renew_link))
        }
        requireBinding.closeButton.setOnClickListener { presenter.hideProgress() }
        presenter.refreshView(true)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun showLoading() = launch { requireBinding.progress.visibility = View.VISIBLE }

    /**
     * GONE rather than INVISIBLE gives the bar's space back to the layout.
     */
    override fun hideLoading() = launch { requireBinding.progress.visibility = View.GONE }

    /** The owner's name, shown once the owner acts. */
    override fun showPasswordError(messageErrorId: String?) = launch {
        // A null name still shows the sentence, with an empty string where the name goes.
        requireBinding.ownerName.text = getString(R.string.expired_team_owner_signed_in, messageErrorId ?: "")
    }

    /** The page to open. */
    override fun showEmailError(messageErrorId: String) = launch {
        // Uri.parse does not validate the string, and startActivity throws
        // ActivityNotFoundException if no app handles the view intent.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(messageErrorId)))
    }

    override fun closeForm() = launch { requireActivity().finish() }
}
