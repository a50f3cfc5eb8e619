/*
 * Shows which account to add to the authenticator app and links to the app's store page. The
 * presenter, made from the required token argument, calls back showToken, hideProgress and
 * showPairingScreen. initView wires the install button to the presenter, then asks it for the
 * token and to hide the progress bar.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.InstallAuthyView
import com.server.auditor.ssh.client.presenters.InstallAuthyPresenter
import coroutines.CoroutineViewHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.SnackbarHelper

/**
 * "Get the authenticator app", opened from the two-factor code step: names the account ([token]
 * argument: its e-mail) to add to the app and opens the app's page; Back returns to the code step.
 */
class InstallAuthyScreen : MvpAppCompatFragment(R.layout.install_authy), InstallAuthyView {

    /**
     * requireArguments and the !! throw when the screen opens without arguments or without the
     * token string; LoginRequireTwoFactorCodeScreen passes the account's e-mail as the token.
     */
    private val presenter by moxyPresenter { InstallAuthyPresenter(requireArguments().getString("token")!!) }

    override fun initView() {
        CoroutineViewHelper.launch(this) {
            requireView().requireViewById<View>(R.id.install_button).setOnClickListener { presenter.showPairingScreen() }
            presenter.showAuthyToken()
            presenter.hideProgress()
        }
    }

    override fun showToken(token: String) {
        CoroutineViewHelper.launch(this) {
            requireView().requireViewById<TextView>(R.id.token_text).text = getString(R.string.install_authy_token, token)
        }
    }

    override fun hideProgress() {
        CoroutineViewHelper.launch(this) { requireView().requireViewById<View>(R.id.progress).isVisible = false }
    }

    override fun showPairingScreen() {
        CoroutineViewHelper.launch(this) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.install_authy_store_url)))
            // When no app can open the store link, an error snackbar is shown instead of leaving
            // the screen.
            if (intent.resolveActivity(requireActivity().packageManager) != null) startActivity(intent)
            else SnackbarHelper.makeError(requireContext(), requireView(), getString(R.string.message_could_not_open_browser), 0).show()
        }
    }
}
