/*
 * Runs a host picker screen with Moxy. Each action launches a coroutine in presenterScope that
 * either sends a command to the ActionBarView or hands work to a HostSelectionLoader. The loader
 * answers through the Callback methods, which pass the loaded list or the chosen host to the view.
 * On first attach the first list loads with no current host. Selecting a host sets currentHostId,
 * which later page loads and reselection checks read.
 */
package com.server.auditor.ssh.client.presenters

import app.sharing.HostListItem
import core.App
import com.server.auditor.ssh.client.contracts.ActionBarView
import ii.HostSelectionDataSource
import kotlinx.coroutines.launch
import sorting.SortOrder
import moxy.MvpPresenter
import moxy.presenterScope
import rg.HostSelectionLoader

class HostSelectionPresenter(
    private val filteredHostId: LongArray,
    groupId: Long?
) : MvpPresenter<ActionBarView>(), HostSelectionLoader.Callback {

    companion object

    private var currentHostId: Long? = null
    // A group id of -1 is treated as no group.
    private var groupId = if (groupId != -1L) groupId else null
    /**
     * Starts with a -1 entry, and selectHostId appends every chosen id, duplicates included.
     */
    private val selectedHostIds = arrayListOf(-1L)
    /**
     * This presenter is passed as the callback, so the loader's results come back to the onHost*
     * overrides.
     */
    private val dataSource = HostSelectionLoader(
        HostSelectionDataSource(
            App.getInstance().groupDBAdapter,
            App.getInstance().hostDBAdapter,
        ),
        this
    )

    override fun onHostSelected(hostId: Long) {
        presenterScope.launch { viewState.addHostToChain(hostId) }
    }

    override fun onHostsLoaded(hostList: List<*>) {
        // Entries that are not HostListItem are dropped before the view sees them.
        presenterScope.launch { viewState.updateHostList(hostList.filterIsInstance<HostListItem>()) }
    }

    fun loadHostsPage(page: Int) {
        // Pages load for the last selected host, or with null before any selection.
        presenterScope.launch { dataSource.loadPage(page, currentHostId) }
    }

    fun showLoader() {
        presenterScope.launch { viewState.finishFlow() }
    }

    override fun onHostUpdated(hostId: Long) {
        presenterScope.launch { selectHostId(hostId) }
    }

    fun clearSearch() {
        presenterScope.launch {
            dataSource.search("")
            viewState.showUsualUiForActionBar()
        }
    }

    fun selectHostIfChanged(hostId: Long) {
        // With current 5, hostId 5 does nothing and hostId 7 runs selectHostId(7).
        presenterScope.launch { if (currentHostId == null || currentHostId != hostId) selectHostId(hostId) }
    }

    fun showHostSearch() {
        presenterScope.launch { viewState.showSearchUiForActionBar() }
    }

    fun showSortOptions() {
        presenterScope.launch { viewState.showSortMenu() }
    }

    fun setSortType(sortType: SortOrder) {
        presenterScope.launch { dataSource.setSortType(sortType) }
    }

    fun selectHostId(hostId: Long) {
        presenterScope.launch {
            selectedHostIds.add(hostId)
            currentHostId = hostId
            viewState.updatePathView(hostId)
            // The reload runs after the path view is updated, with the new host id and the
            // normalized groupId.
            dataSource.update(filteredHostId, hostId, groupId)
        }
    }

    fun searchHosts(search: String) {
        presenterScope.launch { dataSource.search(search) }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            dataSource.update(filteredHostId, null, groupId)
        }
    }
}
