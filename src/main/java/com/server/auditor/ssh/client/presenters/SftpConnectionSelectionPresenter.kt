/*
 * Drives a host-picking list for an SFTP connection, with the work split between this presenter
 * and a SelectionController. Hosts are loaded, and items are selected or deselected, by calls on
 * the controller. The controller then reports back through the Callback overrides, which push
 * containers, added or removed hosts and loading states to the view. The controller is the only
 * state the presenter holds. Most view calls run inside presenterScope coroutines, but host events
 * update the view or controller directly on the calling thread.
 */
package com.server.auditor.ssh.client.presenters

import core.App
import app.sharing.HostItem
import app.sharing.HostListItem
import hostlist.DatabaseHostItem
import hostlist.HideLoadingItem
import hostlist.RefreshHostListItem
import hostlist.ShowLoadingItem
import com.server.auditor.ssh.client.contracts.HostChainView
import com.server.auditor.ssh.client.models.Host
import filter.FilterEntityHelper
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import hosts.HostType
import selection.SelectionController

class SftpConnectionSelectionPresenter(filterEntityHelper: FilterEntityHelper) :
    MvpPresenter<HostChainView>(), SelectionController.Callback {
    /**
     * The controller is built once, when the presenter is created, from app-wide adapters and
     * repository. It receives this presenter as its callback, so its results come back through the
     * overrides below.
     */
    private val selectionController = SelectionController(
        App.getInstance().hostDBAdapter,
        App.getInstance().groupDBAdapter,
        App.getInstance().hostDBRepository,
        filterEntityHelper,
        this
    )

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // initView runs before loading starts, so the view is set up before any
            // onContainersLoaded result reaches it.
            viewState.initView()
            loadHosts()
        }
    }

    fun loadHosts() {
        presenterScope.launch {
            selectionController.loadHosts()
        }
    }

    fun showLoading() {
        presenterScope.launch { viewState.showLoading() }
    }

    fun showProgress() {
        presenterScope.launch { viewState.showProgress() }
    }

    fun hideLoading() {
        presenterScope.launch { viewState.hideLoading() }
    }

    fun refreshHostList() {
        presenterScope.launch { viewState.refreshHostList() }
    }

    fun onItemSelected(id: Int) {
        presenterScope.launch { selectionController.selectItem(id) }
    }

    // -1 stands for "no host selected"
    fun selectHost(id: Long?) {
        // Both null and -1 clear the selection; any other id, such as 5, becomes selectHost(5).
        // Neither branch is launched in a coroutine.
        if(id == null || id == -1L) {
            selectionController.clearSelection()
        } else {
            selectionController.selectHost(id)
        }
    }

    fun onItemDeselected(id: Int) {
        presenterScope.launch {
            selectionController.deselectItem(id)
        }
    }

    override fun onContainersSelected(containers: ArrayList<Any>, selectedHostId: Long?) {
        presenterScope.launch {
            // Every container update calls showNoHosts first and then passes the full container
            // list to showHostChain.
            viewState.showNoHosts()
            viewState.showHostChain(containers, selectedHostId)
        }
    }

    override fun onContainersLoaded(containers: ArrayList<Any>) {
        presenterScope.launch {
            viewState.showNoHosts()
            // Plain loads pass null as the selected host, unlike onContainersSelected, which
            // forwards the controller's selected id.
            viewState.showHostChain(containers, null)
        }
    }

    override fun onHostEventReceived(hostEvent: HostListItem?) {
        // A null event is ignored, and so is any HostListItem subtype not matched below.
        if(hostEvent != null) {
            when (hostEvent) {
                is HostItem -> {
                    // Only remote hosts are selected here; a HostItem of any other type is
                    // dropped.
                    if (hostEvent.host.hostType == HostType.remote) {
                        selectionController.selectRemoteHost(hostEvent.host.id)
                    }
                }

                is RefreshHostListItem -> {
                    viewState.refreshHostList()
                }

                is DatabaseHostItem -> {
                    selectionController.selectHost(hostEvent.entity.idInDatabase)
                }

                is HideLoadingItem -> {
                    viewState.hideLoading()
                }

                is ShowLoadingItem -> {
                    viewState.showLoading()
                }
            }
        }
    }

    override fun onSessionEventReceived(hostEvent: HostListItem?) {
        presenterScope.launch {
            // Uses the same filter as onHostEventReceived, so only remote hosts from session
            // events are added to the view.
            if (hostEvent is HostItem && hostEvent.host.hostType == HostType.remote) {
                viewState.addHost(hostEvent.host)
            }
        }
    }

    override fun onHostFound(foundHost: Host) {
        presenterScope.launch {
            viewState.removeHost(foundHost)
        }
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = 8
    }
}
