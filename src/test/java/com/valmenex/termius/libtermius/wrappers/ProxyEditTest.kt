/*
 * Exercises the proxy editor, opened by a long tap on a host, and then connections that use the
 * saved proxy. fill sets the proxy type by spinner position, then the host and port, and taps the
 * app bar's Save only when it is enabled, so an invalid form leaves the editor open. A working
 * SOCKS5 proxy is built from a second loopback SSH server through the SSH client's dynamic
 * forwarding. The tests read the SSH config and proxy rows back from the database to check what
 * was saved.
 */
package com.valmenex.termius.libtermius.wrappers

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import android.widget.Spinner
import android.widget.TextView
import app.sync.identity.KnownHostsSaver
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import core.App
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.common.util.net.SshdSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import proxy.editor.ProxyEditActivity
import sshserver.LoopbackSshServer
import java.net.ServerSocket

/** The proxy editor saves the proxy into the host's SSH config, and the host is then reached through it (or fails when it is down). */
@RunWith(RobolectricTestRunner::class)
class ProxyEditTest {

    private val server = LoopbackSshServer().start()
    private val proxyServer = LoopbackSshServer().start()
    /**
     * This client only feeds the SOCKS proxy, so it takes the proxy server's key without a
     * known-hosts check; it is started here and stopped in tearDown.
     */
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

    /** A SOCKS5 proxy: an SSH client's dynamic forwarding through a second loopback server. */
    private fun socksProxy(): Int {
        // Each step waits at most 10000 ms, and connect and auth must both finish before
        // forwarding can start.
        val session = proxyClient.connect(proxyServer.username, LoopbackSshServer.HOST, proxyServer.port).verify(10000).session
        session.addPasswordIdentity(proxyServer.password)
        session.auth().verify(10000)
        // Port 0 lets the forwarder pick its listening port, which is returned as the proxy's
        // port.
        return session.startDynamicPortForwarding(SshdSocketAddress(LoopbackSshServer.HOST, 0)).port
    }

    /** The proxy editor of [host], opened by a long tap on it in the main window's host list. */
    private fun editor(host: Host): ProxyEditActivity = ui.open(host, long = true).let { ui.started(ui.main, ProxyEditActivity::class.java) }

    /** The Save action shown in the editor's app bar. */
    private fun ProxyEditActivity.saveAction(): ActionMenuItemView {
        // The action menu is inflated through the main looper, so idling first makes the Save item
        // exist in the view tree.
        shadowOf(Looper.getMainLooper()).idle()
        // Depth-first search that returns the first ActionMenuItemView under the decor view; the
        // assertion below checks that this first one is Save.
        fun find(view: View): ActionMenuItemView? = view as? ActionMenuItemView
            ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        return find(window.decorView)!!.also { assertEquals(R.id.save, it.itemData.itemId) }
    }

    /** Fills the form and taps Save in the app bar, when it can be tapped. */
    private fun ProxyEditActivity.fill(type: Int, host: String, port: String): ProxyEditActivity = apply {
        // The type is a spinner position: 0 is saved as http (see the editing test) and 1 is the
        // one used with the SOCKS proxy.
        findViewById<Spinner>(R.id.choose_proxy_type)!!.setSelection(type)
        findViewById<EditText>(R.id.editForHostOfProxy)!!.setText(host)
        findViewById<EditText>(R.id.editForPortOfProxy)!!.setText(port)
        // A disabled Save is skipped rather than clicked, so callers check isEnabled or
        // isFinishing to learn whether anything was saved.
        saveAction().takeIf { it.isEnabled }?.performClick()
    }

    @Test
    fun savedProxyIsUsedByTheConnection() {
        val host = ui.host(server)
        val editor = editor(host).fill(1, LoopbackSshServer.HOST, socksProxy().toString())
        // The editor finishes after a save and stays open when none happened (see the last test),
        // so finishing shows the proxy was written.
        assertTrue(editor.isFinishing)

        ui.open(host)
        val terminal = ui.started(ui.main, TerminalActivity::class.java)
        ui.type(terminal, "echo edited-\$((4*4))")
        ui.awaitOutput(terminal, "edited-16")
    }

    @Test
    fun proxyThatIsDownFailsTheConnection() {
        val host = ui.host(server)
        // A port taken from a closed socket has no listener, so the proxy connection is refused.
        editor(host).fill(1, LoopbackSshServer.HOST, ServerSocket(0).use { it.localPort }.toString())

        ui.open(host)
        val failure = ui.step(ui.flow(), ConnectionFlowStep.HostStep::class.java)
        assertTrue(failure.message, failure.message.contains("refused", ignoreCase = true))
    }

