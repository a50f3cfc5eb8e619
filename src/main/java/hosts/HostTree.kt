/*
 * Rebuilds a row of tappable TextViews each time a group is selected. The chain of groups is read
 * from the database through parentGroupId, and a fixed top-level crumb always comes first.
 */
package hosts

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import viewholders.ConnectionViewHolder

/**
 * The path bar of a host picker: the top level and each group down to the one shown; a tap on
 * one goes to the click listener with the group in the row's tag.
 */
class HostTree(
    private val context: Context,
    root: View,
    private val onClickListener: View.OnClickListener,
    private val groupDBAdapter: GroupDBAdapter,
) {
    /**
     * The root view must contain path_bar; !! throws if it does not.
     */
    private val pathBar: LinearLayout = root.findViewById<LinearLayout>(R.id.path_bar)!!

    /** Shows the path to the group (-1: the top level). */
    fun selectHost(groupId: Long) {
        pathBar.removeAllViews()
        // Walks up through parentGroupId until no parent is found, then reverses so the top comes
        // first. For example, C inside B inside A gives A, B, C. An id with no stored group, such
        // as -1, gives an empty path.
        val path = generateSequence(groupDBAdapter.getItemByLocalId(groupId)) { group ->
            group.parentGroupId?.let { groupDBAdapter.getItemByLocalId(it) }
        }.toList().reversed()
        addCrumb(context.getString(R.string.hosts_top_level), -1L)
        path.forEach { addCrumb(it.label.orEmpty(), it.idInDatabase) }
    }

    private fun addCrumb(title: String, groupId: Long) {
        pathBar.addView(TextView(context).apply {
            text = title
            // These padding values are raw pixels, not dp.
            setPadding(16, 8, 16, 8)
            // The tag wraps the group id in a ConnectionViewHolder, which is the form the click
            // listener reads. The top-level crumb carries -1.
            tag = ConnectionViewHolder(groupId)
            setOnClickListener(onClickListener)
        })
    }
}
