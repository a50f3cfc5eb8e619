/*
 * Lets the user pick the host for a remote or dynamic rule from a list shown one group level at a
 * time. Taps go to PortForwardingHostSelectorPresenter. A group tap calls selectGroup, which
 * answers with showSelectedGroup and showContainers for that level; a host tap calls selectHost,
 * which answers with showSelectedHost. The back callback is on only while a group is open, so back
 * first returns to the top level and only then leaves the step. showSelectedHost writes the host
 * id into the wizard data and picks the next step by rule type.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PortForwardingHostListBinding
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import app.sharing.HostListItem
import app.sharing.HostsAdapter
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingHostSelectorView
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingHostSelectorPresenter
import common.HostSelectorArgs
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Wizard step of a remote or dynamic rule: the host the rule runs through, browsed a group at a
 * time; a picked host goes on to the rule's port step.
 */
class PortForwardingHostSelectorScreen : MvpAppCompatFragment(), PortForwardingHostSelectorView,
    BaseListFragment {

    private val args: HostSelectorArgs by navArgs()
    /**
     * The presenter gets the whole HostSelectorArgs, not just the wizard data.
     */
    private val presenter by moxyPresenter { PortForwardingHostSelectorPresenter(args) }
    private var _binding: PortForwardingHostListBinding? = null
    private val binding get() = _binding ?: throw IllegalStateException()
    /**
     * Created with this fragment, which receives taps through BaseListFragment.
     */
    private val adapter = HostsAdapter(this)

    /** Back inside a group goes up to the top level instead of leaving the step. */
    private val backToTop = object : OnBackPressedCallback(false) {
        // -1 is the group id this screen treats as the top level, as showSelectedGroup shows.
        override fun handleOnBackPressed() = presenter.selectGroup(-1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortForwardingHostListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle: removed when the view is destroyed and added again with the
        // next view. It starts disabled.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backToTop)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun initView() {
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
    }

    override fun showDefaultState() {
        binding.emptyText.visibility = View.GONE
    }

    override fun showEmpty() {
        binding.emptyText.visibility = View.VISIBLE
    }

    override fun showContainers(containers: List<*>) {
        // Only HostListItem entries reach the adapter; any other element of containers is dropped.
        adapter.setHosts(containers.filterIsInstance<HostListItem>())
        adapter.notifyDataSetChanged()
        // Emptiness is judged on the list as received, before filtering; the empty state is then
        // asked of the presenter.
        if (containers.isEmpty()) presenter.showEmptyState()
    }

    override fun showSelectedGroup(groupId: Long) {
        // The current group id is kept as the title's tag.
        binding.title.tag = groupId
        // Example: opening group 7 enables the callback; back then calls selectGroup(-1), which
        // sets -1 and disables it, so the next back leaves the step.
        backToTop.isEnabled = groupId != -1L
    }

    override fun showSelectedHost(hostId: Long) {
        val wizardData = args.wizardData
        // Writes into the wizard data object held by args, and that same object is passed to the
        // next step.
        wizardData.hostId = hostId
        // Type 1 goes to the remote rule's port step; every other type goes to the dynamic rule's
        // port step.
        val directions = if (wizardData.portForwardingType == 1) {
            PortForwardingHostSelectorScreenDirections.actionHostSelectorToRemoteRuleData(wizardData)
        } else {
            PortForwardingHostSelectorScreenDirections.actionHostSelectorToDynamicRuleLocalPort(wizardData)
        }
        findNavController().navigate(directions)
    }

    override fun onItemClicked(position: Int, item: ConnectionItem) {
        // Group ids are narrowed with toInt, which keeps only the low 32 bits, while host ids are
        // passed as Long.
        if (item.isGroup) presenter.selectGroup(item.id.toInt()) else presenter.selectHost(item.id)
    }

    /**
     * Returning false leaves long taps and taps unhandled here.
     */
    override fun onItemLongTap(position: Int, point: Point, item: ConnectionItem): Boolean = false

    override fun onItemTapped(position: Int, item: ConnectionItem): Boolean = false
}
