package com.server.auditor.ssh.client.sftp

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import com.valmenex.termius.libtermius.wrappers.TerminalFlow
import core.App
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sshserver.LoopbackSshServer

/** Runs the main looper until [condition] holds (the SFTP sessions answer from their own threads). */
fun waitFor(what: String = "a condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    assertTrue("timed out waiting for $what", false)
}

/** A vault host reaching the loopback server with its password. */
fun saveLoopbackHost(server: LoopbackSshServer, label: String): Long {
    val app = App.getInstance()
    val identity = app.identityDBAdapter.putItem(IdentityDBModel(null, server.username, server.password, null, false))
    val config = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel().apply {
        setPort(server.port)
        setIdentityId(identity)
    })
    return app.hostDBAdapter.putItem(HostDBModel(label, LoopbackSshServer.HOST, config, null, null))
}

/** The server's host key as a known host, so a connection to it asks nothing about it. */
fun knowHostKey(server: LoopbackSshServer) = app.sync.identity.KnownHostsSaver.save(
    com.server.auditor.ssh.client.database.models.KnownHostsDBModel("[${LoopbackSshServer.HOST}]:${server.port}",
        org.apache.sshd.common.config.keys.PublicKeyEntry.toString(server.hostKey)))

/** Starts the main window (with no sessions or connections left from before) and opens its SFTP entry. */
fun openSftpScreen(ui: TerminalFlow = TerminalFlow()): Pair<SshNavigationDrawerActivity, SftpFragment> {
    val activity = ui.main
    val navigation = activity.requireViewById<com.google.android.material.navigation.NavigationView>(R.id.navigation_view)
    activity.openEntry(navigation.menu.findItem(R.id.sftp_entry))
    shadowOf(Looper.getMainLooper()).idle()
    return activity to activity.supportFragmentManager.findFragmentById(R.id.content_frame) as SftpFragment
}

fun SftpBrowserFragment.hostList(): RecyclerView = requireView().requireViewById(R.id.host_list_recycler_view)

fun SftpBrowserFragment.fileList(): RecyclerView = requireView().requireViewById(R.id.sftp_recyclerView)

/** The names the pane lists, ".." first. */
fun SftpBrowserFragment.names(): List<String> {
    val adapter = fileList().adapter as adapters.SftpFileListAdapter? ?: return emptyList()
    return (0 until adapter.itemCount).map { adapter.getEntry(it).name }
}

/** Taps the row showing [text] in a list of the pane. */
fun RecyclerView.clickRow(text: String, long: Boolean = false) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    for (i in 0 until childCount) {
        val row = getChildAt(i)
        val label = row.findViewById<android.widget.TextView?>(R.id.sftp_entry_name)
            ?: row.requireViewById<android.widget.TextView>(R.id.host_list_item_title)
        if (label.text.toString() == text || label.text.toString() == "$text/") {
            if (long) row.performLongClick() else row.performClick()
            return
        }
    }
    throw AssertionError("no row $text")
}

/** Types into the latest dialog's text field and presses its positive button. */
fun answerLatestDialog(text: String? = null) {
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    if (text != null) {
        dialog.findViewById<android.widget.EditText>(R.id.editTextDialog)!!.setText(text)
    }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun FragmentActivity.idle() = shadowOf(Looper.getMainLooper()).idle()
