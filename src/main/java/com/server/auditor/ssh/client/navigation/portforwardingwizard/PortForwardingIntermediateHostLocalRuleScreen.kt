/*
 * Lets the user pick the host that a local rule runs through, from a flat list of every host that
 * is not deleted. The presenter triggers showHostList, which reads hosts from the app's host
 * database on the calling thread, wraps and sorts them, and brackets the work with the presenter's
 * progress calls. A tap records the host id, writes it into the wizard data and navigates to the
 * local rule's port step. The picked id is saved in the instance state under "selectedHostId", and
 * the saved bundle goes back to the presenter on re-creation.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PortForwardingHostListBinding
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import app.sharing.HostsAdapter
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingIntermediateHostLocalRuleView
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingIntermediateHostLocalRulePresenter
import core.App
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Wizard step of a local rule: the host the rule runs through, from every host; the pick is kept
 * across re-creation and goes on to the rule's port step.
 */
class PortForwardingIntermediateHostLocalRuleScreen : MvpAppCompatFragment(),
    PortForwardingIntermediateHostLocalRuleView, BaseListFragment {

    private val args: PortForwardingIntermediateHostLocalRuleScreenArgs by navArgs()
    /**
     * Takes no arguments; the wizard data is read from args only when a host is tapped.
     */
    private val presenter by moxyPresenter { PortForwardingIntermediateHostLocalRulePresenter() }
    private var _binding: PortForwardingHostListBinding? = null
    private val binding get() = _binding ?: throw IllegalStateException()
    private val adapter = HostsAdapter(this)
    /**
     * -1 until a host is picked through selectHost.
     */
    private var selectedHostId = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortForwardingHostListBinding.inflate(inflater, container, false)
        // Set up with every new view, so a view made after onDestroyView gets its own layout
        // manager along with the same adapter.
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only when state was saved; on a first start nothing is handed to the presenter.
        savedInstanceState?.let { presenter.restoreSelectedHost(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved even when nothing was picked, in which case the value is -1.
        outState.putLong("selectedHostId", selectedHostId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun showHostList() {
        presenter.showProgress()
        // Runs on whatever thread calls showHostList.
        val hosts = App.getInstance().hostDBAdapter.itemListWhichNotDeleted
            .map { ConnectionItem(it) }
            .sortedBy { it.title.lowercase() }
        adapter.setHosts(hosts)
        adapter.notifyDataSetChanged()
        presenter.hideProgress()
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun selectHost(hostId: Long) {
        // Only records the id for saving; it does not navigate.
        selectedHostId = hostId
    }

    override fun onItemClicked(position: Int, item: ConnectionItem) {
        // The pick is recorded before navigating, so state saved during the transition holds this
        // host.
        selectHost(item.id)
        val wizardData = args.wizardData
        // Changes the args' own object, which is then what the port step receives.
        wizardData.hostId = item.id
        findNavController().navigate(
            PortForwardingIntermediateHostLocalRuleScreenDirections.actionIntermediateHostToLocalRuleData(wizardData)
        )
    }

    override fun onItemLongTap(position: Int, point: Point, item: ConnectionItem): Boolean = false

    override fun onItemTapped(position: Int, item: ConnectionItem): Boolean = false
}
