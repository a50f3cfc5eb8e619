/*
 * Drives whole snippet runs against a LoopbackSshServer through TerminalFlow, which provides the
 * main window, saved hosts and terminal output. Each test seeds snippets and hosts, picks a
 * snippet and its targets, and then polls with awaitUntil. awaitUntil calls pump, which lets
 * main-thread time pass and turns every activity the main window or the run started into a real
 * Robolectric activity: connection flows go into flows, the run's screen into run, and everything
 * else into started. setUp resets data and the connection queue, and tearDown disconnects any
 * session still open and stops the server.
 */
package snippet.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TerminalFlow
import core.App
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import java.time.Duration
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import snippetrun.SnippetExecutionActivity
import snippetrun.SnippetRunController
import sshserver.LoopbackSshServer
import java.io.File
import java.net.ServerSocket
import android.app.AlertDialog as PlatformAlertDialog
import androidx.appcompat.app.AlertDialog

/** Running a saved snippet from the main window's snippet entry, on saved hosts or open sessions. */
@RunWith(RobolectricTestRunner::class)
class SnippetRunTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server, port and host
     * key.
     */
    private val server = LoopbackSshServer().start()
    private lateinit var ui: TerminalFlow

    @Before
    fun setUp() {
        FreshData.reset()
        // NewConnectionFlowQueue keeps its connecting flag and waiting queue in static fields, so
        // both are reset by reflection to clear state left by an earlier test.
        NewConnectionFlowQueue::class.java.getDeclaredField("connecting").apply { isAccessible = true }.set(null, false)
        (NewConnectionFlowQueue::class.java.getDeclaredField("waiting").apply { isAccessible = true }.get(null) as ArrayDeque<*>).clear()
        ui = TerminalFlow()
        // The server's host key is saved as known, so connecting asks no host-key question; the
        // cancel test relies on a second server whose key is not saved.
        app.sync.identity.KnownHostsSaver.save(KnownHostsDBModel(
            "[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(server.hostKey)))
    }

    @After
    fun tearDown() {
        // toList takes a snapshot of the sessions before any of them is disconnected.
        SessionManager.getInstance().activeTerminalConnection.toList()
            .forEach { SessionManager.getInstance().disconnectTerminalSession(it.id.toInt()) }
        server.close()
    }

    /**
     * Runs only the tasks already due on the main looper without moving its clock; pump is used
     * where delayed work must run too.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the snippet entry of the main window and picks the snippet at [position] (none when null). */
    private fun openSnippets(position: Int? = 0): SnippetRunController {
        // The entry is opened through the navigation menu item, as a tap would, and openEntry must
        // accept it.
        val item = ui.main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.snippets)
        assertTrue(ui.main.openEntry(item))
        idle()
        // The snippet screen fills the content frame, so the fragment found there is the
        // controller.
        val screen = ui.main.supportFragmentManager.findFragmentById(R.id.content_frame) as SnippetRunController
        position?.let { pick(screen, it) }
        return screen
    }

    /**
     * performItemClick fires the list's click handling directly, with no row view, so no layout
     * pass is needed.
     */
    private fun pick(screen: SnippetRunController, position: Int) =
        screen.requireView().requireViewById<ListView>(R.id.snippets_list).performItemClick(null, position, 0)

    private fun checkHosts(screen: SnippetRunController, vararg positions: Int) {
        val hosts = screen.requireView().requireViewById<ListView>(R.id.snippet_hosts_list)
        // The tests rely on host positions following the order in which the hosts were saved with
        // ui.host.
        positions.forEach { hosts.setItemChecked(it, true) }
        screen.requireView().requireViewById<View>(R.id.run_on_hosts_button).performClick()
        idle()
    }

    /**
     * Empty until the run's screen exists, or while that screen shows no summary.
     */
    private fun summary(): String = run?.findViewById<TextView>(R.id.snippet_summary_status)?.text?.toString().orEmpty()

    private val started = mutableListOf<android.content.Intent>()

    /** The connection flows the runs started. */
    private val flows = mutableListOf<NewConnectionFlowActivity>()

    /** The run's own screen, once the main window started it. */
    private var run: SnippetExecutionActivity? = null

    /** Lets time pass on the main thread and opens the run's screen and the connection flows the runs start. */
    private fun pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Drains the started-activity queue of the main window and, once it exists, of the run's
        // screen; generateSequence stops at the first null, and each intent is handled once
        // because nextStartedActivity removes it from the queue.
        listOfNotNull(ui.main, run).flatMap { from -> generateSequence { shadowOf(from).nextStartedActivity }.toList() }.forEach {
            when (it.component?.className) {
                // setup takes each activity through create, start and resume, so its views can be
                // clicked.
                NewConnectionFlowActivity::class.java.name -> flows.add(Robolectric.buildActivity(NewConnectionFlowActivity::class.java, it).setup().get())
                // A later run screen replaces the earlier one in run.
                SnippetExecutionActivity::class.java.name -> run = Robolectric.buildActivity(SnippetExecutionActivity::class.java, it).setup().get()
                else -> started.add(it)
            }
        }
    }

    /** The rows of the run's session list. */
    private fun runRows(): Int = laidOut(run!!.requireViewById(R.id.terminals_list)).adapter!!.itemCount

    /** Answers the run's leave-or-cancel question with [button]. */
    private fun answerCancelDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Polls against the real clock for up to 30 seconds, because the SSH server and the sessions
     * work on other threads that the looper alone does not advance; each round pumps, checks the
     * condition, then sleeps 20 ms.
     */
    private fun awaitUntil(what: String, detail: () -> String = { "" }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            pump()
            if (condition()) return
            Thread.sleep(20)
        }
        // detail is called only on timeout, so the failure message can show the state at that
        // moment.
        fail("Timed out waiting for $what ${detail()}")
    }

    private fun awaitSummary(expected: String) =
        awaitUntil("summary \"$expected\"", { "(shown: \"${summary()}\")" }) { summary() == expected }

    @Test
    fun deselectingTheLastTargetEndsTheSelection() {
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("noop", "true"))
        openTerminal()
        val screen = openSnippets()
        val hostsButton = screen.requireView().requireViewById<View>(R.id.run_on_hosts_button)
        // Each call lays the list out again and takes the first session row anew.
        val row = { laidOut(screen.requireView().requireViewById(R.id.terminals_list)).findViewHolderForAdapterPosition(0)!!.itemView }

        // Choosing the open session as a target hides the run-on-hosts button.
        row().performClick()
        idle()
        assertEquals(View.GONE, hostsButton.visibility)

        row().performClick()
        // The button comes back only after main-thread time passes, so a plain idle is not enough
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, hostsButton.visibility)
    }

    /** Connects to a saved host whose shell history holds [history]; the terminal opens once it is read. */
    private fun openTerminal(history: List<String> = emptyList()): TerminalActivity {
        // The terminal reads the server's .bash_history to list the session's commands.
        val file = server.root.resolve(".bash_history")
        if (history.isEmpty()) {
            // An empty list writes an empty file, so the history file exists but holds no
            // commands.
            java.nio.file.Files.write(file, history)
        } else {
            // A pipe that gives the history a second after the server opens it: read late, it is still listed.
            ProcessBuilder("mkfifo", file.toString()).start().waitFor()
            kotlin.concurrent.thread(isDaemon = true) {
                java.nio.file.Files.newOutputStream(file).use { Thread.sleep(1000); it.write(history.joinToString("\n", postfix = "\n").toByteArray()) }
            }
        }
        // ui.host saves a host for the server and ui.open connects to it; pump then puts the
        // terminal screen's intent into started.
        ui.open(ui.host(server))
        var intent: android.content.Intent? = null
        awaitUntil("the terminal screen") {
            intent = started.firstOrNull { it.component?.className == TerminalActivity::class.java.name }
            intent != null
        }
        val terminal = Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get()
        // The shell's own output is taken as the sign that the session is ready.
        ui.awaitOutput(terminal, "job control")
        return terminal
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 size, because without a layout pass
     * findViewHolderForAdapterPosition finds no holders.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun sessionHistoryIsListedInTheTerminalPanelAndSavedAsSnippets() {
        val terminal = openTerminal(listOf("uname -a", "ls -l /tmp"))
        val history = terminal.requireViewById<RecyclerView>(R.id.listView)
        // The two history lines show as two rows, in file order.
        awaitUntil("two commands listed") { laidOut(history).adapter!!.itemCount == 2 }

        // A short click on a row puts that command into the terminal input.
        history.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("ls -l /tmp", terminal.requireViewById<TextView>(R.id.terminal_input).text.toString())

        // A long click starts selection with row 0, and the click on row 1 adds that row, so two
        // commands end up selected.
        history.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        laidOut(history).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val panel = terminal.supportFragmentManager.findFragmentById(R.id.terminal_panel)!!
        // The panel keeps its action mode in a private field, so the test reads it by reflection
        // to check the title and run the save action.
        val mode = panel.javaClass.getDeclaredField("actionMode").apply { isAccessible = true }.get(panel)
            as androidx.appcompat.view.ActionMode
        assertEquals("Add 2 to snippets", mode.title.toString())
        mode.menu.performIdentifierAction(R.id.save, 0)
        idle()

        // Each saved snippet takes its command as both its title and its script.
        assertEquals(listOf("uname -a" to "uname -a", "ls -l /tmp" to "ls -l /tmp"),
            App.getInstance().snippetsDbAdapter.itemListWhichNotDeleted.map { it.title to it.script })
        assertEquals("2 commands have been saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun snippetsTabTypesAPackagedSnippetAndListsOneCreatedFromTheFab() {
        val app = App.getInstance()
        val tools = app.snippetPackageDBAdapter.putItem(SnippetPackageDBModel("tools"))
        app.snippetsDbAdapter.putItem(SnippetDBModel("disk", "df -h").apply { packageId = tools })
        app.snippetsDbAdapter.putItem(SnippetDBModel("load", "uptime").apply { packageId = tools })
        // A snippet with an empty title is listed by its script, outside any package.
        app.snippetsDbAdapter.putItem(SnippetDBModel("", "whoami"))
        val terminal = openTerminal()
        terminal.requireViewById<TabLayout>(R.id.terminal_panel_tabs).getTabAt(1)!!.select()
        val list = terminal.supportFragmentManager.findFragmentByTag("snippets")!!.requireView() as RecyclerView
        val rows = { laidOut(list).let { l -> (0 until l.adapter!!.itemCount).map { (l.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() } } }
        // The package first shows collapsed, as one row before the unpackaged snippet.
        awaitUntil("the package listed", { "(shown: ${rows()})" }) { rows() == listOf("tools", "whoami") }

        // Tapping the package row expands it, so its two snippets follow it; row 2 is then load,
        // whose script is typed into the input.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("tools", "disk", "load", "whoami"), rows())
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("uptime", terminal.requireViewById<TextView>(R.id.terminal_input).text.toString())

        terminal.requireViewById<View>(R.id.material_fab).performClick()
        val create = ui.started(terminal, SnippetPackagesActivity::class.java)
        val script = create.requireViewById<EditText>(R.id.snippet_script)
        // Saving with an empty script is refused with a field error, and the screen stays open.
        create.requireViewById<View>(R.id.snippet_save).performClick()
        assertEquals("This field is required", script.error.toString())
        create.requireViewById<EditText>(R.id.snippet_name).setText("memory")
        script.setText("free -m")
        create.requireViewById<View>(R.id.snippet_save).performClick()
        assertTrue(create.isFinishing)
        awaitUntil("the new snippet listed", { "(shown: ${rows()})" }) { rows() == listOf("tools", "disk", "load", "memory", "whoami") }
        // The new snippet joins the tools package after the existing two and is marked changed.
        assertEquals(listOf("disk", "load", "memory"), app.snippetsDbAdapter.getItemsOfPackage(tools).map { it.title })
        assertEquals(SnippetDBModel.STATUS_CHANGED, app.snippetsDbAdapter.getItemsOfPackage(tools).last().status)
    }

    @Test
    fun startupSnippetWithAVariableRunsAtConnect() {
        // The shell expands $((6*7)) to 42, while {{name}} reaches the output as written.
        ui.open(
            ui.host(server, startupSnippet = "echo startup-\$((6*7)) {{name}}"))
        var intent: android.content.Intent? = null
        awaitUntil("the terminal screen") {
            intent = started.firstOrNull { it.component?.className == TerminalActivity::class.java.name }
            intent != null
        }
        val terminal = Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get()
        ui.awaitOutput(terminal, "startup-42 {{name}}")
    }

    @Test
    fun emptyHistoryShowsTheHint() {
        val terminal = openTerminal()
        // isShown becomes true only once the hint and all its parents are visible.
        awaitUntil("the empty hint") { terminal.requireViewById<View>(R.id.empty_hint).isShown }
        assertEquals("Commands you run in this session appear here.",
            terminal.requireViewById<TextView>(R.id.empty_hint).text.toString())
    }

    /**
     * Binds an ephemeral port and closes it at once, so the port number is real but nothing
     * listens on it.
     */
    private fun closedPort(): Int = ServerSocket(0).use { it.localPort }

    @Test
    fun snippetRunsOnTwoHostsInHiddenSessions() {
        // The temp file is deleted so that only the runs create it, and each host appends one
        // line.
        val marker = File.createTempFile("snippet", ".out").apply { delete() }
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("mark", "echo ran >> ${marker.path}"))
        // Both saved hosts point at the same server.
        ui.host(server)
        ui.host(server)

        checkHosts(openSnippets(), 0, 1)

        awaitSummary("2 of 2 completed")
        assertEquals(listOf("ran", "ran"), marker.readLines())
        assertEquals("'mark' completed", run!!.supportActionBar!!.title.toString())
        // Runs on saved hosts use hidden sessions, so none stays in the session list afterwards.
        assertTrue(SessionManager.getInstance().activeTerminalConnection.isEmpty())

        // The sounds a run plays (start, error, a long run's success) are there to play.
        listOf("trigger_snippet_run", "error", "success").forEach { sound ->
            assertTrue(run!!.contentResolver.openInputStream(android.net.Uri.parse("android.resource://${run!!.packageName}/raw/$sound"))!!.use { it.readBytes() }.size > 44)
        }
        // Done closes only the run's screen; the main window stays open.
        run!!.requireViewById<View>(R.id.done_snippet_execution).performClick()
        assertTrue(run!!.isFinishing)
        assertFalse(ui.main.isFinishing)
    }

    @Test
    fun aFailingCommandAndAnUnreachableHostAreCountedAsErrors() {
        // Both snippets share a title, and position 0 picks the one whose test succeeds, so the
        // only error comes from the closed port.
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("fail", "test -d /"))
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("fail", "test -d /no/such/dir"))
        ui.host(server)
        ui.host(server, port = closedPort())

        checkHosts(openSnippets(position = 0), 0, 1)
        awaitSummary("2 of 2 completed, 1 error")
    }

    @Test
    fun nonZeroExitCodeIsAnError() {
        // Both hosts reach the server, but the command exits non-zero on each.
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("fail", "test -d /no/such/dir"))
        ui.host(server)
        ui.host(server)

        checkHosts(openSnippets(), 0, 1)
        awaitSummary("2 of 2 completed, 2 errors")
    }

    @Test
    fun cancelDisconnectsTheRunningSessionsAndLeavesNoneConnectingOrWaiting() {
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("slow", "sleep 30"))
        // The second host's key is not known yet: its session stays connecting on the question.
        val unknown = LoopbackSshServer().start()
        try {
            ui.host(server)
            ui.host(unknown)
            ui.host(server)

            // Of the three targets, one runs the slow command, one waits on the host-key question
            // and one waits in the connection queue.
            checkHosts(openSnippets(), 0, 1, 2)
            awaitUntil("one session running, one connecting and one waiting") {
                SessionManager.getInstance().activeTerminalConnection.size == 2 && NewConnectionFlowQueue.terminalSessionQueueSize() == 1
            }
            awaitSummary("0 of 3 completed")
            // The run lists rows only for the two sessions that exist, not for the queued host.
            assertEquals(2, runRows())

            run!!.requireViewById<View>(R.id.cancel_snippet_execution).performClick()
            // The positive answer confirms the cancel.
            answerCancelDialog(PlatformAlertDialog.BUTTON_POSITIVE)

            assertEquals("'slow' cancelled", run!!.supportActionBar!!.title.toString())
            assertTrue(run!!.isFinishing)
            assertFalse(ui.main.isFinishing)
            // Sessions close after the run's screen finishes, so their closing is awaited rather
            // than asserted at once.
            awaitUntil("sessions closed") { SessionManager.getInstance().activeTerminalConnection.isEmpty() }
            assertEquals(0, NewConnectionFlowQueue.terminalSessionQueueSize())
            // Cancelled hosts stay silent: no connection failure is shown for them, and the host-key question closes.
            repeat(5) { pump() }
            // lastStep is read by reflection, and no cancelled flow may have reached a HostStep.
            assertTrue(flows.isNotEmpty() && flows.all { it.isFinishing })
            assertTrue(flows.none { flow ->
                flow.getDialog().javaClass.getDeclaredField("lastStep").apply { isAccessible = true }
                    .get(flow.getDialog()) is ConnectionFlowStep.HostStep
            })
            // A host tapped in the main window connects at once: nothing is left connecting.
            openTerminal()
            // A connection started from the main window opens at once, which shows that the queue
            // holds no stale connecting flag.
            assertEquals(1, SessionManager.getInstance().activeTerminalConnection.size)
        } finally {
            unknown.close()
        }
    }

    @Test
    fun snippetIsTypedIntoTheChosenOpenSession() {
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("date", "date"))
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("answer", "echo typed-\$((6*7))"))
        val terminal = openTerminal()

        // No snippet is picked yet, so tapping the session row selects nothing: the hosts button
        // stays and Run stays hidden.
        val screen = openSnippets(position = null)
        val row = { laidOut(screen.requireView().requireViewById(R.id.terminals_list)).findViewHolderForAdapterPosition(0)!!.itemView }
        val runButton = screen.requireView().requireViewById<Button>(R.id.run_snippet_button)
        // With no snippet picked yet the session can't be chosen.
        row().performClick()
        idle()
        assertEquals(View.VISIBLE, screen.requireView().requireViewById<View>(R.id.run_on_hosts_button).visibility)
        assertFalse(runButton.isShown)

        // Position 1 picks the second snippet saved, whose shell arithmetic prints typed-42 in the
        // open session.
        pick(screen, 1)
        row().performClick()
        idle()
        assertEquals("Run on 1 target", runButton.text.toString())
        runButton.performClick()
        awaitUntil("the run's screen") { run != null }

        ui.awaitOutput(terminal, "typed-42")
        assertEquals(1, runRows())
        // Back while the run goes on asks; the run is left running and the main window stays.
        run!!.onBackPressed()
        // The negative answer keeps the run going: the run's screen closes, the main window stays
        // and the session stays connected.
        answerCancelDialog(PlatformAlertDialog.BUTTON_NEGATIVE)
        assertTrue(run!!.isFinishing)
        assertFalse(ui.main.isFinishing)
        assertEquals(1, SessionManager.getInstance().activeTerminalConnection.size)
    }
}
