package keygen

import android.app.Activity
import app.ssh.keygen.SshKeyGenerator
import com.server.auditor.ssh.client.R
import com.valmenex.termius.libtermius.SshKey
import dialogs.ProcessingDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Generates a new key pair (ECDSA nistp521) while a progress dialog shows, then hands it to the
 * listener; a failed generation is a cancel.
 */
class KeyGenDialog(private val needToSave: Boolean) {

    interface Listener {
        fun onKeyReady(sshKey: SshKey, label: String?, needToSave: Boolean)

        fun onCancel()
    }

    fun show(activity: Activity, keyType: String?, listener: Listener) {
        val progress = ProcessingDialogBuilder(activity)
            .setMessage(activity.getString(R.string.generating_key))
            .setCancelable(false)
            .show()
        CoroutineScope(Dispatchers.Main).launch {
            val key = withContext(Dispatchers.Default) { SshKeyGenerator().generateKey() }
            progress.dismiss()
            if (key != null) listener.onKeyReady(key, null, needToSave) else listener.onCancel()
        }
    }
}
