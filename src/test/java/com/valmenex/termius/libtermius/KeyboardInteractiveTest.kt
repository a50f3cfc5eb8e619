package com.valmenex.termius.libtermius

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.models.Identity
import com.valmenex.termius.libtermius.wrappers.TerminalFlow
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sshserver.LoopbackSshServer
import types.ConnectionType

/** A server asking a password and a one-time code in one keyboard-interactive round. */
@RunWith(RobolectricTestRunner::class)
class KeyboardInteractiveTest {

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

    @Test
    fun savedPasswordAndTypedCodeGoBackTogether() {
        val options = SshOptions(ui.host(server), NoAnswers, 1, true)
        val request = KeyboardInteractiveRequest(arrayOf(SshPrompt("Password: "), SshPrompt("Verification code: ")))

        options.onKeyboardInteractive(request)

        val flow = ui.flow()
        assertEquals("Verification code: ", ui.step(flow, ConnectionFlowStep.PasswordStep::class.java).title)
        flow.getDialog().requireView().findViewById<TextView>(R.id.interactive_input_field)!!.text = "123456"
        ui.click(flow, R.id.submit_button)

        assertArrayEquals(arrayOf(server.password, "123456"), ui.awaitValue("the answers") {
            request.pending().takeIf { it.isAnswered }?.await()
        })
    }

    private object NoAnswers : SshOptions.LibTermiusResultListener {
        override fun onSetIdentity(identity: Identity?) = Unit
        override fun onRetry(sessionId: Int?) = Unit
        override fun onCancel() = Unit
        override fun onSetPassphrase(passphrase: String?) = Unit
        override fun onConnectionTypeSelected(connectionType: ConnectionType?, port: Int, useMosh: Boolean, moshCommand: String?) = Unit
        override fun onChainConnected(sessionId: Int?, lastHostPort: Int) = Unit
        override fun onStartupSnippetVariablesChanged() = Unit
    }
}
