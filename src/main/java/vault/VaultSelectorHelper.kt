/*
 * Puts vault information on selector views in two ways. The instance methods show a given vault
 * id, and attach also disables the view so another vault can't be picked. The static
 * updateSelector looks a host up by local id and hides the selector when there is none.
 * prepareMenu shows or hides the copy and move vault items from the sign-in state, and INSTANCE
 * lets Java callers share one helper.
 */
package vault

import android.view.Menu
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.widget.vaultselector.VaultSelectorView
import core.App

/**
 * The vault selector over a list: names the vault of the current host, hidden with no host; or
 * shows a given vault. Also the vault actions of a selection menu.
 */
class VaultSelectorHelper {

    /** Shows the vault (null: personal) on the view. */
    fun bindSelector(view: VaultSelectorView?, encryptedWith: Long?) {
        // A null view is ignored, so callers may pass a view their layout lacks.
        view ?: return
        // A team vault's title is formatted with its id: for id 5, the team title's argument is 5.
        view.text = if (encryptedWith == null) view.context.getString(R.string.personal_vault_title)
        else view.context.getString(R.string.team_vault_title, encryptedWith)
    }

    /** Shows the vault on the view and keeps it there: the view can't be used to pick another. */
    fun attach(view: VaultSelectorView?, encryptedWith: Long?) {
        bindSelector(view, encryptedWith)
        view?.isEnabled = false
    }

    companion object {
        /** One helper for the screens that use it as an object. */
        @JvmField
        val INSTANCE = VaultSelectorHelper()

        @JvmStatic
        fun updateSelector(selector: View, hostId: Long?) {
            // A null id and an id with no stored host both lead to the hidden branch.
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

        /** Copy and move to another vault are offered to signed-in users only. */
        fun prepareMenu(menu: Menu) {
            val loggedIn = TermiusStorage.getInstance().isLoggedIn()
            // findItem gives null for a menu without these items, and the safe call then skips
            // them.
            menu.findItem(R.id.copy_to_vault)?.isVisible = loggedIn
            menu.findItem(R.id.move_to_vault)?.isVisible = loggedIn
        }
    }
}
