package com.server.auditor.ssh.client.sftp

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.navigation.chainhosts.ChainHostEditActivity
import com.valmenex.termius.libtermius.wrappers.TerminalFlow
import core.App
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sshserver.LoopbackSshServer
import java.nio.file.Files

/**
 * The host editor an SFTP pane opens ("New host", a long tap on a host): the host is saved with
 * its login, group and jump chain, and the pane opens it through the connection flow.
 */
@RunWith(RobolectricTestRunner::class)
class HostEditorTest {

    private val server = LoopbackSshServer()
    private val jumpServer = LoopbackSshServer(username = "hop", password = "hop-secret").start()
    private lateinit var ui: TerminalFlow

    @Before
    fun setUp() {
        FreshData.reset()
        Files.createDirectories(server.root.resolve("docs"))
        server.start()
        ui = TerminalFlow()
    }

    @After
    fun tearDown() {
        server.close()
        jumpServer.close()
    }

    private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

    private fun Activity.rows(list: Int, text: Int): List<String> {
        val view = requireViewById<RecyclerView>(list)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return (0 until view.childCount).map { view.getChildAt(it).requireViewById<TextView>(text).text.toString() }
    }

    /** Save in the editor's bar. */
    private fun SftpConnectionPickerActivity.save() {
        idle()
        requireViewById<Toolbar>(R.id.host_edit_toolbar).menu.performIdentifierAction(R.id.save, 0)
        idle()
    }

    /** The pane's host list row [row] is tapped (or long tapped): the editor opens in the picker. */
    private fun openEditor(pane: com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment, row: String,
                           long: Boolean, action: String): Pair<android.content.Intent, SftpConnectionPickerActivity> {
        waitFor("host list") { pane.hostList().adapter!!.itemCount >= 3 }
        pane.hostList().clickRow(row, long)
        val request = shadowOf(pane.requireActivity()).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, request.intent).setup().get()
        picker.idle()
        return request.intent to picker
    }

    @Test
    fun newHostIsSavedWithItsGroupAndChainAndThePaneAsksItsHostKeyAndPassword() {
        val app = App.getInstance()
        val prod = app.groupDBAdapter.putItem(GroupDBModel("Prod", null, null, null))
        val jump = saveLoopbackHost(jumpServer, "jump")
        val (main, screen) = openSftpScreen(ui)
        val pane = screen.getPanes()[0]
        val (request, picker) = openEditor(pane, "New host", false, SftpConnectionPickerActivity.ACTION_NEW_HOST)

        picker.type(R.id.host_label, "box")
        picker.type(R.id.host_address, LoopbackSshServer.HOST)
        picker.type(R.id.identity_username, server.username)
        picker.requireViewById<Spinner>(R.id.host_group).setSelection(1)
        // A port past 65535 is refused on the form.
        picker.type(R.id.host_port, "70000")
        picker.save()
        assertFalse(picker.isFinishing)
        assertEquals("Incorrect port", picker.requireViewById<TextInputLayout>(R.id.host_port_layout).error)
        picker.type(R.id.host_port, server.port.toString())

        // The chain editor adds the jump host; the form shows the chain it hands back.
        picker.requireViewById<View>(R.id.edit_chain_button).performClick()
        val chainRequest = shadowOf(picker).nextStartedActivityForResult
        val chainEditor = Robolectric.buildActivity(ChainHostEditActivity::class.java, chainRequest.intent).setup().get()
        chainEditor.idle()
        chainEditor.requireViewById<View>(R.id.add_host_button).performClick()
        chainEditor.idle()
        val hosts = chainEditor.requireViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("Prod", "jump"), chainEditor.rows(R.id.recycler_view, R.id.host_title))
        hosts.getChildAt(1).performClick()
        chainEditor.idle()
        chainEditor.requireViewById<View>(R.id.save_button).performClick()
        chainEditor.idle()
        shadowOf(picker).receiveResult(chainRequest.intent, shadowOf(chainEditor).resultCode, shadowOf(chainEditor).resultIntent)
        picker.idle()
        assertEquals(listOf("jump"), picker.rows(R.id.host_chain_list, R.id.hostTextView))

        picker.save()
        assertEquals(SftpConnectionPickerActivity.RESULT_REMOTE, shadowOf(picker).resultCode)
        val saved = app.hostDBAdapter.itemListWhichNotDeleted.single { it.label == "box" }
        assertEquals(listOf(LoopbackSshServer.HOST, prod), listOf(saved.address, saved.groupId))
        assertEquals(listOf(jump), app.chainHostsDBAdapter.getChainHostAppModelByConfigId(saved.sshConfigId!!)!!.hostList.map { it.id })

        // The pane connects through the connection flow and the jump host: the new host keys, then the password.
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val flow = ui.flow(picker)
        for (port in listOf(jumpServer.port, server.port)) {
            ui.step(flow, ConnectionFlowStep.FingerprintStep::class.java) { it.hostName.endsWith(":$port") }
            ui.click(flow, R.id.accept_button)
        }
        ui.step(flow, ConnectionFlowStep.PasswordStep::class.java)
        flow.getDialog().requireView().findViewById<TextView>(R.id.interactive_input_field)!!.text = server.password
        ui.click(flow, R.id.submit_button)
        waitFor("home listing") { pane.names().contains("docs") }
        assertEquals(listOf(jumpServer, server).map { "[${LoopbackSshServer.HOST}]:${it.port} ${PublicKeyEntry.toString(it.hostKey)}" },
            app.knownHosts.toList())
    }

    @Test
    fun longTapEditsAHostWhichThenLogsInWithAKeychainIdentity() {
        val app = App.getInstance()
        val hostId = saveLoopbackHost(server, "loopback")
        knowHostKey(server)
        val ops = app.identityDBAdapter.putItem(IdentityDBModel("ops", server.username, server.password, null, true))
        app.identityDBAdapter.getItemByLocalId(app.sshConfigDBAdapter.getItemByLocalId(
            app.hostDBAdapter.getItemByLocalId(hostId)!!.sshConfigId!!)!!.identityId!!)!!.let {
            it.password = "outdated"
            app.identityDBAdapter.putItem(it)
        }
        val (main, screen) = openSftpScreen(ui)
        val pane = screen.getPanes()[1]
        val (request, picker) = openEditor(pane, "loopback", true, SftpConnectionPickerActivity.ACTION_EDIT_HOST)
        assertEquals(listOf("loopback", LoopbackSshServer.HOST, server.port.toString(), server.username),
            listOf(R.id.host_label, R.id.host_address, R.id.host_port, R.id.identity_username)
                .map { picker.requireViewById<EditText>(it).text.toString() })

        picker.requireViewById<View>(R.id.select_identity_button).performClick()
        picker.idle()
        assertEquals(1, picker.requireViewById<RecyclerView>(R.id.recycler_view).childCount)
        picker.requireViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        picker.idle()
        assertEquals("ops", picker.requireViewById<EditText>(R.id.identity_username).text.toString())
        picker.type(R.id.host_label, "web")
        picker.save()

        assertEquals("web", app.hostDBAdapter.getItemByLocalId(hostId)!!.label)
        assertEquals(ops, app.sshConfigIdentityDBAdapter.findItemBySshConfigId(
            app.hostDBAdapter.getItemByLocalId(hostId)!!.sshConfigId!!)!!.identityId)
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor("home listing") { pane.names().contains("docs") }
    }
}
