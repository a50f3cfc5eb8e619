/*
 * Splits the screen's duties into small interfaces. GroupSharingMainView carries the flow's
 * questions, progress and exits, and each of the others shows one kind of detail, so the view
 * model can hold the screen in whichever role a step needs.
 */
package com.server.auditor.ssh.client.navigation

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.Host

/** The screen of a group-sharing flow, as GroupSharingViewModel drives it. */
interface GroupSharingMainView {
    fun showChainSharingDialog()
    fun showMoveConfirmation()
    fun showSharingConfirmation()
    fun showSharingProgress(message: String)
    fun onSharingFinished()
    fun openLearnMore(url: String)
    fun closeView()
    fun closeViewWithSuccess()
    fun onMoveCompleted()
}

/**
 * Declares the same method as GroupSharingInfoView; GroupSharingActivity implements only the
 * latter.
 */
interface GroupInfoView {
    fun showGroupInfo(group: GroupDBModel)
}

interface GroupSharingInfoView {
    fun showGroupInfo(group: GroupDBModel)
}

interface ChainInfoView {
    fun showHostsInfo(group: GroupDBModel, hosts: List<Host>)
}

interface ChainSharingView {
    fun showChainSharing(group: GroupDBModel, hostsWithChains: List<Host>, hostsToMove: List<Host>)
}

interface HostsMoveView {
    fun showMoveHosts(group: GroupDBModel, hosts: List<Host>)
}