    @Test
    fun editingKeepsTheConfigsProxyAndEmptyPortTakesTheDefault() {
        val app = App.getInstance()
        val host = ui.host(server)
        val configId = host.sshProperties!!.dbId!!
        // A proxy row exists before the editor opens; its host and port are replaced below, but
        // its id must stay the same.
        val proxyId = app.proxyDBAdapter.putItem(ProxyDBModel("socks", "10.0.0.1", 1, null))
        // Rewrites the config with the proxy id, so the editor finds an existing proxy to edit.
        app.sshConfigDBAdapter.editByLocalId(configId,
            app.sshConfigDBAdapter.getItemByLocalId(configId)!!.apply { setProxyId(proxyId) }.toContentValues())

        val editor = editor(host)
        assertEquals("10.0.0.1", editor.findViewById<EditText>(R.id.editForHostOfProxy)!!.text.toString())
        // Type 0 with an empty port: the saved row below shows type http and the default port
        // 3128.
        editor.fill(0, "proxy.example", "")

        // Same proxy id as before, so editing updated the existing row instead of adding one.
        assertEquals(proxyId, app.sshConfigDBAdapter.getItemByLocalId(configId)!!.proxyId)
        val saved = app.proxyDBAdapter.getItemByLocalId(proxyId)!!
        assertEquals(listOf("http", "proxy.example", 3128), listOf(saved.type, saved.host, saved.port))
    }

    @Test
    fun anIdentityPickedOrAddedInTheEditorIsTheProxysLogin() {
        val identities = App.getInstance().identityDBAdapter
        identities.putItem(IdentityDBModel("personal", "pat", "", null, true))
        // Differs from personal by encryptedWith and isShared, and is the identity the picker
        // leaves out.
        identities.putItem(IdentityDBModel("ops", "tim", "", null, true).apply { encryptedWith = 5L; isShared = true })
        val host = ui.host(server)
        val editor = editor(host)
        // A typed username, replaced below once an identity is picked.
        editor.findViewById<EditText>(R.id.identity_username)!!.setText("root")

        editor.findViewById<View>(R.id.select_identity_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Looks the list up again on each call and lays it out at 1080x1920 so its rows exist as
        // children keyed by their header text.
        fun rows(): Map<String, View> {
            val list = editor.findViewById<RecyclerView>(R.id.recycler_view)!!
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.children.associateBy { it.findViewById<TextView>(R.id.header_text)!!.text.toString() }
        }
        // Only the identities of the host's vault (personal) are offered.
        assertEquals(setOf("personal"), rows().keys)
        // The picker's own + makes a new identity (a username is required), which is then offered.
        editor.findViewById<View>(R.id.add_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        editor.findViewById<EditText>(R.id.title_input)!!.setText("deploy")
        // Saving with a title but no username is refused, and the username field shows the
        // required-username error.
        editor.findViewById<View>(R.id.save_button)!!.performClick()
        assertEquals(editor.getString(R.string.identity_username_required),
            editor.findViewById<EditText>(R.id.username_input)!!.error.toString())
        editor.findViewById<EditText>(R.id.username_input)!!.setText("dep")
        editor.findViewById<View>(R.id.save_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(setOf("personal", "deploy"), rows().keys)
        rows().getValue("deploy").performClick()
        ShadowLooper.idleMainLooper()
        // The picked identity's title, not its username, is shown in the field.
        assertEquals("deploy", editor.findViewById<EditText>(R.id.identity_username)!!.text.toString())
        editor.fill(1, "proxy.example", "1080")

        // The proxy this save created, reached through the host's SSH config.
        val proxyId = App.getInstance().sshConfigDBAdapter.getItemByLocalId(host.sshProperties!!.dbId!!)!!.proxyId!!
        // single requires exactly one stored identity with username dep, the one made in the
        // picker; its database id must be the proxy's identity.
        assertEquals(identities.itemListWhichNotDeleted.single { it.username == "dep" }.idInDatabase,
            App.getInstance().proxyDBAdapter.getItemByLocalId(proxyId)!!.identityId)
    }

    @Test
    fun saveIsEnabledOnlyForAValidFormAndAPortOutOfRangeIsNotSaved() {
        val host = ui.host(server)
        val configId = host.sshProperties!!.dbId!!
        val editor = editor(host)
        // No proxy host has been typed yet, so Save starts disabled.
        assertFalse(editor.saveAction().isEnabled)
        editor.findViewById<EditText>(R.id.editForHostOfProxy)!!.setText("proxy.example")
        assertTrue(editor.saveAction().isEnabled)

        // 70000 is above 65535, the largest TCP port.
        editor.fill(1, "proxy.example", "70000")
        assertFalse(editor.saveAction().isEnabled)
        // 99999999999 also exceeds Int.MAX_VALUE (2147483647).
        editor.fill(1, "proxy.example", "99999999999")
        assertFalse(editor.saveAction().isEnabled)
        assertFalse(editor.isFinishing)
        // Neither attempt saved: the editor stays open and the config still has no proxy.
        assertEquals(null, App.getInstance().sshConfigDBAdapter.getItemByLocalId(configId)!!.proxyId)
    }
}
