package be

import android.app.Application
import com.server.auditor.ssh.client.app.TermiusStorage

object SyncHelper {

    /** Turns syncing of the vault on for the signed-in account. */
    @JvmStatic
    fun enableSync(application: Application) {
        TermiusStorage.getInstance().isSyncEnabled = true
    }
}
