package com.valmenex.termius.libtermius

import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.children
import app.sync.identity.KnownHostsSaver
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.TerminalFlow
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
import core.App
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sshserver.LoopbackSshServer

/** What the connection flow asks while a host from the main window logs in: codes, keys, passphrases, biometrics. */
@RunWith(RobolectricTestRunner::class)
class ConnectionPromptsTest {

    private lateinit var server: LoopbackSshServer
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

    private fun start(server: LoopbackSshServer) {
        this.server = server.start()
        KnownHostsSaver.save(KnownHostsDBModel("[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(server.hostKey)))
    }

    private fun newKey(): SshKey = Keygen.generateSshKey(KeygenOptions().apply {
        includePublicKey = true
        keyType = KeygenOptions.KEY_TYPE_ECDSA
        curve = "nistp256"
    })

    private fun authorize(key: SshKey) =
        server.authorizedKeys.add(PublicKeyEntry.parsePublicKeyEntry(key.publicKey).resolvePublicKey(null, null, null))

    private fun shell(from: android.app.Activity) {
        val terminal = ui.started(from, TerminalActivity::class.java)
        ui.type(terminal, "echo in-\$((20+22))")
        ui.awaitOutput(terminal, "in-42")
    }

    @Test
    fun passwordAndCodeAreAskedInTurnAfterARefusedCode() {
        start(LoopbackSshServer(verificationCode = "424242"))
        ui.open(ui.host(server))

        // The saved password goes with the first round; the code typed wrong is refused.
        val flow = ui.flow()
        ui.answer(flow, "Verification code: ", "000000")
        // The next round asks both, one after the other.
        ui.answer(flow, "Password: ", server.password)
        ui.answer(flow, "Verification code: ", "424242")
        shell(flow)
    }

    @Test
    fun keyIsChosenWhenTheServerTakesOnlyKeys() {
        start(LoopbackSshServer(keysOnly = true))
        val keys = App.getInstance().sshKeyDBAdapter
        listOf("other" to newKey(), "mine" to newKey().also { authorize(it) }).forEach { (label, key) ->
            keys.putItem(SshKeyDBModel(label, null, key.privateKey, key.publicKey))
        }
        ui.open(ui.host(server, password = null))

        val flow = ui.flow()
        fun choose(label: String) {
            ui.step(flow, ConnectionFlowStep.KeyStep::class.java)
            val list = flow.getDialog().requireView().findViewById<LinearLayout>(R.id.key_list)!!
            assertEquals(listOf("other", "mine"), list.children.map { (it as Button).text.toString() }.toList())
            list.children.first { (it as Button).text == label }.performClick()
        }
        // A key the server does not know is refused, and the choice is offered again.
        choose("other")
        choose("mine")
        shell(flow)
    }

    @Test
    fun encryptedKeysPassphraseIsAskedUntilItOpensTheKey() {
        start(LoopbackSshServer())
        val plain = newKey().also { authorize(it) }
        val encrypted = Keygen.resetPrivateKeyPassword(plain.privateKey, "", "open sesame")
        ui.open(ui.host(server, password = null, key = SshKeyDBModel("locked", null, encrypted.privateKey, plain.publicKey)))

        val flow = ui.flow()
        ui.answer(flow, "Passphrase: ", "wrong")
        ui.answer(flow, "Passphrase: ", "open sesame")
        shell(flow)
    }
}
