/*
 * Rebuilds the row of tappable path labels each time updatePath is called. It walks from the given
 * group up through its parents, then puts the top level first. Labels after the first start with "
 * / ", so group 7 under group 3 reads "rootTitle / A / B".
 */
package app.sharing

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.R
import core.App
import viewholders.ConnectionViewHolder

/**
 * The path bar over a host list: the top level, then each group down to the current one. Each row
 * holds a [ConnectionViewHolder] with its group id (-1 for the top level) in its tag, and a tap on
 * it goes to [onClick].
 */
class PathViewManager(
    private val context: Context,
    private val container: ViewGroup,
    private val onClick: (View) -> Unit,
    rootTitle: CharSequence?
) {

    private val rootTitle: CharSequence = rootTitle ?: context.getString(R.string.all_hosts)

    /**
     * A null or -1 id leaves the bar empty, without even the top-level label.
     */
    fun updatePath(groupId: Long?) {
        container.removeAllViews()
        if (groupId == null || groupId == -1L) return
        val path = ArrayList<Pair<Long, CharSequence>>()
        val groups = App.getInstance().groupDBAdapter
        var group = groups.getItemByLocalId(groupId)
        while (group != null) {
            // Inserting at index 0 puts each parent before its child, so the topmost group ends up
            // first; a null label shows as empty.
            path.add(0, group.idInDatabase to group.label.orEmpty())
            group = group.parentGroupId?.let { groups.getItemByLocalId(it) }
        }
        path.add(0, -1L to rootTitle)
        path.forEachIndexed { index, (id, title) ->
            val row = TextView(context)
            row.text = if (index == 0) title else " / $title"
            row.tag = ConnectionViewHolder(id)
            row.setOnClickListener(onClick)
            container.addView(row)
        }
    }
}
