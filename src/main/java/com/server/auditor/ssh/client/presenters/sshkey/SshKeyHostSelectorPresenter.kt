/*
 * Presents a browsable tree of hosts and groups for picking a host, in the context of an optional
 * SSH key. User actions and screen events go to a HostsInteractor, which reports back through
 * onContainersLoaded and onHostSelected. The loaded rows and the current group id are kept so that
 * later clicks and back presses can be resolved against them. All view updates and interactor
 * calls run in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import core.App
import com.server.auditor.ssh.client.contracts.sshkey.SshKeyHostSelectorView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import account.UserAccount
import app.sharing.ConnectionItem
import interactors.HostsInteractor

class SshKeyHostSelectorPresenter(private val key: SshKeyDBModel?, private val groupId: Long?) :
        MvpPresenter<SshKeyHostSelectorView>(), HostsInteractor.Callback {

    private val analytics: Analytics = Analytics.getInstance()
    private val selectionManager: HostsInteractor

    private val currentUserId: String

    /** The rows shown, and the group they are in (-1: the top level). */
    private var shownContainers: List<ConnectionItem> = emptyList()
    private var shownGroupId: Long = -1L

    init {
        val hostsDBAdapter = App.getInstance().hostDBAdapter
        val groupDBAdapter = App.getInstance().groupDBAdapter
        val hostRepository = App.getInstance().hostDBRepository

        // Uses the key's encryptedWith if there is one, and otherwise falls back to groupId; both
        // may be null.
        val encryptedWith = key?.encryptedWith ?: groupId
        selectionManager = HostsInteractor(
            hostsDBAdapter,
            groupDBAdapter,
            hostRepository,
            encryptedWith,
            this
        )

        currentUserId = UserAccount.currentUserId()
    }

    override fun onContainersLoaded(containers: List<*>, id: Long) {
        presenterScope.launch {
            // Only ConnectionItem elements are kept, so click positions index this filtered list
            // rather than the raw callback list.
            shownContainers = containers.filterIsInstance<ConnectionItem>()
            shownGroupId = id
            viewState.showContainers(shownContainers)
            viewState.onHostHighlighted(id)
        }
    }

    fun hideProgress() {
        presenterScope.launch {
            viewState.hideProgress()
        }
    }

    fun onContainerItemClick(position: Int) {
        presenterScope.launch {
            analytics.sendSelectionEvent()
            // The analytics event is sent before the bounds check, so an out-of-range position
            // still counts as a selection but does nothing else.
            val item = shownContainers.getOrNull(position) ?: return@launch
            // Groups are opened with their id narrowed to Int, while hosts are selected by their
            // full Long id.
            if (item.isGroup) selectionManager.selectGroup(item.id.toInt()) else selectionManager.selectHost(item.id)
        }
    }

    fun onHostItemClick(id: Long) {
        presenterScope.launch {
            // -1 means the top level, so selection is re-enabled instead of a group being opened.
            if (id == -1L)
                selectionManager.setSelectionEnabled(true)
            else
                selectionManager.selectGroup(id.toInt())
        }
    }

    fun onScreenResumed() {
        presenterScope.launch {
            viewState.showLoading()
            selectionManager.setSelectionEnabled(true)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.clearHosts()
            viewState.showLoading()
            viewState.setupHostTree()
            selectionManager.setSelectionEnabled(true)
        }
    }

    override fun onHostSelected(selectedHost: Long) {
        presenterScope.launch {
            // Without a key, the picked id is handed back to the view; with a key, the flow goes
            // on to export that key to the host.
            if (key == null) {
                viewState.onHostChosen(selectedHost)
            } else {
                viewState.navigateToExport(key, selectedHost)
            }
        }
    }

    /** Up one group; at the top the picker closes. */
    fun onBackPressed() {
        presenterScope.launch {
            if (shownGroupId == -1L) {
                viewState.closeIfNoBackStack()
            } else {
                // If the group is missing or has no parent, the fallback is -1 (the top level).
                // For example, group 7 with parent 3 opens group 3, and a group with a null parent
                // opens -1.
                val parentId = App.getInstance().groupDBAdapter.getItemByLocalId(shownGroupId)?.parentGroupId
                selectionManager.selectGroup((parentId ?: -1L).toInt())
            }
        }
    }
}
