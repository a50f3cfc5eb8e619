/*
 * Presenter for choosing the target host in the port-forwarding wizard. Loading and selection are
 * handled by a HostsInteractor, which is built from app-wide adapters and the wizard's target
 * encryption setting. The interactor reports back through Callback. Group and host picks from the
 * view go to the interactor, and loaded containers and the selected host come back to the view.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import core.App
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingHostSelectorView
import common.HostSelectorArgs
import interactors.HostsInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class PortForwardingHostSelectorPresenter(args: HostSelectorArgs):
        MvpPresenter<PortForwardingHostSelectorView>(), HostsInteractor.Callback {

    /**
     * The interactor gets this presenter as its callback, so onContainersLoaded and onHostSelected
     * are called here.
     */
    private val hostsInteractor: HostsInteractor = HostsInteractor(
        App.getInstance().hostDBAdapter,
        App.getInstance().groupDBAdapter,
        App.getInstance().hostDBRepository,
        args.wizardData.targetEncryptedWith,
        this
    )

    override fun onContainersLoaded(containers: List<*>, selectedGroup: Long) {
        presenterScope.launch {
            viewState.showContainers(containers)
            viewState.showSelectedGroup(selectedGroup)
        }
    }

    fun showEmptyState() {
        presenterScope.launch {
            viewState.showEmpty()
        }
    }

    fun selectGroup(groupId: Int) {
        presenterScope.launch {
            hostsInteractor.selectGroup(groupId)
        }
    }

    fun selectHost(hostId: Long) {
        presenterScope.launch {
            // -1 means no host, so selection is turned off instead of a host being selected.
            if (hostId == -1L) {
                hostsInteractor.setSelectionEnabled(false)
            } else {
                hostsInteractor.selectHost(hostId)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.showDefaultState()
        // Selection starts disabled, so no host counts as chosen until selectHost is called with a
        // real id.
        hostsInteractor.setSelectionEnabled(false)
    }

    override fun onHostSelected(hostId: Long) {
        presenterScope.launch {
            viewState.showSelectedHost(hostId)
        }
    }
}
