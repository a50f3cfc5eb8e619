package vault

import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import core.App

/** The vault selector over a list: names the vault of the current host, hidden with no host. */
class VaultSelectorHelper {
    companion object {
    @JvmStatic
    fun updateSelector(selector: View, hostId: Long?) {
        val host = hostId?.let { App.getInstance().hostDBAdapter.getItemByLocalId(it) }
        if (host == null) {
            selector.visibility = View.GONE
            return
        }
        selector.visibility = View.VISIBLE
        (selector as? TextView)?.setText(
            if (host.isShared) R.string.vault_team else R.string.vault_personal
        )
    }
}
}
