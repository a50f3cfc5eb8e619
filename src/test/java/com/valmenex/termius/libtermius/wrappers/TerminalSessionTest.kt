package com.valmenex.termius.libtermius.wrappers

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import core.App
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sshserver.LoopbackSshServer

/**
 * Connecting to a saved host from the main window: the connection flow asks what it needs, the
 * terminal screen shows the shell and sends what is typed.
 */
@RunWith(RobolectricTestRunner::class)
class TerminalSessionTest {

    private val server = LoopbackSshServer().start()
    private lateinit var ui: TerminalFlow

    @Before
    fun setUp() {
        FreshData.reset()
        ui = TerminalFlow()
    }

    @After
    fun tearDown() = server.close()

    private fun knowHostKey(key: java.security.PublicKey = server.hostKey) {
        app.sync.identity.KnownHostsSaver.save(com.server.auditor.ssh.client.database.models.KnownHostsDBModel(
            "[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(key)))
    }

    @Test
    fun newHostKeyIsAcceptedAndStoredThenPasswordLoginShowsTheShell() {
        TerminalConnectionManager.enqueueStartTerminalSession(ui.host(server))

        val flow = ui.flow()
        val fingerprint = ui.step(flow, ConnectionFlowStep.FingerprintStep::class.java)
        assertEquals(KeyUtils.getFingerPrint(server.hostKey), fingerprint.fingerprint)
        assertEquals("${LoopbackSshServer.HOST}:${server.port}", fingerprint.hostName)
        ui.click(flow, R.id.accept_button)

        val terminal = ui.started(flow, TerminalActivity::class.java)
        ui.assertFlowClosed(flow)
        ui.type(terminal, "echo hello-\$((6*7))")
        ui.awaitOutput(terminal, "hello-42")
        assertEquals(listOf("[${LoopbackSshServer.HOST}]:${server.port} ${PublicKeyEntry.toString(server.hostKey)}"),
            App.getInstance().knownHosts.toList())
    }
}
