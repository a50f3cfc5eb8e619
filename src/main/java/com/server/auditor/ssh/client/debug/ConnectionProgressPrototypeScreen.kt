/*
 * Shows the connection-progress prototype as a fragment. Each button click is forwarded to the
 * presenter, and the presenter's show calls come back here to set the stage text and the progress
 * indicator through one helper. The binding exists only between onCreateView and onDestroyView,
 * and every view access goes through requireBinding.
 */
package com.server.auditor.ssh.client.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.binding.ConnectionProgressPrototypeBinding
import com.server.auditor.ssh.client.R
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** A prototype of the connection's progress: one button per stage, the stage shown above them. */
class ConnectionProgressPrototypeScreen : MvpAppCompatFragment(), ConnectionProgressPrototypeView {

    /**
     * Obtained through Moxy's delegate rather than constructed directly, so Moxy, not this
     * fragment, decides how long the presenter lives.
     */
    private val presenter by moxyPresenter { ConnectionProgressPrototypePresenter() }

    private var binding: ConnectionProgressPrototypeBinding? = null
    /**
     * Throws IllegalStateException when used while no view exists, before onCreateView or after
     * onDestroyView.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConnectionProgressPrototypeBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed layout.
        binding = null
        super.onDestroyView()
    }

    override fun initView() = launch {
        with(requireBinding) {
            // Each button only forwards to the presenter; what is shown comes back through the
            // show methods below.
            connectingButton.setOnClickListener { presenter.onConnectingProgressClicked() }
            hostKeyButton.setOnClickListener { presenter.onHostKeyVerificationClicked() }
            passwordButton.setOnClickListener { presenter.onPasswordRequestClicked() }
            passphraseButton.setOnClickListener { presenter.onPassphraseRequestClicked() }
            errorButton.setOnClickListener { presenter.onConnectionErrorClicked() }
            successButton.setOnClickListener { presenter.onConnectionSuccessClicked() }
            hostChainButton.setOnClickListener { presenter.onHostChainProgressClicked() }
            reconnectButton.setOnClickListener { presenter.onReconnectProgressClicked() }
            closeButton.setOnClickListener { presenter.onCloseClicked() }
        }
    }

    /**
     * Sets the stage text and shows the progress indicator only while inProgress is true.
     * Connecting, host chain and reconnect pass true; the rest pass false, which hides the
     * indicator with GONE so it takes no space.
     */
    private fun showStage(@StringRes text: Int, inProgress: Boolean) = launch {
        requireBinding.stage.setText(text)
        requireBinding.progress.visibility = if (inProgress) View.VISIBLE else View.GONE
    }

    override fun showConnectingProgress() = showStage(R.string.prototype_connecting, true)

    override fun showHostKeyVerification() = showStage(R.string.prototype_host_key, false)

    override fun showPasswordRequest() = showStage(R.string.prototype_password, false)

    override fun showPassphraseRequest() = showStage(R.string.prototype_passphrase, false)

    override fun showConnectionError() = showStage(R.string.prototype_error, false)

    override fun showConnectionSuccess() = showStage(R.string.prototype_success, false)

    override fun showHostChainProgress() = showStage(R.string.prototype_host_chain, true)

    override fun showReconnectProgress() = showStage(R.string.prototype_reconnect, true)

    override fun closeScreen() = launch {
        // Removes this fragment from the manager that holds it, which takes the prototype off the
        // screen.
        parentFragmentManager.beginTransaction().remove(this@ConnectionProgressPrototypeScreen).commit()
    }
}
