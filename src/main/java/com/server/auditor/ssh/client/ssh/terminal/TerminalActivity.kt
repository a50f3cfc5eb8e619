/*
 * Shows one terminal session's transcript, appends its new output as it arrives, and sends a typed
 * line to it; a panel of two tabbed lists fills that line. The session is looked up in
 * SessionManager by the id extra, in onCreate and again in onNewIntent. The output listener moves
 * from the old session to the new one each time and is removed in onDestroy. The panel's fragments
 * are tagged "history" and "snippets", so restored ones are found and wired again.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.snippets.ui.CommandHistoryFragment
import app.snippets.ui.SnippetListFragment
import com.google.android.material.tabs.TabLayout
import panel.SelectableTab
import org.greenrobot.eventbus.EventBus
import sessions.SessionSwitchedEvent
import com.server.auditor.ssh.client.R
import com.valmenex.terminal.sessions.common.base.BaseTerminalSession
import com.valmenex.termius.libtermius.wrappers.SessionManager
import session.TerminalSession

/**
 * The terminal screen, in its plainest form: the output of the session named by the
 * "parameter_history" extra, in the session's colour scheme, and a line to type into it. The
 * panel below the output has two tabs, the session's command history and the saved snippets; a
 * tap on either puts the command or script on the line.
 */
class TerminalActivity : AppCompatActivity() {

    private lateinit var output: TextView
    private lateinit var scroll: ScrollView
    private lateinit var input: EditText
    private var session: TerminalSession? = null

    /**
     * Output may arrive on another thread, so appending is posted to the main thread.
     */
    private val outputListener = BaseTerminalSession.OutputListener { text ->
        runOnUiThread { append(text) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terminal_activity)
        output = findViewById<TextView>(R.id.terminal_output)!!
        scroll = findViewById<ScrollView>(R.id.terminal_scroll)!!
        input = findViewById<EditText>(R.id.terminal_input)!!
        findViewById<Button>(R.id.terminal_send)!!.setOnClickListener { send() }
        // Only a first start adds the history tab; after a recreation the fragment manager
        // restores whichever tabs existed.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.terminal_panel, CommandHistoryFragment(), TABS[0]).commitNow()
        }
        // Wires every fragment present, restored ones included, so a tap still fills the input
        // line.
        supportFragmentManager.fragments.forEach { listen(it) }
        val tabs = findViewById<TabLayout>(R.id.terminal_panel_tabs)!!
        tabs.addTab(tabs.newTab().setText(R.string.history_title))
        tabs.addTab(tabs.newTab().setText(R.string.snippets_title))
        // Selects the tab whose fragment is visible; it runs before the listener is added, so
        // showTab isn't called for it.
        tabs.getTabAt(TABS.indexOfFirst { supportFragmentManager.findFragmentByTag(it)?.isHidden == false })?.select()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        showSession(intent)
    }

    /** Shows the panel's tab at [position] (made when first shown), the other tab hidden; its list is read anew. */
    private fun showTab(position: Int) {
        val shown = supportFragmentManager.findFragmentByTag(TABS[position])
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment in the panel container except the one to show.
        supportFragmentManager.fragments.filter { it !== shown && it.id == R.id.terminal_panel }.forEach { transaction.hide(it) }
        // A tab's fragment is made and added on its first show only; later it is shown again.
        val tab = shown ?: (if (position == 0) CommandHistoryFragment() else SnippetListFragment()).also {
            transaction.add(R.id.terminal_panel, it, TABS[position])
        }
        transaction.show(tab).commitNow()
        // Runs on each show, so a newly made tab gets its listener too.
        listen(tab)
        (tab as SelectableTab).onReloadRequested()
    }

    private fun listen(tab: Fragment) {
        when (tab) {
            is CommandHistoryFragment -> tab.setListener { input.setText(it.script) }
            is SnippetListFragment -> tab.setListener { input.setText(it.script) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showSession(intent)
    }

    override fun onDestroy() {
        session?.removeOutputListener(outputListener)
        super.onDestroy()
    }

    private fun showSession(intent: Intent) {
        // Detaches from the previous session first, so output of only one session is appended.
        session?.removeOutputListener(outputListener)
        // A missing extra gives id 0; an id with no session shows the closed notice and adds no
        // listener.
        val shown = SessionManager.getInstance().getTerminalSession(intent.getIntExtra(EXTRA_SESSION_ID, 0))
        session = shown
        output.text = shown?.transcript ?: getString(R.string.terminal_session_closed)
        shown?.connection?.colorScheme?.let { scheme ->
            scroll.setBackgroundColor(scheme.background)
            output.setTextColor(scheme.foreground)
        }
        shown?.addOutputListener(outputListener)
        // The switch is posted even when no session was found.
        EventBus.getDefault().post(SessionSwitchedEvent(intent.getIntExtra(EXTRA_SESSION_ID, 0)))
    }

    private fun append(text: String) {
        output.append(text)
        // Posted so the scroll runs after the appended text is laid out.
        scroll.post { scroll.fullScroll(ScrollView.FOCUS_DOWN) }
    }

    /** Sends the typed line, with Enter. */
    private fun send() {
        // With no session the typed text stays and nothing is sent.
        val current = session ?: return
        // "\r" acts as the Enter key for the terminal.
        current.sendText(input.text.toString() + "\r")
        input.setText("")
    }

    companion object {
        const val EXTRA_SESSION_ID = "parameter_history"
        private val TABS = listOf("history", "snippets")
    }
}
