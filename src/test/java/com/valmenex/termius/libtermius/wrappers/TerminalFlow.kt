/*
 * Drives the app through its screens under Robolectric. It saves hosts in the database, taps them
 * in the main window, follows the activities each screen starts, reads and answers the connection
 * flow's current step, and types into the terminal. SSH work runs on other threads, so every wait
 * goes through awaitValue, which idles the main looper and polls. State that outlives a test sits
 * in static fields; resetSessions clears it when an instance is built and again in each test's
 * tearDown.
 */
package com.valmenex.termius.libtermius.wrappers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sharing.HostItem
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import search.SearchResultsAdapter
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sshserver.LoopbackSshServer

/** Drives the app as a user would: the main window, the connection flow's screen, the terminal. */
class TerminalFlow {

    /**
     * Placed before main, so the reset runs before the activity is built, since Kotlin runs init
     * blocks and property initializers in declaration order.
     */
    init {
        resetSessions()
    }

    /**
     * setup() creates, starts and resumes the activity, so it is ready to take taps; other screens
     * are built from the intents it starts.
     */
    val main: SshNavigationDrawerActivity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()

    /**
     * The session registry, the connection queue and the flow screen's waiting requests live as
     * long as the process: each test starts with none (Robolectric keeps one process for all).
     */
    fun resetSessions() {
        val sessions = SessionManager.getInstance()
        // Disconnects every active session by id, narrowing the id to Int as
        // disconnectTerminalSession takes it.
        sessions.activeTerminalConnection.forEach { sessions.disconnectTerminalSession(it.id.toInt()) }
        // These flags and queues are private static fields reached by reflection; each flag is set
        // to false and each collection emptied, so a connection left over from an earlier test
        // cannot hold up the queue.
        NewConnectionFlowQueue::class.java.getDeclaredField("connecting").apply { isAccessible = true }
            .setBoolean(null, false)
        (NewConnectionFlowQueue::class.java.getDeclaredField("waiting").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
        NewConnectionFlowQueue::class.java.getDeclaredField("sftpConnecting").apply { isAccessible = true }
            .setBoolean(null, false)
        (NewConnectionFlowQueue::class.java.getDeclaredField("waitingSftp").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
        (NewConnectionFlowActivity::class.java.getDeclaredField("pending").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
        // current is cleared too, so a new flow does not find an activity from an earlier test.
        NewConnectionFlowActivity::class.java.getDeclaredField("current").apply { isAccessible = true }.set(null, null)
    }

    /** A saved host on the server's port, with the given credentials and startup snippet. */
    fun host(server: LoopbackSshServer, user: String = server.username, password: String? = server.password,
             key: SshKeyDBModel? = null, startupSnippet: String? = null, port: Int = server.port): Host {
        val app = App.getInstance()
        // The key row is saved first because the identity refers to it by id; with no key, keyId
        // stays null.
        val keyId = key?.let { app.sshKeyDBAdapter.putItem(it) }
        val identity = app.identityDBAdapter.putItem(IdentityDBModel(null, user, password, keyId, false))
        val snippet = startupSnippet?.let { app.snippetsDbAdapter.putItem(SnippetDBModel("startup", it)) }
        val config = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel().apply {
            setPort(port)
            setIdentityId(identity)
            // A startup snippet is linked only when one was given.
            if (snippet != null) setStartupSnippetId(snippet)
        })
        // Every host is named loopback on LoopbackSshServer.HOST; the port stored in the config
        // tells them apart.
        val id = app.hostDBAdapter.putItem(HostDBModel("loopback", LoopbackSshServer.HOST, config, null, null))
        // Read back through the repository, so the returned Host carries its sshProperties, which
        // ProxyEditTest reads.
        return app.hostRepository.findHostById(id)!!
    }

    /** Taps [host] in the main window's host entry, as the user opens its terminal (a long tap: its proxy). */
    fun open(host: Host, long: Boolean = false) {
        main.openEntry(main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.hosts_entry))
        shadowOf(Looper.getMainLooper()).idle()
        // The root view of the hosts entry's content fragment is the list itself.
        val list = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView() as RecyclerView
        // The adapter's private items list is read by reflection, because rows only exist once the
        // list is measured and laid out.
        val items = SearchResultsAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }
        // The list may fill after the entry opens, so this waits; takeIf turns indexOfFirst's -1
        // into null so polling goes on.
        val row = awaitValue("the host listed") {
            (items.get(list.adapter) as List<*>).indexOfFirst { (it as? HostItem)?.host?.id == host.id }.takeIf { it >= 0 }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // findViewHolderForAdapterPosition gives a holder only for a row that was laid out, which
        // is why the layout at 1080x1920 comes first.
        list.findViewHolderForAdapterPosition(row)!!.itemView.run { if (long) performLongClick() else performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [condition] holds (the SSH work runs on its own threads). */
    fun <T> awaitValue(what: String, seconds: Int = 20, detail: () -> String = { "" }, value: () -> T?): T {
        // The deadline is seconds*1000 ms; with the default of 20 and a 20 ms sleep, the loop
        // polls at most about 1000 times.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Any non-null value ends the wait, so value must return null to mean not yet.
            value()?.let { return it }
            Thread.sleep(20)
        }
        // fail always throws, but Kotlin sees it returning Unit, so the throw below gives the
        // function the T-compatible Nothing type.
        fail("Timed out waiting for $what ${detail()}")
        throw AssertionError()
    }

    fun await(what: String, seconds: Int = 20, detail: () -> String = { "" }, condition: () -> Boolean) {
        // Maps false to null so awaitValue keeps polling, and true to a non-null value that ends
        // it.
        awaitValue(what, seconds, detail) { if (condition()) true else null }
    }

    /** The activity [from] started of the given class, built and shown as Android would. */
    fun <A : Activity> started(from: Activity, type: Class<A>): A {
        // Intents drained from from but not yet claimed are kept per activity, so waiting for one
        // class does not lose the starts of another.
        val seen = startedIntents.getOrPut(from) { mutableListOf() }
        val intent: Intent = awaitValue("${type.simpleName} to start") {
            // nextStartedActivity returns null once the shadow's queue is empty, which ends the
            // generated sequence.
            generateSequence { shadowOf(from).nextStartedActivity }.forEach { seen.add(it) }
            // The matched intent is removed, so a second call for the same class waits for a newer
            // start, as when a host is opened twice.
            seen.firstOrNull { it.component?.className == type.name }?.also { seen.remove(it) }
        }
        // Robolectric does not launch started activities, so one is built from the intent and
        // brought to resumed.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private val startedIntents = mutableMapOf<Activity, MutableList<Intent>>()

    fun flow(from: Activity = main): NewConnectionFlowActivity = started(from, NewConnectionFlowActivity::class.java)

    /** The step the flow shows, once it is of the given kind (and [where] holds). */
    fun <S : ConnectionFlowStep> step(flow: NewConnectionFlowActivity, type: Class<S>, where: (S) -> Boolean = { true }): S =
        awaitValue(type.simpleName) {
            // lastStep is a private field of the flow's dialog, read by reflection on each poll.
            val field = flow.getDialog().javaClass.getDeclaredField("lastStep").apply { isAccessible = true }
            // Null when no step is shown, when the step is of another class, or when where rejects
            // it; each of these keeps the wait going.
            field.get(flow.getDialog())?.takeIf { type.isInstance(it) }?.let { type.cast(it) }?.takeIf(where)
        }

    /** Waits for the password step titled [title] and submits [text]. */
    fun answer(flow: NewConnectionFlowActivity, title: String, text: String) {
        // The title picks out the prompt, such as "Password: " or "Verification code: ", since
        // both are PasswordStep.
        step(flow, ConnectionFlowStep.PasswordStep::class.java) { it.title == title }
        flow.getDialog().requireView().findViewById<TextView>(R.id.interactive_input_field)!!.text = text
        click(flow, R.id.submit_button)
    }

    /** Whether [from] started an activity of the given class that no step here took yet. */
    fun hasStarted(from: Activity, type: Class<out Activity>): Boolean {
        val seen = startedIntents.getOrPut(from) { mutableListOf() }
        // Drains the shadow the same way started does but removes nothing, so a later started call
        // can still claim the intent.
        generateSequence { shadowOf(from).nextStartedActivity }.forEach { seen.add(it) }
        return seen.any { it.component?.className == type.name }
    }

    fun click(flow: NewConnectionFlowActivity, id: Int) {
        flow.getDialog().requireView().findViewById<View>(id)!!.performClick()
        // Idling runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(flow: NewConnectionFlowActivity, id: Int): String =
        flow.getDialog().requireView().findViewById<TextView>(id)!!.text.toString()

    /** Waits for the terminal screen to show [expected] in its output. */
    fun awaitOutput(terminal: TerminalActivity, expected: String) {
        val output = terminal.findViewById<TextView>(R.id.terminal_output)!!
        // detail is evaluated only on timeout, adding the output shown so far to the failure
        // message.
        await("terminal output \"$expected\"", detail = { "(shown: \"${output.text}\")" }) { output.text.contains(expected) }
    }

    fun type(terminal: TerminalActivity, line: String) {
        terminal.findViewById<TextView>(R.id.terminal_input)!!.text = line
        terminal.findViewById<View>(R.id.terminal_send)!!.performClick()
    }

    fun assertFlowClosed(flow: NewConnectionFlowActivity) = assertEquals(true, flow.isFinishing)
}
