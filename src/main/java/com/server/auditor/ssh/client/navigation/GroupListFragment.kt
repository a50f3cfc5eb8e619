/*
 * Lists the undeleted groups by label and turns a tap into a dialog of actions. The chosen action
 * starts GroupSharingActivity, either to share the group or, after a multi-choice host picker, to
 * move hosts into it. When the target group is already shared, move also collects the chain hosts
 * of the picked hosts and passes which hosts have chains, so the activity can move and share them
 * together.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import core.App

/**
 * The main window's groups: a tapped group offers to share it with the team, or to move hosts into
 * it (into a shared group, the hosts their chains go through move along). GroupSharingActivity
 * does the work.
 */
class GroupListFragment : Fragment() {

    private lateinit var list: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ListView(inflater.context).also { list = it; it.id = R.id.group_list }

    /**
     * Reloads the groups on every resume, so changes made in GroupSharingActivity show when the
     * user comes back.
     */
    override fun onResume() {
        super.onResume()
        val groups = App.getInstance().groupDBAdapter.itemListWhichNotDeleted
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, groups.map { it.label })
        // The click position indexes the groups list captured at this resume, which matches the
        // adapter's labels one to one.
        list.setOnItemClickListener { _, _, position, _ -> offerActions(groups[position]) }
    }

    /** Sharing with the team is offered only where team vaults can be chosen. */
    private fun offerActions(group: GroupDBModel) {
        val share = getString(R.string.group_share_action)
        // listOfNotNull drops the share entry when there is no team vault access, leaving only the
        // move action.
        val actions = listOfNotNull(share.takeIf { TermiusStorage.getInstance().hasTeamVaultAccess() },
            getString(R.string.group_move_hosts_action))
        AlertDialog.Builder(requireContext()).setTitle(group.label)
            .setItems(actions.toTypedArray()) { _, which ->
                if (actions[which] == share) startActivity(GroupSharingActivity.intent(requireContext(), group.idInDatabase))
                else pickHosts(group)
            }.show()
    }

    private fun pickHosts(group: GroupDBModel) {
        // Hosts already in the group are left out; picked runs parallel to this list by index.
        val hosts = App.getInstance().hostDBAdapter.itemListWhichNotDeleted.filter { it.groupId != group.idInDatabase }
        val picked = BooleanArray(hosts.size)
        AlertDialog.Builder(requireContext()).setTitle(getString(R.string.group_sharing_move_title, group.label))
            .setMultiChoiceItems(hosts.map { it.label }.toTypedArray(), picked) { _, which, checked -> picked[which] = checked }
            .setPositiveButton(R.string.group_sharing_confirm) { _, _ ->
                val ids = hosts.filterIndexed { i, _ -> picked[i] }.map { it.idInDatabase }
                // Confirming with nothing checked starts nothing.
                if (ids.isNotEmpty()) move(group, ids)
            }.show()
    }

    private fun move(group: GroupDBModel, ids: List<Long>) {
        // Into an unshared group the hosts move exactly as picked, with no chain handling.
        if (!group.isShared) {
            startActivity(GroupSharingActivity.intent(requireContext(), group.idInDatabase, ids.toLongArray()))
            return
        }
        val hosts = App.getInstance().hostDBAdapter
        val chains = App.getInstance().chainHostsDBAdapter.itemListWhichNotDeleted.associateBy { it.sshConfigId }
        // Maps each picked host id to its chain through its SSH config id. Hosts that are not
        // found, have no config or have no chain are dropped. Because associateBy keeps the last
        // entry per key, a config with several chain rows maps to the last one.
        val chainOf = ids.mapNotNull { id -> hosts.getItemByLocalId(id)?.sshConfigId?.let { chains[it] }?.let { id to it } }.toMap()
        val chainHosts = chainOf.values.flatMap { it.hostIds }.filter { hosts.getItemByLocalId(it)?.groupId != group.idInDatabase }
        // Example: hosts 5 and 7 are picked, host 5's chain goes through hosts 2 and 3, and host 3
        // is already in the group. Then hosts 5, 7 and 2 move, and host 5 is sent as the host with
        // a chain.
        startActivity(GroupSharingActivity.intent(requireContext(), group.idInDatabase,
            (ids + chainHosts).distinct().toLongArray(), chainOf.keys.toLongArray()))
    }
}
