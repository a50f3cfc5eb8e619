/*
 * Suspend callback that picks the dialog icon for one connection-flow step and sets it through
 * dialog.setIcon, ignoring the scope. Most steps map to a fixed drawable resource that the icon
 * view turns into an icon. The host step instead asks the icon view for its hostIcon. Steps whose
 * branch is Unit never call setIcon at all.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep
import kotlinx.coroutines.CoroutineScope

internal class IconStateCollector(
    private val state: ConnectionFlowStep,
    private val dialog: NewConnectionFlowDialog
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Connecting, error, success, cancelled, reconnect, approve and idle steps, plus the else
        // fallback for any other step, make no setIcon call.
        when (state) {
            is ConnectionFlowStep.ConnectingStep -> Unit

            is ConnectionFlowStep.ErrorStep -> Unit

            is ConnectionFlowStep.FingerprintStep -> {
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_connection_fingerprint))
            }

            is ConnectionFlowStep.HostStep -> {
                // The host step takes its icon from the icon view's hostIcon rather than from a
                // fixed drawable.
                dialog.setIcon(dialog.binding.iconView.hostIcon())
            }

            is ConnectionFlowStep.IdentityStep -> {
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_connection_identity))
            }

            is ConnectionFlowStep.KeyStep -> {
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_connection_key))
            }

            is ConnectionFlowStep.PassphraseStep -> {
                // The passphrase step reuses the key drawable, so the key and passphrase steps
                // show the same icon.
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_connection_key))
            }

            is ConnectionFlowStep.PasswordStep -> {
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_connection_password))
            }

            is ConnectionFlowStep.PasswordCheckStep -> {
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_connection_interactive))
            }

            is ConnectionFlowStep.SnippetStep -> {
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_connection_snippet_icon))
            }

            is ConnectionFlowStep.SuccessStep -> Unit

            is ConnectionFlowStep.CancelledStep -> Unit

            is ConnectionFlowStep.ReconnectStep -> Unit

            // BiometricStep and IdleStep are matched by equality, with no is check, so they are
            // compared as values rather than by type.
            ConnectionFlowStep.BiometricStep -> {
                dialog.setIcon(dialog.binding.iconView.drawableIcon(R.drawable.ic_approve_biometric))
            }

            is ConnectionFlowStep.ApproveStep -> Unit
            ConnectionFlowStep.IdleStep -> Unit
            else -> Unit
        }
    }

}
