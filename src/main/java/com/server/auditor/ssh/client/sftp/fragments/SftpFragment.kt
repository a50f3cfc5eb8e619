package com.server.auditor.ssh.client.sftp.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.SftpSession
import com.server.auditor.ssh.client.sftp.TransferHandler
import com.valmenex.termius.libtermius.AuthInteractiveRequest
import com.valmenex.termius.libtermius.KeyboardInteractiveRequest
import com.valmenex.termius.libtermius.KnownhostAlias
import com.valmenex.termius.libtermius.KnownhostsRequest
import com.valmenex.termius.libtermius.ProxyOptions
import com.valmenex.termius.libtermius.SignRequest
import com.valmenex.termius.libtermius.SshClient
import com.valmenex.termius.libtermius.SshSessionInfo
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import core.App
import hosts.HostType
import sessions.LocalSftpSession
import sessions.S3Storage
import java.nio.charset.StandardCharsets

/**
 * The SFTP screen: two file panes side by side (tabs pick the one shown on a phone). A pane
 * without a host lists the hosts; the host picked there is opened in that pane: a vault host over
 * SFTP, a folder of this device through the storage access framework, or an Amazon S3 bucket.
 */
class SftpFragment : Fragment() {

    private val panes = arrayOfNulls<SftpBrowserFragment>(2)
    private val transferHandler = TransferHandler { pane -> panes.firstOrNull { it != null && it !== pane } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sftp_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val containers = intArrayOf(R.id.sftp_left_pane, R.id.sftp_right_pane)
        for (index in panes.indices) {
            val existing = childFragmentManager.findFragmentById(containers[index]) as SftpBrowserFragment?
            // A new pane takes its settings before it is added: its view applies them when made.
            val pane = existing ?: SftpBrowserFragment()
            panes[index] = pane
            pane.setTransferHandler(transferHandler)
            pane.setHostSelectionListener { host -> openHost(index, host) }
            if (existing == null) {
                pane.setHostListVisible(true)
                childFragmentManager.beginTransaction().replace(containers[index], pane).commit()
            }
        }
        val tabs = view.requireViewById<TabLayout>(R.id.tabLayout)
        tabs.addTab(tabs.newTab().setText(R.string.sftp_left_pane))
        tabs.addTab(tabs.newTab().setText(R.string.sftp_right_pane))
    }

    /** The panes, left then right. */
    fun getPanes(): List<SftpBrowserFragment> = panes.filterNotNull()

    private fun openHost(index: Int, host: Host) {
        val pane = panes[index] ?: return
        pane.sftpSession?.close()
        pane.releaseSftpSession()
        if (host is HostBucketWrapper) {
            val session = LocalSftpSession(index, S3Storage(host), "/")
            session.sshConnection = host
            pane.setSftpSession(session)
            return
        }
        if (host.hostType == HostType.local) {
            val session = LocalSftpSession(index, requireContext(), Uri.parse(host.host))
            session.sshConnection = host
            pane.setSftpSession(session)
            return
        }
        val properties = host.safeSshProperties
        pane.showConnectionProgress(null, host.id, dialogs.ProgressDialog.Stage.Connecting, false)
        Thread({
            val client = SshClient(Options(host))
            val connected = client.connect()
            val activity = activity ?: return@Thread
            activity.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                if (connected) {
                    val session: SftpSession = SftpManager(index, client)
                    session.sshConnection = host
                    pane.setSftpSession(session)
                } else {
                    pane.hideConnectionProgress()
                    Toast.makeText(requireContext(), getString(R.string.sftp_connect_failed, properties.user ?: "",
                        host.host), Toast.LENGTH_LONG).show()
                }
            }
        }, "sftp-connect").start()
    }

    /** The session of a pane failed: the pane closes it and lists the hosts again. */
    fun onSftpError(fragment: SftpBrowserFragment, host: Host?) {
        val activity = activity ?: return
        activity.runOnUiThread {
            if (!isAdded) return@runOnUiThread
            fragment.sftpSession?.close()
            fragment.releaseSftpSession()
            fragment.resetPath()
            fragment.setHostListVisible(true)
            Toast.makeText(requireContext(), getString(R.string.sftp_session_closed, host?.headerText ?: ""),
                Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        panes.forEach { it?.sftpSession?.close() }
        super.onDestroy()
    }

    /** The connection values of a vault host; a host key not seen before is trusted. */
    private class Options(private val host: Host) : SshClient.ISshOptions {
        private val properties = host.safeSshProperties

        override fun getEnvironmentVariables(): Map<String, String> = emptyMap()
        override fun enableLogging() = false
        override fun autoDisconnect() = false
        override fun getPort() = properties.port ?: 22
        override fun getProxyOptions(): ProxyOptions? = null
        override fun getAddressType() = 0
        override fun showSessionInfo() = false
        override fun getHost(): String = host.host
        override fun getUsername(): String? = properties.user
        override fun getPassword(): String? = properties.password
        override fun getPassphrase(): String? = properties.sshKey?.passphrase
        override fun getPrivateKey(): String? = properties.sshKey?.privateKey
        override fun getPublicKey(): String? = null
        override fun getKeepaliveInterval() = 0
        override fun getKeepaliveWantReply() = 0
        override fun getKnownhosts(): Array<String> = App.getInstance().knownHosts
        override fun getKnownhostAlias(): KnownhostAlias? = null
        override fun encodeMessage(bytes: ByteArray) = String(bytes, StandardCharsets.UTF_8)
        override fun onConnect() {}
        override fun onDisconnect() {}
        override fun onError(errorType: Int, errorCode: Int, errorMessage: String?) {}
        override fun onLogMessage(level: Int, type: Int, message: String?) {}
        override fun onAuthInfo(type: Int, state: Int) {}
        override fun onAuthInteractive(request: AuthInteractiveRequest) = request.cancel()
        override fun onSignRequest(request: SignRequest) {}
        override fun onDisconnectMessageReceived(reason: Int, message: String?, lang: String?) {}
        override fun onSessionInfo(info: SshSessionInfo?) {}
        override fun onKnownhostsRequest(request: KnownhostsRequest) {
            if (request.checkResult == KnownhostsRequest.CHECK_MISMATCH) request.cancel() else request.resolve()
        }
        override fun onKeyboardInteractive(request: KeyboardInteractiveRequest) {}
    }
}
