/*
 * Hosts the connection flow dialog and feeds it requests from a shared queue. post may be called
 * from any thread: it adds the request and, when a screen is registered as current, drains the
 * queue on that screen's UI thread. A screen registers itself in onCreate and then drains whatever
 * arrived before it opened.
 */
package com.valmenex.termius.libtermius.wrappers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The screen of the connection flow: a window over the app that shows, in the flow's dialog, what
 * the connections ask and tell (their [InfoActivityRequest]s), one after another.
 */
class NewConnectionFlowActivity : AppCompatActivity() {

    private lateinit var dialog: NewConnectionFlowDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After the activity is recreated, the dialog is found by its tag instead of a second one
        // being shown.
        dialog = supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? NewConnectionFlowDialog
            ?: NewConnectionFlowDialog().also { it.show(supportFragmentManager, DIALOG_TAG) }
        dialog.setOnCloseListener { finish() }
        current = this
        deliver()
    }

    /** A closing screen takes no more requests: the next one opens a new screen. */
    override fun finish() {
        // Cleared only when the current screen is this one, so an older screen closing doesn't
        // unregister a newer one.
        if (current === this) current = null
        super.finish()
    }

    override fun onDestroy() {
        if (current === this) current = null
        super.onDestroy()
    }

    fun getDialog(): NewConnectionFlowDialog = dialog

    private fun deliver() {
        while (true) {
            // Drains everything queued, in order, until poll returns null.
            val request = pending.poll() ?: return
            dialog.presenter.onRequest(request)
        }
    }

    companion object {
        private const val DIALOG_TAG = "new_connection_flow"

        private val pending = ConcurrentLinkedQueue<InfoActivityRequest>()

        /**
         * Volatile, so post, drop and openDialog on other threads see the screen registered on the
         * UI thread.
         */
        @Volatile
        private var current: NewConnectionFlowActivity? = null

        /** Queues a request for the screen; an open screen shows it at once. */
        @JvmStatic
        fun post(request: InfoActivityRequest) {
            pending.add(request)
            current?.let { activity -> activity.runOnUiThread { activity.deliver() } }
        }

        /** A dropped session's question closes (a cancelled snippet run); the connection queue has moved on already. */
        @JvmStatic
        fun drop(options: SshOptions) {
            current?.let { activity -> activity.runOnUiThread { activity.dialog.presenter.onSessionDropped(options) } }
        }

        /** Shows the waiting requests in the open screen; false when no screen is open. */
        @JvmStatic
        fun openDialog(): Boolean {
            val activity = current ?: return false
            activity.runOnUiThread { activity.deliver() }
            return true
        }
    }
}
