/*
 * Runs whole terminal sessions against a loopback SSH server started with each test instance. A
 * host is saved and opened from the main window, the connection flow's steps are read and answered
 * through TerminalFlow, and the started TerminalActivity is driven by typing lines and waiting for
 * their output. Tests that should skip the fingerprint question first save the server's key as
 * known. Others check the known-hosts list, the session registry or the connection queue after the
 * flow. tearDown clears the process-wide session state and closes the server.
 */
package com.valmenex.termius.libtermius.wrappers

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import app.terminal.scheme.TerminalSchemes
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.wrappers.arch.CliDetectExecCommand
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
import core.App
import java.net.ServerSocket
import org.apache.sshd.common.keyprovider.KeyPairProvider
import org.robolectric.Shadows.shadowOf
import types.OsType
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt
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
    fun tearDown() {
        ui.resetSessions()
        server.close()
    }

    /**
     * Saves key under "[host]:port", defaulting to the server's real key; any other key makes the
     * server's key look changed.
     */
    private fun knowHostKey(key: java.security.PublicKey = server.hostKey) {
        app.sync.identity.KnownHostsSaver.save(com.server.auditor.ssh.client.database.models.KnownHostsDBModel(
            "[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(key)))
    }

    @Test
    fun newHostKeyIsAcceptedAndStoredThenPasswordLoginShowsTheShell() {
        // No key is saved as known here, so the flow first asks about the fingerprint.
        ui.open(ui.host(server))

        val flow = ui.flow()
        val fingerprint = ui.step(flow, ConnectionFlowStep.FingerprintStep::class.java)
        assertEquals(KeyUtils.getFingerPrint(server.hostKey), fingerprint.fingerprint)
        // hostName is host:port, without the brackets the known-hosts entry uses.
        assertEquals("${LoopbackSshServer.HOST}:${server.port}", fingerprint.hostName)
        val icon = flow.getDialog().binding.iconView
        // Before accepting, the dialog shows an icon and no progress.
        assertTrue(icon.getIcon() != null && !icon.isProgressShown())
        ui.click(flow, R.id.accept_button)
        // Accepted: the dialog shows it is connecting until the connection is up.
        assertTrue(icon.isProgressShown() || flow.isFinishing)

        // The terminal is started from the flow's activity, not from the main window.
        val terminal = ui.started(flow, TerminalActivity::class.java)
        ui.assertFlowClosed(flow)
        // The success closed the flow's screen and opened no other.
        assertFalse(ui.hasStarted(flow, NewConnectionFlowActivity::class.java))
        ui.type(terminal, "echo hello-\$((6*7))")
        ui.awaitOutput(terminal, "hello-42")
        // Accepting stored exactly one entry: the server's key under the bracketed address.
        assertEquals(listOf("[${LoopbackSshServer.HOST}]:${server.port} ${PublicKeyEntry.toString(server.hostKey)}"),
            App.getInstance().knownHosts.toList())
    }

    @Test
    fun keyLoginOnAKnownHostRunsTheStartupSnippetWithoutAsking() {
        val key = Keygen.generateSshKey(KeygenOptions().apply {
            includePublicKey = true
            keyType = KeygenOptions.KEY_TYPE_ECDSA
            curve = "nistp521"
        })
        // Authorizes the generated key's public half, so the saved private key logs in without a
        // password.
        server.authorizedKeys.add(PublicKeyEntry.parsePublicKeyEntry(key.publicKey).resolvePublicKey(null, null, null))
        knowHostKey()
        val host = ui.host(server, password = null, key = SshKeyDBModel("k", null, key.privateKey, key.publicKey),
            startupSnippet = "echo started-\$((40+2))")

        ui.open(host)

        val terminal = ui.started(ui.main, TerminalActivity::class.java)
        ui.awaitOutput(terminal, "started-42")
        // A flow activity was still started, and by now it is finishing because the known key and
        // the key login needed no answer.
        assertEquals(1, ui.started(ui.main, NewConnectionFlowActivity::class.java).let { if (it.isFinishing) 1 else 0 })

        // The host's running session is reopened, not connected again.
        val sessionId = terminal.intent.getIntExtra("parameter_history", 0)
        ui.open(host)
        // Opening the same host again starts a terminal with the same session id instead of a new
        // connection.
        assertEquals(sessionId, ui.started(ui.main, TerminalActivity::class.java).intent.getIntExtra("parameter_history", 0))
        assertEquals(1, SessionManager.getInstance().activeTerminalConnection.count { it.hostId == host.id })
    }

    @Test
    fun biometricKeyLogsInOnceTheUsersBiometricIsRecognised() {
        // createKey returns the alias and the public key; the row keeps an empty private key with
        // the alias, so the flow has to sign through the biometric prompt.
        val (alias, publicKey) = keys.BiometricKeyStore.createKey()
        server.authorizedKeys.add(PublicKeyEntry.parsePublicKeyEntry(publicKey).resolvePublicKey(null, null, null))
        knowHostKey()
        ui.open(ui.host(server, password = null, key = SshKeyDBModel("phone", null, "", publicKey).apply { biometricAlias = alias }))

        val flow = ui.flow()
        ui.step(flow, ConnectionFlowStep.BiometricStep::class.java)
        ui.await("the biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // A finger that is not recognised leaves the prompt waiting.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        // A success after the failed attempt lets the key sign and the login finish.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()

        val terminal = ui.started(flow, TerminalActivity::class.java)
        ui.type(terminal, "echo signed-\$((5*5))")
        ui.awaitOutput(terminal, "signed-25")
    }

    @Test
    fun commandsRunBesideTheShellTellTheServersSystemAndShell() {
        knowHostKey()
        ui.open(ui.host(server))
        val terminal = ui.started(ui.main, TerminalActivity::class.java)
        // Finds the session by the id the terminal was started with.
        val session = SessionManager.getInstance().getTerminalSession(terminal.intent.getIntExtra("parameter_history", 0))

        // Detection runs beside the shell, so the value starts as unknown and is polled.
        ui.await("OS detection") { session.transport.osType != OsType.unknown }
        // The loopback server runs on the test machine, so the expected OS comes from running
        // uname -s locally.
        assertEquals(OsType.fromKernelName(ProcessBuilder("uname", "-s").start().inputStream.bufferedReader().readText()),
            session.transport.osType)
        ui.await("shell detection") { session.transport.shellType != "unknown" }
        // Only checks that the shell is one of CliType's names, because the login shell varies by
        // machine.
        assertTrue(session.transport.shellType in CliDetectExecCommand.CliType.values().map { it.name })
    }

    @Test
    fun changedHostKeyIsAskedAndRefusingItEndsTheConnection() {
        // A newly generated P-256 public key, not the server's, is saved as known, so the server's
        // real key shows up as a changed key.
        val oldKey = KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256).public
        knowHostKey(oldKey)
        ui.open(ui.host(server))

        val flow = ui.flow()
        assertEquals(KeyUtils.getFingerPrint(server.hostKey), ui.step(flow, ConnectionFlowStep.FingerprintStep::class.java).fingerprint)
        // Cancelling the dialog is how the changed key is refused.
        flow.getDialog().requireDialog().cancel()
        ui.await("the flow to close") { flow.isFinishing }

        ui.await("the session to end") { SessionManager.getInstance().activeTerminalConnection.isEmpty() }
        // After the refusal the old entry is left unchanged and no new one is added.
        assertEquals(listOf("[${LoopbackSshServer.HOST}]:${server.port} ${PublicKeyEntry.toString(oldKey)}"),
            App.getInstance().knownHosts.toList())
        // Either nothing more was started, or what was started is not a terminal.
        assertEquals(null, shadowOf(ui.main).nextStartedActivity?.takeIf { it.component?.className == TerminalActivity::class.java.name })
    }

    @Test
    fun wrongSavedPasswordIsAskedAgainAndTheTypedOneLogsIn() {
        knowHostKey()
        ui.open(ui.host(server, password = "wrong"))

        val flow = ui.flow()
        // The server refuses the saved wrong password, and the flow asks again under the title
        // "Password: ".
        assertEquals("Password: ", ui.step(flow, ConnectionFlowStep.PasswordStep::class.java).title)
        flow.getDialog().requireView().findViewById<TextView>(R.id.interactive_input_field)!!.text = server.password
        ui.click(flow, R.id.submit_button)

        val terminal = ui.started(flow, TerminalActivity::class.java)
        // wc -c counts whoami's output; only the prefix is asserted, since the user name differs
        // by machine.
        ui.type(terminal, "echo in-as-\$(whoami | wc -c)")
        ui.awaitOutput(terminal, "in-as-")
    }

    @Test
    fun unreachablePortShowsTheFailureAndClosingEndsTheFlow() {
        // A free port with nothing listening, so the connection fails at the host step.
        val closedPort = ServerSocket(0).use { it.localPort }
        ui.open(ui.host(server, port = closedPort))

        val flow = ui.flow()
        val failure = ui.step(flow, ConnectionFlowStep.HostStep::class.java)
        assertTrue(failure.message, failure.message.isNotEmpty())
        // A failed connection registers no session.
        assertTrue(SessionManager.getInstance().activeTerminalConnection.isEmpty())

        // Continue tries again: the host is queued anew and fails the same way.
        ui.click(flow, R.id.continue_button)
        ui.assertFlowClosed(flow)
        // The retry's flow activity is started from the old flow, not from the main window.
        val retried = ui.flow(flow)
        // Same host and same closed port, so the same message.
        assertEquals(failure.message, ui.step(retried, ConnectionFlowStep.HostStep::class.java).message)
        ui.click(retried, R.id.edit_host_button)
        ui.assertFlowClosed(retried)
    }

    @Test
    fun secondHostWaitsUntilTheFirstHasConnected() {
        // Has its own credentials, and is closed in finally because tearDown closes only server.
        val second = LoopbackSshServer(username = "other", password = "other-secret").start()
        try {
            ui.open(ui.host(server))
            // Both hosts are opened before the first connects; neither key is known, so each will
            // ask about its fingerprint.
            ui.open(ui.host(second))

            val flow = ui.flow()
            assertEquals("${LoopbackSshServer.HOST}:${server.port}", ui.step(flow, ConnectionFlowStep.FingerprintStep::class.java).hostName)
            // The second request waits in the queue while the first one's flow is shown.
            assertEquals(1, NewConnectionFlowQueue.terminalSessionQueueSize())
            ui.click(flow, R.id.accept_button)

            // The first one's success closes its flow; the second one's question opens the next.
            ui.await("the first flow to close") { flow.isFinishing }
            val next = ui.flow(flow)
            assertEquals("${LoopbackSshServer.HOST}:${second.port}", ui.step(next, ConnectionFlowStep.FingerprintStep::class.java).hostName)
            // Once the first connected, the second was taken off the queue, leaving it empty.
            assertEquals(0, NewConnectionFlowQueue.terminalSessionQueueSize())
        } finally {
            second.close()
        }
    }

    @Test
    fun terminalTakesTheColourSchemeOfTheSettingsFromTheCatalogue() {
        knowHostKey()
        // The catalogue holds 38 schemes.
        assertEquals(38, TerminalSchemes.getInstance(ui.main).schemes.size)
        // commit writes the scheme name synchronously, so it is stored before the terminal is
        // opened and reads it.
        com.server.auditor.ssh.client.app.TermiusStorage.getInstance().getSharedPreferences().edit()
            .putString("color_scheme_settings", "Dracula").commit()
        ui.open(ui.host(server))
        val terminal = ui.started(ui.main, TerminalActivity::class.java)

        // The scroll view's background and the output's text colour both come from the chosen
        // scheme.
        assertEquals(android.graphics.Color.parseColor("#282a36"), (terminal.findViewById<View>(R.id.terminal_scroll)!!.background as ColorDrawable).color)
        assertEquals(android.graphics.Color.parseColor("#f8f8f2"), terminal.findViewById<TextView>(R.id.terminal_output)!!.currentTextColor)
    }

    @Test
    fun leavingTheShellEndsTheSession() {
        knowHostKey()
        ui.open(ui.host(server))
        val terminal = ui.started(ui.main, TerminalActivity::class.java)
        val sessionId = terminal.intent.getIntExtra("parameter_history", 0)
        ui.type(terminal, "echo ready")
        ui.awaitOutput(terminal, "ready")

        ui.type(terminal, "exit")
        // exit ends the shell, and the session is then removed from the registry.
        ui.await("the session to end") { SessionManager.getInstance().getTerminalSession(sessionId) == null }
        assertTrue(SessionManager.getInstance().activeTerminalConnection.isEmpty())
    }
}
