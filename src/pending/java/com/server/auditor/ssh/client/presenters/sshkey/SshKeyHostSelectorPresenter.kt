package com.server.auditor.ssh.client.presenters.sshkey

import core.App
import com.server.auditor.ssh.client.contracts.sshkey.SshKeyHostSelectorView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nk.UserAccount
import zg.HostSelectionManager

class SshKeyHostSelectorPresenter(private val key: SshKeyDBModel?, private val groupId: Long?) :
        MvpPresenter<SshKeyHostSelectorView>(), HostSelectionManager.Listener {

    private val analytics: Analytics = Analytics.getInstance()
    private val selectionManager: HostSelectionManager

    private val currentUserId: String

    init {
        val hostsDBAdapter = App.getInstance().hostDBAdapter
        val groupDBAdapter = App.getInstance().groupDBAdapter
        val hostRepository = App.getInstance().hostDBRepository

        // The key's own encryptedWith takes precedence; groupId is used only when there is no key
        // or its encryptedWith is null, and both may be null.
        val encryptedWith = key?.encryptedWith ?: groupId
        selectionManager = HostSelectionManager(
            hostsDBAdapter,
            groupDBAdapter,
            hostRepository,
            encryptedWith,
            this
        )

        currentUserId = UserAccount.currentUserId()
    }

    /**
     * Listener callback, so view updates are posted through presenterScope instead of touching
     * viewState directly.
     */
    override fun onContainersLoaded(containers: MutableList<*>, id: Long) {
        presenterScope.launch {
            viewState.showContainers(containers)
            viewState.showSelectedGroup(id)
        }
    }

    fun hideProgress() {
        presenterScope.launch {
            viewState.hideProgress()
        }
    }

    fun onItemSelected(position: Int) {
        presenterScope.launch {
            analytics.sendSelectionEvent()
            selectionManager.selectHost(position)
        }
    }

    fun loadHost(id: Long) {
        presenterScope.launch {
            // -1 means no container is chosen, so the full container list is reloaded rather than
            // a single container.
            if (id == -1L)
                selectionManager.loadContainers(true)
            else
                selectionManager.loadContainer(id)
        }
    }

    fun startLoading() {
        presenterScope.launch {
            viewState.showProgress()
            selectionManager.loadContainers(true)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            // Hosts are cleared before the first load so the view starts empty while progress
            // shows.
            viewState.clearHosts()
            viewState.showProgress()
            selectionManager.loadContainers(true)
        }
    }

    override fun onHostSelected(selectedHost: Long) {
        presenterScope.launch {
            // Without a key the view only reports the host id; with a key the key is passed along
            // so it can be paired with the chosen host.
            if (key == null) {
                viewState.showHostSelected(selectedHost)
            } else {
                viewState.showKeyHostSelected(key, selectedHost)
            }
        }
    }
}
