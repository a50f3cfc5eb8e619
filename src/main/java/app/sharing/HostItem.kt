/*
 * A host list row that holds one Host and uses view type 0.
 */
package app.sharing

import com.server.auditor.ssh.client.models.Host

/** A host row. */
class HostItem(val host: Host) : HostListItem() {
    override fun getViewType(): Int = 0
}
