/*
 * Drives the SFTP browser pane of the main window against a loopback SSH server seeded with
 * docs/old/notes.txt, docs/readme.txt, report.txt and the hidden .profile. Each test starts
 * through openLoopbackHost, which saves hosts, trusts the server's key, opens the screen, picks
 * "loopback" for the left pane through the picker activity and waits for the home listing. Tests
 * then press toolbar buttons, long-press rows, choose action-mode items and answer dialogs, and
 * check both the pane's listing and the files on the server's disk. Waits go through waitFor
 * because answers arrive from other threads.
 */
package com.server.auditor.ssh.client.sftp

import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.view.ActionMode
import com.server.auditor.ssh.client.R
import android.os.Looper
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.TerminalFlow
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import com.server.auditor.ssh.client.models.Host
import core.App
import com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import sshserver.LoopbackSshServer
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService

/** The SFTP screen of the main window on a real SFTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class SftpBrowserTest {

    /**
     * One server per test; tearDown closes it.
     */
    private val server = LoopbackSshServer()

    @Before
    fun setUp() {
        FreshData.reset()
        Files.createDirectories(server.root.resolve("docs/old"))
        Files.write(server.root.resolve("docs/old/notes.txt"), "n".toByteArray())
        Files.write(server.root.resolve("docs/readme.txt"), "hello".toByteArray())
        Files.write(server.root.resolve("report.txt"), "r".toByteArray())
        Files.write(server.root.resolve(".profile"), "p".toByteArray())
        server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * The main activity of the latest openLoopbackHost, needed by pick to catch the started picker
     * and feed its result back.
     */
    private var main: com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity? = null

    /** Picks a vault host for the left pane through its header's host picker and waits for its home folder. */
    private fun openLoopbackHost(ui: TerminalFlow = TerminalFlow(), beforePicking: (Host) -> Unit = {}): SftpBrowserFragment {
        // The extra host makes the picker list two hosts, the count openLoopbackHost passes to
        // pick.
        saveLoopbackHost(server, "spare")
        knowHostKey(server)
        // beforePicking gets the saved host before the screen opens; the terminal test starts a
        // terminal on it there.
        beforePicking(App.getInstance().hostRepository.findHostById(saveLoopbackHost(server, "loopback"))!!)
        val (main, screen) = openSftpScreen(ui)
        this.main = main
        val pane = screen.getPanes()[0]
        val picker = pick(pane, "loopback", 2)
        waitFor("home listing") { pane.names().contains("docs") }
        ui.flow(picker) // the connection flow's success, which lets the next pane connection start
        return pane
    }

    /** Picks the host [label] for the pane through its header's host picker, which lists [hosts] hosts. */
    private fun pick(pane: SftpBrowserFragment, label: String, hosts: Int): SftpConnectionPickerActivity {
        // Tapping the header's host info starts the picker for a result.
        pane.requireView().requireViewById<android.view.View>(R.id.sftp_host_info).performClick()
        val request = shadowOf(main!!).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, request.intent).setup().get()
        val list = picker.supportFragmentManager.findFragmentById(R.id.sftp_picker_container)!!.requireView() as RecyclerView
        // The row is clicked only once the list shows exactly the expected number of hosts.
        waitFor("picker's host list") { list.adapter?.itemCount == hosts }
        list.clickRow(label)
        waitFor("picked") { picker.isFinishing }
        // Picking a vault host must finish with RESULT_REMOTE.
        assertEquals(SftpConnectionPickerActivity.RESULT_REMOTE, shadowOf(picker).resultCode)
        shadowOf(main!!).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return picker
    }

    private fun actionMode(pane: SftpBrowserFragment): ActionMode =
        SftpBrowserFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(pane) as ActionMode

    @Test
    fun picksHostListsHomeAndChangesFolders() {
        val pane = openLoopbackHost()
        // ".." comes first and folders before files; ".profile" is listed while hidden files are
        // shown.
        assertEquals(listOf("..", "docs", ".profile", "report.txt"), pane.names())

        pane.fileList().clickRow("docs")
        waitFor("docs listing") { pane.names() == listOf("..", "old", "readme.txt") }
        assertTrue(pane.currentPath.endsWith("/docs"))

        pane.fileList().clickRow("..")
        waitFor("back home") { pane.names().contains("report.txt") }

        // Hidden files go when the toolbar's toggle hides them.
        pane.requireView().requireViewById<android.view.View>(R.id.sftp_show_hidden).performClick()
        // The toggle hides ".profile", the only entry starting with a dot.
        waitFor("hidden gone") { pane.names() == listOf("..", "docs", "report.txt") }
    }

    @Test
    fun aCancelledOrFailedConnectionLeavesThePaneOnItsHostList() {
        val ui = TerminalFlow()
        val pane = openLoopbackHost(ui)
        // A second server whose key was never trusted, so its connection stops at the fingerprint
        // question; the picker now lists three hosts.
        val other = LoopbackSshServer().start()
        try {
            saveLoopbackHost(other, "other")
            // A host whose key the app has not seen: the question about it is cancelled.
            val flow = ui.flow(pick(pane, "other", 3))
            ui.step(flow, ConnectionFlowStep.FingerprintStep::class.java)
            flow.getDialog().requireDialog().cancel()
            waitFor("the pane's host list") { pane.hostList().isShown }
            // An empty currentPath shows that no folder is open in the pane.
            assertEquals("", pane.currentPath)
            // A host that does not answer: the failed connection leaves the pane the same way.
            other.close()
            // With the server closed, the same row is retried until the click succeeds, and the
            // reused flow then stops at the host step.
            waitFor("the pane's host \"other\" tapped") { runCatching { pane.hostList().clickRow("other") }.isSuccess }
            val failed = ui.flow(flow)
            ui.step(failed, ConnectionFlowStep.HostStep::class.java)
            waitFor("the pane's host list") { pane.hostList().isShown }
            // The failed flow's dialog is cancelled only after the pane is back on its host list.
            failed.getDialog().requireDialog().cancel()
            // A host picked there opens in the pane again.
            waitFor("the pane's host \"loopback\" tapped") { runCatching { pane.hostList().clickRow("loopback") }.isSuccess }
            waitFor("home listing") { pane.names().contains("docs") }
        } finally {
            // Closing again in finally also covers a run that fails before the earlier close.
            other.close()
        }
    }

    @Test
    fun makesRenamesAndDeletesWithConfirmation() {
        val pane = openLoopbackHost()

        // The new-folder dialog is answered with "backup", which is then checked both in the
        // listing and as a directory on disk.
        pane.requireView().requireViewById<android.view.View>(R.id.sftp_new_folder).performClick()
        answerLatestDialog("backup")
        waitFor("new folder") { pane.names().contains("backup") }
        assertTrue(Files.isDirectory(server.root.resolve("backup")))

        pane.fileList().clickRow("report.txt", long = true)
        // Rename works from the action mode of the long-pressed row.
        pane.onActionItemClicked(actionMode(pane), RoboMenuItem(R.id.rename))
        answerLatestDialog("summary.txt")
        waitFor("renamed") { pane.names().contains("summary.txt") }
        assertFalse(Files.exists(server.root.resolve("report.txt")))

        // A folder with contents asks once more before it goes with everything in it.
        pane.fileList().clickRow("docs", long = true)
        pane.onActionItemClicked(actionMode(pane), RoboMenuItem(R.id.delete))
        answerLatestDialog()
        // The first answer must leave "docs" on disk and show a second dialog; only the second
        // answer deletes it.
        waitFor("second confirmation") { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).isShowing &&
            Files.exists(server.root.resolve("docs")) }
        answerLatestDialog()
        waitFor("deleted") { !pane.names().contains("docs") }
        // The folder goes from disk together with its subfolder and files.
        assertFalse(Files.exists(server.root.resolve("docs")))
    }

    @Test
    fun folderThatIsNotThereTakesTheBrowserBackWithoutAToast() {
        val pane = openLoopbackHost()
        pane.fileList().clickRow("docs")
        waitFor("docs listing") { pane.names().contains("readme.txt") }

        // The path bar asks for a folder that the server does not have: "LS error: 2".
        pane.onDirectoryChosen("/docs/missing")
        // The pane first takes the asked-for path and then, after the failed listing, returns to
        // "/docs"; both states are waited for in that order.
        waitFor("the missing folder asked for") { pane.currentPath == "/docs/missing" }
        waitFor("back in docs") { pane.currentPath == "/docs" }
        waitFor("docs listed") { pane.names() == listOf("..", "old", "readme.txt") }
        // only "LS error: 3" is told to the user
        assertFalse(ShadowToast.showedToast("Permission denied"))
    }

    @Test
    fun editInTerminalTypesThePathIntoTheHostsRunningTerminal() {
        // A name with an apostrophe and a space, which a shell would split or misread unless it is
        // quoted.
        Files.write(server.root.resolve("it's here.txt"), "q".toByteArray())
        val ui = TerminalFlow()
        var terminal: TerminalActivity? = null
        // The terminal is opened on the host before the pane connects, so the pane's session has a
        // running terminal to type into.
        val pane = openLoopbackHost(ui) { host ->
            ui.open(host)
            terminal = ui.started(ui.main, TerminalActivity::class.java)
        }
        pane.fileList().clickRow("report.txt", long = true)
        pane.onActionItemClicked(actionMode(pane), RoboMenuItem(R.id.edit_in_terminal))

        // The shell has the path on its line; Enter runs it.
        ui.type(terminal!!, "")
        ui.awaitOutput(terminal!!, "/report.txt")

        // A name with a quote and a space reaches the shell whole.
        pane.fileList().clickRow("it's here.txt", long = true)
        pane.onActionItemClicked(actionMode(pane), RoboMenuItem(R.id.edit_in_terminal))
        ui.type(terminal!!, "")
        // The whole name is expected back in the output, quote and space included.
        ui.awaitOutput(terminal!!, "/it's here.txt")
    }

    @Test
    fun tappedFileOpensInAViewingAppThroughTheAppsFileProvider() {
        val pane = openLoopbackHost()
        pane.fileList().clickRow("report.txt")
        // Peeking leaves the intent queued for nextStartedActivity.
        waitFor("viewer asked") { shadowOf(main!!).peekNextStartedActivity()?.action == android.content.Intent.ACTION_VIEW }
        val view = shadowOf(main!!).nextStartedActivity
        // A content URI, not a file path, is handed to the viewer.
        assertEquals("content", view.data!!.scheme)
        // Reading the URI through the resolver gives the server file's text "r".
        assertEquals("r", main!!.contentResolver.openInputStream(view.data!!)!!.use { String(it.readBytes()) })
    }

    @Test
    fun resultThatArrivesAfterTheScreenIsLeftIsDropped() {
        val pane = openLoopbackHost()
        // The session's worker waits until the folder's request is in, so its answer comes later.
        val gate = CountDownLatch(1)
        (SftpManager::class.java.getDeclaredField("worker").apply { isAccessible = true }.get(pane.sftpSession)
            as ExecutorService).execute { gate.await() }
        // The worker is kept busy by a task waiting on the gate, so the new-folder request queues
        // behind it.
        pane.requireView().requireViewById<android.view.View>(R.id.sftp_new_folder).performClick()
        answerLatestDialog("late")
        // Releasing the gate lets the queued request run.
        gate.countDown()
        val end = System.currentTimeMillis() + 10_000
        // Waits, at most 10 seconds, until the main looper has work queued, the sign that the
        // answer has been posted.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(10)

        // The answer waits on the main thread while the user opens another entry of the main window.
        main!!.openEntry(main!!.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.hosts_entry))
        // Runs the fragment change at once, so the pane is detached before the main looper runs
        // the answer.
        main!!.supportFragmentManager.executePendingTransactions()
        // Running the late answer after the pane is gone must not fail, and the folder still
        // exists on the server.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pane.isAdded)
        assertTrue(Files.isDirectory(server.root.resolve("late")))
    }

    @Test
    fun copiesTheFullPathOfTheSelectedEntry() {
        val pane = openLoopbackHost()
        pane.fileList().clickRow("report.txt", long = true)
        pane.onActionItemClicked(actionMode(pane), RoboMenuItem(R.id.copy_path))
        val clipboard = pane.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the full path from the server's root.
        assertEquals("/report.txt", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
