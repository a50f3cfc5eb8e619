/*
 * Wraps a group or a host and derives id, title, timestamp and view type from whichever is set,
 * preferring the group. A row built without arguments has neither, so it reports VIEW_TYPE_HOST.
 * Callers must not read id, title or updatedAt on such a row, since host!! throws
 * NullPointerException there.
 */
package app.sharing

import android.view.View

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel

/**
 * A group or a host row of a host list; as the item a list row reports to its screen, it also
 * shows the row's selection (a row with neither group nor host is only that).
 */
open class ConnectionItem protected constructor(
    val group: GroupDBModel?,
    val host: HostDBModel?
) : HostListItem() {

    constructor(group: GroupDBModel) : this(group, null)
    constructor(host: HostDBModel) : this(null, host)

    /** A row that is neither a group nor a host (a file, a bucket): it only plays the selection pulse. */
    constructor() : this(null, null)

    val isGroup: Boolean get() = group != null

    /**
     * When a group is present its id wins, and the host is not consulted.
     */
    val id: Long get() = group?.idInDatabase ?: host!!.idInDatabase

    /** The label; a host without one shows its address. */
    val title: String
        get() = group?.label ?: host!!.label?.takeIf { it.isNotEmpty() } ?: host!!.address.orEmpty()

    val updatedAt: String? get() = group?.updatedAtTime ?: host!!.updatedAtTime

    /** A short pulse of the row's [view], for [duration] ms. */
    fun playAnimation(view: View?, duration: Long) {
        view ?: return
        // Cancelling first stops a running pulse, so a repeated call restarts from half opacity
        // instead of stacking animations.
        view.animate().cancel()
        view.alpha = 0.5f
        view.animate().alpha(1f).setDuration(duration).start()
    }

    override fun getViewType(): Int = if (isGroup) VIEW_TYPE_GROUP else VIEW_TYPE_HOST

    /** Shows whether the row is selected, and whether its list is selecting. */
    open fun animateSelection(selected: Boolean, selectionMode: Boolean) {}

    companion object {
        const val VIEW_TYPE_GROUP = 0
        const val VIEW_TYPE_HOST = 1
    }
}
