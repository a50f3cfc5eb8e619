/*
 * Builds one shell command from the key argument and runs it on the chosen host from a background
 * thread. The outcome is posted back to the TextView that makes up the whole screen.
 */
package com.server.auditor.ssh.client.keymanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.valmenex.termius.libtermius.wrappers.SessionManager
import core.App
import kotlin.concurrent.thread

/**
 * keyExportFlow's second step: the key's public half is appended to ~/.ssh/authorized_keys on the
 * picked host, over SSH; the screen tells how it went.
 */
class ExportSshKeyScreen : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setText(R.string.export_key_in_progress) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val key = requireArguments().getParcelable<SshKeyDBModel>("sshKeyDBModel")!!
        // Both arguments must be present and the host must still exist, or the !! throws.
        val host = App.getInstance().hostRepository.findHostById(requireArguments().getLong("hostId"))!!
        // Each single quote becomes '\'' so the key stays inside the single-quoted echo: a'b is
        // echoed as 'a'\''b'.
        val line = key.publicKey.trim().replace("'", "'\\''")
        val command = "mkdir -p ~/.ssh && chmod 700 ~/.ssh && echo '$line' >> ~/.ssh/authorized_keys" +
            " && chmod 600 ~/.ssh/authorized_keys"
        thread(isDaemon = true) {
            // runCatching turns any throwable from the blocking exec into the failure text, and
            // view.post brings the result back to the main thread.
            val failure = runCatching { SessionManager.getInstance().exec(host, command) }.exceptionOrNull()
            view.post {
                (view as TextView).text = if (failure == null) getString(R.string.export_key_done, host.host)
                else getString(R.string.export_key_failed, failure.message)
            }
        }
    }
}
