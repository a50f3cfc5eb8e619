package com.valmenex.termius.libtermius.wrappers

import app.sync.identity.KnownHostsSaver
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import core.App
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.common.util.net.SshdSocketAddress
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sshserver.LoopbackSshServer
import java.net.ServerSocket

/**
 * A host whose SSH config names a proxy is reached through it. The SOCKS5 proxy here is a real one:
 * an SSH client's dynamic forwarding through a second loopback server.
 */
@RunWith(RobolectricTestRunner::class)
class ProxyConnectionTest {

    private val server = LoopbackSshServer().start()
    private val proxyServer = LoopbackSshServer().start()
    private val proxyClient: SshClient = SshClient.setUpDefaultClient().apply {
        serverKeyVerifier = AcceptAllServerKeyVerifier.INSTANCE
        start()
    }
    private lateinit var ui: TerminalFlow

    @Before
    fun setUp() {
        FreshData.reset()
        ui = TerminalFlow()
        KnownHostsSaver.save(KnownHostsDBModel("[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(server.hostKey)))
    }

    @After
    fun tearDown() {
        ui.resetSessions()
        proxyClient.stop()
        proxyServer.close()
        server.close()
    }

    private fun socksProxy(): Int {
        val session: ClientSession = proxyClient.connect(proxyServer.username, LoopbackSshServer.HOST, proxyServer.port)
            .verify(10000).session
        session.addPasswordIdentity(proxyServer.password)
        session.auth().verify(10000)
        return session.startDynamicPortForwarding(SshdSocketAddress(LoopbackSshServer.HOST, 0)).port
    }

    private fun hostBehindProxy(proxyPort: Int) = ui.host(server).also { host ->
        val app = App.getInstance()
        val proxyId = app.proxyDBAdapter.putItem(ProxyDBModel("socks", LoopbackSshServer.HOST, proxyPort, null))
        val config = app.sshConfigDBAdapter.getItemByLocalId(host.sshProperties!!.dbId!!)!!.apply { setProxyId(proxyId) }
        app.sshConfigDBAdapter.editByLocalId(host.sshProperties!!.dbId!!, config.toContentValues())
    }

    @Test
    fun hostConnectsThroughItsSocksProxy() {
        ui.open(
            App.getInstance().hostRepository.findHostById(hostBehindProxy(socksProxy()).id)!!)

        val terminal = ui.started(ui.main, TerminalActivity::class.java)
        ui.type(terminal, "echo proxied-\$((3*3))")
        ui.awaitOutput(terminal, "proxied-9")
    }

    @Test
    fun proxyThatIsDownFailsTheConnection() {
        val closedPort = ServerSocket(0).use { it.localPort }
        ui.open(
            App.getInstance().hostRepository.findHostById(hostBehindProxy(closedPort).id)!!)

        val failure = ui.step(ui.flow(), ConnectionFlowStep.HostStep::class.java)
        assertTrue(failure.message, failure.message.contains("refused", ignoreCase = true))
    }
}
