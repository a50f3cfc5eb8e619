/*
 * Checks connecting to a target host through a jump host, using two loopback SSH servers started
 * with each test instance. A chain row links the target's SSH config to the jump host's id.
 * Opening the target then either reaches its shell through the jump or fails with the jump's
 * error. After exit, HostChainConnector's private chains map is read by reflection to see that the
 * jump connection closes.
 */
package com.valmenex.termius.libtermius.wrappers

import app.sync.identity.KnownHostsSaver
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.ChainHostDBModel
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import core.App
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sshserver.LoopbackSshServer

/** A host behind a jump host is reached through it; its host key is checked under its own address. */
@RunWith(RobolectricTestRunner::class)
class HostChainTest {

    /**
     * Started in the constructor; JUnit builds a new instance per test, so each test gets fresh
     * servers, which tearDown closes.
     */
    private val jump = LoopbackSshServer(username = "hop", password = "hop-secret").start()
    private val target = LoopbackSshServer().start()
    private lateinit var ui: TerminalFlow

    @Before
    fun setUp() {
        FreshData.reset()
        ui = TerminalFlow()
    }

    @After
    fun tearDown() {
        ui.resetSessions()
        jump.close()
        target.close()
    }

    /**
     * Saves the server's key as known under "[host]:port", so neither hop asks about a
     * fingerprint.
     */
    private fun know(server: LoopbackSshServer) = KnownHostsSaver.save(KnownHostsDBModel(
        "[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(server.hostKey)))

    @Test
    fun hostWithAJumpChainConnectsThroughTheJumpHost() {
        know(jump)
        know(target)
        val jumpHost = ui.host(jump)
        val targetHost = ui.host(target)
        // Chains are stored against the SSH config's local id, not the host's, hence the lookup
        // through the host row.
        val targetConfig = App.getInstance().hostDBAdapter.getItemByLocalId(targetHost.id)!!.sshConfigId!!
        App.getInstance().chainHostsDBAdapter.putItem(ChainHostDBModel(targetConfig, listOf(jumpHost.id)))

        ui.open(targetHost)

        val terminal = ui.started(ui.main, TerminalActivity::class.java)
        ui.type(terminal, "echo through-\$((1+1))")
        ui.awaitOutput(terminal, "through-2")

        // Leaving the shell closes the jump host's connection too: its forwarded port goes away.
        ui.type(terminal, "exit")
        ui.await("the session to end") { SessionManager.getInstance().activeTerminalConnection.isEmpty() }
        // chains is a private static field read by reflection; the cast to Map is only used to
        // check that it is empty.
        val chains = HostChainConnector::class.java.getDeclaredField("chains").apply { isAccessible = true }
            .get(null) as Map<*, *>
        ui.await("the chain to close") { chains.isEmpty() }
    }

    @Test
    fun failingJumpHostFailsTheConnectionWithItsError() {
        know(target)
        val jumpHost = ui.host(jump)
        // Closed after its host row is saved, so the first hop is refused while the target still
        // listens.
        jump.close()
        val targetHost = ui.host(target)
        val targetConfig = App.getInstance().hostDBAdapter.getItemByLocalId(targetHost.id)!!.sshConfigId!!
        App.getInstance().chainHostsDBAdapter.putItem(ChainHostDBModel(targetConfig, listOf(jumpHost.id)))

        ui.open(targetHost)

        // The error is the jump host's (the target itself is up).
        val failure = ui.step(ui.flow(), ConnectionFlowStep.HostStep::class.java)
        // The failure message is passed as the assertion text, so a mismatch shows it; the check
        // is that it begins with the address followed by ": ".
        assertTrue(failure.message, failure.message.startsWith("${LoopbackSshServer.HOST}: "))
    }
}
