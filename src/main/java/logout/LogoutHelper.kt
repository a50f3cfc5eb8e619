package logout

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.DbHelper
import core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sync.SyncHelperWrapper

/** Signs the account out: on the server, then here, where its key and (unless kept) its vault go. */
class LogoutHelper(private val syncHelper: SyncHelperWrapper) {

    suspend fun logout(keepLocalData: Boolean) = withContext(Dispatchers.IO) {
        syncHelper.signOut()
        TermiusStorage.getInstance().signOut()
        if (!keepLocalData) {
            App.getInstance().clearVault()
        }
    }
}
