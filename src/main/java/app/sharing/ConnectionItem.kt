package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel

/** A group or a host row of a host list. */
class ConnectionItem private constructor(
    val group: GroupDBModel?,
    val host: HostDBModel?
) : HostListItem() {

    constructor(group: GroupDBModel) : this(group, null)
    constructor(host: HostDBModel) : this(null, host)

    val isGroup: Boolean get() = group != null

    val id: Long get() = group?.idInDatabase ?: host!!.idInDatabase

    /** The label; a host without one shows its address. */
    val title: String
        get() = group?.label ?: host!!.label?.takeIf { it.isNotEmpty() } ?: host!!.address.orEmpty()

    val updatedAt: String? get() = group?.updatedAtTime ?: host!!.updatedAtTime

    override fun getViewType(): Int = if (isGroup) VIEW_TYPE_GROUP else VIEW_TYPE_HOST

    companion object {
        const val VIEW_TYPE_GROUP = 0
        const val VIEW_TYPE_HOST = 1
    }
}
