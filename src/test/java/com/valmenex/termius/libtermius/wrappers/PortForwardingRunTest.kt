/*
 * Starts a saved port-forwarding rule from the main window's rule list and checks that a line sent
 * into its port comes back from a local echo server. Each test saves a rule of type 0 or 1 on a
 * free port, aimed at the echo server and bound to a host on the loopback SSH server, whose key
 * setUp saves as known. Tapping the listed rule starts the forward. Connections to the rule's port
 * are retried until one returns the line.
 */
package com.valmenex.termius.libtermius.wrappers

import android.os.Looper
import android.widget.LinearLayout
import app.sync.identity.KnownHostsSaver
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel
import core.App
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sshserver.LoopbackSshServer
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/** A saved local or remote rule, started from the main window's rule list, forwards a TCP connection through its host. */
@RunWith(RobolectricTestRunner::class)
class PortForwardingRunTest {

    private val server = LoopbackSshServer().start()
    /**
     * Bound to port 0, so the system picks a free port, read later as echo.localPort.
     */
    private val echo = ServerSocket(0)
    private lateinit var ui: TerminalFlow

    @Before
    fun setUp() {
        FreshData.reset()
        ui = TerminalFlow()
        KnownHostsSaver.save(KnownHostsDBModel("[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(server.hostKey)))
        // The daemon thread serves a single connection, copying everything it reads back to the
        // sender until the peer closes; as a daemon it does not keep the JVM running.
        thread(isDaemon = true) {
            echo.accept().use { s -> s.getInputStream().copyTo(s.getOutputStream().also { it.flush() }) }
        }
    }

    @After
    fun tearDown() {
        echo.close()
        server.close()
    }

    @Test
    fun localRuleForwardsAConnection() = runRuleAndPing(0)

    /** A remote rule: the server listens and the connections it takes come back to the echo server. */
    @Test
    fun remoteRuleForwardsTheServersPortBack() = runRuleAndPing(1)

    /** Saves a rule of [type] on a free port, taps it in the rule list and sends a line through the port. */
    private fun runRuleAndPing(type: Int) {
        // Binds an ephemeral socket and closes it at once, leaving a free port number for the rule
        // to listen on.
        val localPort = ServerSocket(0).use { it.localPort }
        App.getInstance().portForwardingRulesDBAdapter.putItem(PortForwardingRuleDBModel(type, "echo", ui.host(server).id,
            localPort, LoopbackSshServer.HOST, LoopbackSshServer.HOST, echo.localPort))
        // Opening the port-forwarding menu entry shows the rule list; idling lets the screen be
        // built.
        val entry = ui.main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.port_forwarding)
        ui.main.openEntry(entry)
        shadowOf(Looper.getMainLooper()).idle()
        val rules = ui.main.requireViewById<LinearLayout>(R.id.rules_list)
        // Only the rule saved here exists after the reset, so one row means the list has loaded.
        ui.await("the rule listed") { rules.childCount == 1 }

        rules.getChildAt(0).performClick()

        // A connection taken before the client has recorded a remote rule's port is refused; the next one is tried.
        val answer = ui.awaitValue("a line back through the forwarded port") {
            // runCatching turns a refused or reset connection into null, and readLine gives null
            // when the socket closes without a line; either way awaitValue tries again 20 ms
            // later.
            runCatching {
                Socket(LoopbackSshServer.HOST, localPort).use {
                    it.getOutputStream().write("ping\n".toByteArray())
                    it.getInputStream().bufferedReader().readLine()
                }
            }.getOrNull()
        }
        assertEquals("ping", answer)
    }
}
