/*
 * Fills a notice screen from presenter calls on the SurveyMessageView contract. showInfoMessage
 * writes into the name field, showErrorMessage writes into the e-mail field, and closeScreen
 * finishes the activity. As soon as the view exists, the screen asks the presenter for the
 * member's data through showMemberInfo.
 */
package com.server.auditor.ssh.client.fragments.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ExpiredTeamMemberBinding
import com.server.auditor.ssh.client.contracts.SurveyMessageView
import com.server.auditor.ssh.client.presenters.team.ExpiredTeamMemberPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Tells a team member that the team's subscription expired: their name and e-mail, and close. */
class ExpiredTeamMemberScreen : MvpAppCompatFragment(), SurveyMessageView {

    private val presenter by moxyPresenter { ExpiredTeamMemberPresenter() }

    private var binding: ExpiredTeamMemberBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ExpiredTeamMemberBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The close button reports to the presenter through hideProgress, and this view's own
        // hideProgress does nothing. What follows the tap is decided by the presenter.
        requireBinding.closeButton.setOnClickListener { presenter.hideProgress() }
        presenter.showMemberInfo()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun showInfoMessage(message: String) = launch { requireBinding.userName.text = message }

    override fun showErrorMessage(message: String) = launch { requireBinding.userEmail.text = message }

    override fun hideProgress() = Unit

    override fun hideKeyboard() = Unit

    override fun closeScreen() = launch { requireActivity().finish() }
}
