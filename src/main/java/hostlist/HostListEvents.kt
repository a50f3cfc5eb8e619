/*
 * Four HostListItem subclasses used as messages in a host list. All of them report view type 0,
 * and only DatabaseHostItem carries data, the stored host model.
 */
package hostlist

import app.sharing.HostListItem
import com.server.auditor.ssh.client.database.models.HostDBModel

/** What a host list hears besides its rows: a stored host to select, a reload, loading shown or done. */
class DatabaseHostItem(val entity: HostDBModel) : HostListItem() {
    override fun getViewType(): Int = 0
}

class RefreshHostListItem : HostListItem() {
    override fun getViewType(): Int = 0
}

class ShowLoadingItem : HostListItem() {
    override fun getViewType(): Int = 0
}

class HideLoadingItem : HostListItem() {
    override fun getViewType(): Int = 0
}
