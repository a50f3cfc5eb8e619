/*
 * Hosts two file panes and opens a session in each once a host is picked there. onViewCreated
 * reuses panes the fragment manager restored or adds new ones, and wires each to the shared
 * TransferHandler and to openHost. openHost closes the pane's old session and builds a local,
 * bucket or remote one. Remote ones are connected by PaneConnection, one at a time through
 * NewConnectionFlowQueue. They end in finish, which attaches the session or sends the pane back to
 * its host list. Sessions are closed when another host is opened, on error and in onDestroy.
 */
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
import com.server.auditor.ssh.client.models.Identity
import com.valmenex.termius.libtermius.SshClient
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import hosts.HostType
import sessions.LocalSftpSession
import sessions.S3Storage
import listeners.ClientStateListener
import session.TerminalSession
import types.ConnectionType

/**
 * The SFTP screen: two file panes side by side (tabs pick the one shown on a phone). A pane
 * without a host lists the hosts; the host picked there is opened in that pane: a vault host over
 * SFTP, a folder of this device through the storage access framework, or an Amazon S3 bucket.
 */
class SftpFragment : Fragment() {

    /**
     * Index 0 is the left pane and 1 the right; the index is also passed to each pane's session.
     */
    private val panes = arrayOfNulls<SftpBrowserFragment>(2)
    /**
     * Compares by identity, so the pane returned is the one that isn't asking; it is null while no
     * other pane exists.
     */
    private val transferHandler = TransferHandler { pane -> panes.firstOrNull { it != null && it !== pane } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sftp_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val containers = intArrayOf(R.id.sftp_left_pane, R.id.sftp_right_pane)
        for (index in panes.indices) {
            // After a recreation the fragment manager has restored the panes, so they are reused
            // instead of added twice; the handler and listener are set again either way.
            val existing = childFragmentManager.findFragmentById(containers[index]) as SftpBrowserFragment?
            // A new pane takes its settings before it is added: its view applies them when made.
            val pane = existing ?: SftpBrowserFragment()
            panes[index] = pane
            pane.setTransferHandler(transferHandler)
            // index is captured per pane, so a host picked in the right pane opens in the right
            // pane.
            pane.setHostSelectionListener { host -> openHost(index, host) }
            if (existing == null) {
                pane.setHostListVisible(true)
                childFragmentManager.beginTransaction().replace(containers[index], pane).commit()
            }
        }
        val tabs = view.requireViewById<TabLayout>(R.id.tabLayout)
        tabs.addTab(tabs.newTab().setText(R.string.sftp_left_pane))
        tabs.addTab(tabs.newTab().setText(R.string.sftp_right_pane))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                for (i in containers.indices) {
                    // Hides every pane container but the selected tab's.
                    view.requireViewById<View>(containers[i]).visibility =
                        if (i == tab.position) View.VISIBLE else View.GONE
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /** The panes, left then right. */
    fun getPanes(): List<SftpBrowserFragment> = panes.filterNotNull()

    private fun openHost(index: Int, host: Host) {
        // A pick for a pane not yet made is ignored.
        val pane = panes[index] ?: return
        // The old session is closed and released before the new one is made, whatever type either
        // is.
        pane.sftpSession?.close()
        pane.releaseSftpSession()
        // Bucket hosts are checked first and served by the local session class over an S3 store,
        // rooted at "/".
        if (host is HostBucketWrapper) {
            val session = LocalSftpSession(index, S3Storage(host), "/")
            session.sshConnection = host
            pane.setSftpSession(session)
            return
        }
        if (host.hostType == HostType.local) {
            // A local host's host field holds the folder's URI string.
            val session = LocalSftpSession(index, requireContext(), Uri.parse(host.host))
            session.sshConnection = host
            pane.setSftpSession(session)
            return
        }
        // Progress shows at once; the connection itself waits its turn in NewConnectionFlowQueue.
        pane.showConnectionProgress(null, host.id, dialogs.ProgressDialog.Stage.Connecting, false)
        NewConnectionFlowQueue.startSftpSession { PaneConnection(index, host).connect() }
    }

    /** The session of a pane failed: the pane closes it and lists the hosts again. */
    fun onSftpError(fragment: SftpBrowserFragment, host: Host?) {
        // The error may come from a session thread after the fragment left its activity; then it
        // is dropped.
        val activity = activity ?: return
        activity.runOnUiThread {
            // The fragment may be removed between posting and running.
            if (!isAdded) return@runOnUiThread
            fragment.sftpSession?.close()
            fragment.releaseSftpSession()
            listHosts(fragment)
            // With no host, or no header text, the notice shows an empty name.
            Toast.makeText(requireContext(), getString(R.string.sftp_session_closed, host?.headerText ?: ""),
                Toast.LENGTH_LONG).show()
        }
    }

    /** A pane left without a session (closed, cancelled or failed) lists the hosts again. */
    private fun listHosts(pane: SftpBrowserFragment) {
        pane.hideConnectionProgress()
        pane.resetPath()
        pane.setHostListVisible(true)
    }

    override fun onDestroy() {
        // Closing here ends every pane's connection along with the screen.
        panes.forEach { it?.sftpSession?.close() }
        super.onDestroy()
    }

    /** The terminal session running on the host, where the pane's paths are typed ("put path", "edit in terminal"). */
    private fun runningSession(host: Host): TerminalSession? = SessionManager.getInstance().activeTerminalConnection
        .firstOrNull { it.hostId == host.id }?.let { SessionManager.getInstance().getTerminalSession(it.id.toInt()) }

    /**
     * A pane's SFTP connection to a vault host, made as a terminal's is: its [SshOptions] ask the
     * user through the connection flow (a new host key, which is then stored; a password) and tell
     * it the outcome; [NewConnectionFlowQueue] lets one pane connect at a time; it goes through the
     * host's jump chain or its SSH config's proxy.
     */
    private inner class PaneConnection(private val index: Int, private val host: Host) :
        SshOptions.LibTermiusResultListener, ClientStateListener {
        /**
         * Registers this object as both the result listener and the client-state listener of the
         * options.
         */
        private val options = SshOptions(host, this, 0, false).also { it.setOnClientStateChangedListener(this) }
        @Volatile
        private var failure: String? = null
        @Volatile
        private var opened = false

        fun connect() {
            // With no jump chain or proxy, routeThroughChainOrProxy returns false and the client
            // connects directly; otherwise open runs later from onChainConnected.
            if (!SessionManager.routeThroughChainOrProxy(host, options)) open()
        }

        /**
         * connect() blocks, so it runs on its own thread; opened is set first so a failure
         * reported during it isn't finished twice.
         */
        private fun open() = Thread({
            opened = true
            val client = SshClient(options)
            finish(client, client.connect())
        }, "sftp-connect").start()

        private fun finish(client: SshClient?, connected: Boolean) {
            // Without an activity nothing can be shown, so the client is disconnected and the
            // queue's slot freed here.
            val activity = activity ?: return run {
                client?.disconnect()
                NewConnectionFlowQueue.onFinishSftpConnecting()
            }
            activity.runOnUiThread {
                // The connection flow hears the outcome first, whatever becomes of the pane.
                if (connected) options.onSuccess() else options.onFailed(failure)
                // A pane of a fragment no longer added counts as gone: the client is disconnected
                // instead of attached.
                val pane = panes[index]?.takeIf { isAdded }
                when {
                    pane == null -> client?.disconnect()
                    connected && client != null -> {
                        val session: SftpSession = SftpManager(index, client)
                        session.sshConnection = host
                        // Paths from putPath go to the first running terminal session on the same
                        // host, or nowhere.
                        session.setPathReceiver { path -> runningSession(host)?.write(path) }
                        pane.setSftpSession(session)
                    }
                    else -> listHosts(pane)
                }
            }
        }

        override fun onConnected() {}
        /**
         * Closing the chain on disconnect also ends the jump hosts it went through.
         */
        override fun onDisconnected() = SessionManager.closeChain(options)
        override fun onFailed(code: Int, info: Int, message: String?) {
            failure = message
            SessionManager.closeChain(options)
            // A jump host that failed: the pane's own connection never started.
            if (!opened) finish(null, false)
        }

        /**
         * A chosen identity supplies both username and password; null leaves the options as they
         * are.
         */
        override fun onSetIdentity(identity: Identity?) {
            identity?.let {
                options.setUsername(it.username)
                options.setPassword(it.password)
            }
        }

        /**
         * The queue slot is freed first, since openHost queues a fresh PaneConnection.
         */
        override fun onRetry(sessionId: Int?) {
            NewConnectionFlowQueue.onFinishSftpConnecting()
            openHost(index, host)
        }

        /**
         * Cancel frees the queue slot and returns the pane to its host list.
         */
        override fun onCancel() {
            NewConnectionFlowQueue.onFinishSftpConnecting()
            panes[index]?.let { listHosts(it) }
        }

        override fun onSetPassphrase(passphrase: String?) = options.setPassphrase(passphrase)
        override fun onConnectionTypeSelected(type: ConnectionType?, port: Int, useMosh: Boolean, moshCommand: String?) =
            options.setPort(port)
        override fun onChainConnected(sessionId: Int?, lastHostPort: Int) {
            // Points the options at the connected chain, then the pane's own client opens.
            SessionManager.useChain(options, sessionId, lastHostPort)
            open()
        }
        override fun onStartupSnippetVariablesChanged() {}
    }
}
