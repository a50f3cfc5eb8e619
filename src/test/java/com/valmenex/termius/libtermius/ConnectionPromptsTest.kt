/*
 * Drives the connection flow against a loopback SSH server through TerminalFlow and checks the
 * prompts it raises before a shell opens. Each test calls start, which launches the server and
 * saves its host key as known, so no fingerprint question comes first. The test then opens a saved
 * host and answers the flow's steps in order, through TerminalFlow.answer or the key picker. It
 * ends by running a shell command whose computed result proves the login worked. The server field
 * is set only in start and tearDown closes it, so every test must call start before anything else.
 */
package com.valmenex.termius.libtermius

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import keys.KeyFlowTestSupport
import keys.KeyFlowTestSupport.editScreen
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import sshserver.LoopbackSshServer

/** What the connection flow asks while a host from the main window logs in: codes, keys, passphrases, biometrics. */
@RunWith(RobolectricTestRunner::class)
class ConnectionPromptsTest {

    private lateinit var server: LoopbackSshServer
    private lateinit var ui: TerminalFlow

    @Before
    fun setUp() {
        // Runs before TerminalFlow is constructed, so the reset comes before the main window is
        // built.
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
        // The known-hosts entry uses the bracketed "[host]:port" form, the same form the list
        // holds after an accepted fingerprint in TerminalSessionTest, so the flow finds the key
        // already known.
        KnownHostsSaver.save(KnownHostsDBModel("[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(server.hostKey)))
    }

    /**
     * An ECDSA key on the nistp256 curve with its public half included, which both authorize and
     * the key's database row need.
     */
    private fun newKey(): SshKey = Keygen.generateSshKey(KeygenOptions().apply {
        includePublicKey = true
        keyType = KeygenOptions.KEY_TYPE_ECDSA
        curve = "nistp256"
    })

    /**
     * Parses the OpenSSH public-key line and resolves it to a java.security.PublicKey, the form
     * the server's authorized set holds; the null arguments pass no extra context.
     */
    private fun authorize(key: SshKey) =
        server.authorizedKeys.add(PublicKeyEntry.parsePublicKeyEntry(key.publicKey).resolvePublicKey(null, null, null))

    private fun shell(from: android.app.Activity) {
        val terminal = ui.started(from, TerminalActivity::class.java)
        // The backslash keeps Kotlin from reading $ as a template, so the shell receives
        // $((20+22)) and prints in-42; the typed line itself never contains in-42, so seeing it
        // proves the command ran on the server.
        ui.type(terminal, "echo in-\$((20+22))")
        ui.awaitOutput(terminal, "in-42")
    }

    @Test
    fun passwordAndCodeAreAskedInTurnAfterARefusedCode() {
        // The server requires the code 424242 in addition to the password.
        start(LoopbackSshServer(verificationCode = "424242"))
        ui.open(ui.host(server))

        // The saved password goes with the first round; the code typed wrong is refused.
        val flow = ui.flow()
        // Only the code is asked in the first round because the saved password goes with it
        // unprompted; 000000 is not 424242, so that round is refused.
        ui.answer(flow, "Verification code: ", "000000")
        // The next round asks both, one after the other.
        ui.answer(flow, "Password: ", server.password)
        ui.answer(flow, "Verification code: ", "424242")
        shell(flow)
    }

    @Test
    fun keyIsChosenInTheKeyPickerOrAddedThereWhenTheServerTakesOnlyKeysAndABiometricOneSigns() {
        start(LoopbackSshServer(keysOnly = true))
        val stored = App.getInstance().sshKeyDBAdapter
        val other = newKey()
        stored.putItem(SshKeyDBModel("other", null, other.privateKey, other.publicKey))
        // createKey returns the keystore alias and the OpenSSH public line; the row below stores
        // an empty private key with the alias, so this key can only sign through the biometric
        // step.
        val (alias, phone) = keys.BiometricKeyStore.createKey()
        server.authorizedKeys.add(PublicKeyEntry.parsePublicKeyEntry(phone).resolvePublicKey(null, null, null))
        stored.putItem(SshKeyDBModel("phone", null, "", phone).apply { biometricAlias = alias })
        ui.open(ui.host(server, password = null))

        val flow = ui.flow()
        // Remembers the last picker returned, so keyRows waits for a new list rather than the one
        // left over from the refused try.
        var shown: RecyclerView? = null
        /** The key step's picker, each time a new one, with its rows by label. */
        fun keyRows(count: Int): Map<String, View> {
            ui.step(flow, ConnectionFlowStep.KeyStep::class.java)
            // Matches by identity (!==) and by item count: after a refusal the step comes back
            // with a fresh RecyclerView, and the count separates the list with the added key (3)
            // from the earlier one (2).
            val list = ui.awaitValue("the key picker's keys") {
                flow.getDialog().view?.findViewById<RecyclerView>(R.id.recycler_view)
                    ?.takeIf { it !== shown && it.adapter?.itemCount == count }
            }
            shown = list
            // Robolectric does not lay views out by itself; measuring and laying out at 1080x1920
            // makes the RecyclerView create its rows, without which children would be empty.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.children.associateBy { it.requireViewById<TextView>(R.id.header_text).text.toString() }
        }
        // A key the server does not know is refused, and the choice is offered again.
        var rows = keyRows(2)
        assertEquals(setOf("other", "phone"), rows.keys)
        // The server authorizes only the biometric key's public half, so this choice is refused
        // and the key step returns.
        rows.getValue("other").performClick()
        // A key added with the picker's own + (pasted, then saved in the key flow) is tried at once: refused too.
        keyRows(2)
        (flow.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("key", newKey().privateKey))
        // The + opens two bottom sheets in turn; each pair below names a sheet's fragment tag and
        // the button tapped in it, with the looper idled first so the sheet is attached.
        flow.getDialog().requireView().findViewById<View>(R.id.add_button)!!.performClick()
        listOf("KeychainModalActionBottomSheet" to R.id.shared_action, "AddSshKeyModalActionBottomSheet" to R.id.first_action)
            .forEach { (sheet, action) ->
                ShadowLooper.idleMainLooper()
                (flow.supportFragmentManager.findFragmentByTag(sheet) as DialogFragment).requireView()
                    .requireViewById<View>(action).performClick()
            }
        // After the second sheet's action the flow starts the key editor for a result; idling lets
        // that start be recorded on the shadow.
        ShadowLooper.idleMainLooper()
        val request = shadowOf(flow).nextStartedActivityForResult
        val editor = KeyFlowTestSupport.start(request.intent).get()
        // Two keys were stored above, so waiting for three means the pasted key has reached the
        // database before Save is tapped.
        KeyFlowTestSupport.idleUntil { stored.itemsCountWhichNotDeleted == 3 }
        editor.editScreen().viewBinding.actionBar.actionBarSaveButton.performClick()
        KeyFlowTestSupport.idleUntil { editor.isFinishing }
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are handed to the flow by hand, which then tries the new key and shows the picker
        // again.
        shadowOf(flow).receiveResult(request.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        rows = keyRows(3)
        // The added key is listed under the label SSH Key.
        assertEquals(setOf("other", "phone", "SSH Key"), rows.keys)
        rows.getValue("phone").performClick()
        // The biometric key signs once the user's biometric is recognised.
        ui.step(flow, ConnectionFlowStep.BiometricStep::class.java)
        ui.await("the biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        shell(flow)
    }

    @Test
    fun encryptedKeysPassphraseIsAskedUntilItOpensTheKey() {
        start(LoopbackSshServer())
        val plain = newKey().also { authorize(it) }
        // Re-encrypts the same private key from an empty passphrase to "open sesame"; the public
        // half is unchanged, so the key authorized above still matches.
        val encrypted = Keygen.resetPrivateKeyPassword(plain.privateKey, "", "open sesame")
        ui.open(ui.host(server, password = null, key = SshKeyDBModel("locked", null, encrypted.privateKey, plain.publicKey)))

        val flow = ui.flow()
        // A wrong passphrase cannot open the key, so the same Passphrase step is shown again
        // instead of the connection failing.
        ui.answer(flow, "Passphrase: ", "wrong")
        ui.answer(flow, "Passphrase: ", "open sesame")
        shell(flow)
    }
}
