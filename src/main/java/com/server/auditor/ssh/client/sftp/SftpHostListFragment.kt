/*
 * The presenter loads the hosts and pushes rows through showHostChain; the fragment keeps its own
 * reference to those rows so that a long tap can find the host behind a position. Taps go to the
 * presenter's onItemSelected, and the chosen host arrives in removeHost. The hosting activity
 * decides the outcome: inside the main drawer activity the fragment acts on terminals and proxies,
 * and elsewhere it returns the host as the picker's result.
 */
package com.server.auditor.ssh.client.sftp

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import app.sharing.HostItem
import com.server.auditor.ssh.client.contracts.HostChainView
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager
import com.server.auditor.ssh.client.presenters.SftpConnectionSelectionPresenter
import filter.FilterEntityHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import proxy.editor.ProxyEditActivity
import search.SearchResultsAdapter

/**
 * The host picker's vault hosts; the host tapped goes back to the SFTP pane (result 1001). In the
 * main window's host entry the tapped host opens its terminal (its running one, else a new one),
 * and a long tap opens the editor of its SSH config's proxy.
 */
class SftpHostListFragment : MvpAppCompatFragment(), HostChainView, BaseListFragment {

    /**
     * The factory runs only when Moxy has no presenter for this fragment yet, so the filter is
     * read at that point.
     */
    private val presenter by moxyPresenter { SftpConnectionSelectionPresenter(FilterEntityHelper.DEFAULT.get()) }
    /**
     * Starts empty; showHostChain replaces its items.
     */
    private val adapter = SearchResultsAdapter(ArrayList<Any>(), this)
    /**
     * Assigned in onCreateView, so initView fails on the uninitialized lateinit if it runs before
     * the view exists.
     */
    private lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        RecyclerView(inflater.context).also { list = it }

    override fun initView() {
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
    }

    /**
     * Holds the list given to showHostChain, kept so a long tap's position can be looked up; the
     * adapter gets a copy of it.
     */
    private var rows: List<Any?> = emptyList()

    override fun showHostChain(hostList: MutableList<Any?>, pathId: Long?) {
        rows = hostList
        // notifyDataSetChanged redraws every row, since no change set is computed.
        adapter.setItems(ArrayList(hostList))
        adapter.notifyDataSetChanged()
    }

    /**
     * No hosts is shown as an empty chain, which also empties rows, so long taps find nothing.
     */
    override fun showNoHosts() = showHostChain(ArrayList(), null)

    /**
     * Clearing does the same as showing no hosts.
     */
    override fun clearHostList() = showNoHosts()

    override fun refreshHostList() = presenter.loadHosts()

    /** The host found for the tapped row. */
    override fun removeHost(host: Host) {
        // The early return keeps the main window from being given a result or finished.
        if (activity is SshNavigationDrawerActivity) return TerminalConnectionManager.openLastActiveTerminalSession(requireContext(), host)
        // Anywhere else, the picker activity gets RESULT_REMOTE with the host under
        // selected_remote_host and closes.
        requireActivity().setResult(SftpConnectionPickerActivity.RESULT_REMOTE, Intent().putExtra("selected_remote_host", host))
        requireActivity().finish()
    }

    // The list is read from the local database at once: nothing to show while it loads, and no
    // session adds hosts to it.
    override fun addHost(host: Host) {}
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showProgress() {}

    /**
     * Only the position is passed; the presenter resolves the row itself.
     */
    override fun onItemClicked(position: Int, item: ConnectionItem) = presenter.onItemSelected(position)

    override fun onItemLongTap(position: Int, point: Point?, item: ConnectionItem): Boolean {
        // Returns false, leaving the tap unconsumed, unless the row is a HostItem whose host has
        // SSH properties with a database id.
        val configId: Long = (rows.getOrNull(position) as? HostItem)?.host?.sshProperties?.dbId ?: return false
        // Checked after the row lookup: outside the main drawer activity a long tap is never
        // consumed.
        if (activity !is SshNavigationDrawerActivity) return false
        startActivity(Intent(requireContext(), ProxyEditActivity::class.java).putExtra(ProxyEditActivity.EXTRA_SSH_CONFIG_ID, configId))
        return true
    }

    /**
     * Always reports the tap as not handled.
     */
    override fun onItemTapped(position: Int, item: ConnectionItem) = false
}
