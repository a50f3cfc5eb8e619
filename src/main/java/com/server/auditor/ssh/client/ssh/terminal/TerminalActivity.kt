package com.server.auditor.ssh.client.ssh.terminal

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.valmenex.terminal.sessions.common.base.BaseTerminalSession
import com.valmenex.termius.libtermius.wrappers.SessionManager
import session.TerminalSession

/**
 * The terminal screen, in its plainest form: the output of the session named by the
 * "parameter_history" extra, in the session's colour scheme, and a line to type into it.
 */
class TerminalActivity : AppCompatActivity() {

    private lateinit var output: TextView
    private lateinit var scroll: ScrollView
    private lateinit var input: EditText
    private var session: TerminalSession? = null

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
        showSession(intent)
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
        session?.removeOutputListener(outputListener)
        val shown = SessionManager.getInstance().getTerminalSession(intent.getIntExtra(EXTRA_SESSION_ID, 0))
        session = shown
        output.text = shown?.transcript ?: getString(R.string.terminal_session_closed)
        shown?.connection?.colorScheme?.let { scheme ->
            scroll.setBackgroundColor(scheme.background)
            output.setTextColor(scheme.foreground)
        }
        shown?.addOutputListener(outputListener)
    }

    private fun append(text: String) {
        output.append(text)
        scroll.post { scroll.fullScroll(ScrollView.FOCUS_DOWN) }
    }

    /** Sends the typed line, with Enter. */
    private fun send() {
        val current = session ?: return
        current.sendText(input.text.toString() + "\r")
        input.setText("")
    }

    companion object {
        const val EXTRA_SESSION_ID = "parameter_history"
    }
}
