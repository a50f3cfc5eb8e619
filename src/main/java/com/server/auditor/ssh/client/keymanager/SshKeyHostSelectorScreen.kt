/*
 * Lets the user pick a host for an SSH key, acting as a view that a Moxy presenter drives. The
 * presenter is built from the navigation arguments' repository and an optional preselected host
 * id. It calls back into the fragment to build the header and list, fill or clear containers,
 * highlight a host, hand a chosen host back, or leave. Clicks on containers, host tree entries,
 * the toolbar back button and the system back button all go to the presenter. The binding exists
 * only between onCreateView and onDestroyView, so code reaching it outside that window throws.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.sshkey.SshKeyHostSelectorView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.presenters.sshkey.SshKeyHostSelectorPresenter
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import containers.ContainersAdapter
import core.App
import coroutines.launch
import databinding.SshKeyHostSelectorBinding
import hosts.HostTree
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.SshKeyHostSelectorViewModel
import utils.SnackbarHelper
import touch.ContainersTouchHelper
import androidx.navigation.fragment.NavHostFragment
import viewholders.ConnectionViewHolder

class SshKeyHostSelectorScreen : MvpAppCompatFragment(), SshKeyHostSelectorView {

    private val viewModel by navArgs<SshKeyHostSelectorViewModel>()
    /**
     * Created on first access; the preselected id passes through getSelectedHostId, so an argument
     * of -1024 gives the presenter null while 42 gives 42.
     */
    private val presenter by moxyPresenter {
        SshKeyHostSelectorPresenter(viewModel.repository, getSelectedHostId())
    }
    /**
     * Cleared in onDestroyView so the destroyed view hierarchy is not kept; getBinding throws
     * IllegalStateException while it is null.
     */
    private var binding: SshKeyHostSelectorBinding? = null
    private var backCallback: OnBackPressedCallback? = null
    private var containersAdapter: ContainersAdapter? = null
    private var itemTouchHelper: ContainersTouchHelper? = null
    private var hostTree: HostTree? = null

    // -1024 means that no host was preselected
    private fun getSelectedHostId() = viewModel.hostId.takeIf { it != -1024L }

    /**
     * Returning false leaves every drag event unhandled, so list items cannot be dragged here.
     */
    private val dragListener: View.OnDragListener = View.OnDragListener { _, _ -> false }

    private val containersCallback = object : BaseListFragment {
        override fun onItemClicked(position: Int, item: ConnectionItem?) {
            presenter.onContainerItemClick(position)
        }

        // Long taps do nothing and report the event as not consumed.
        override fun onItemLongTap(position: Int, point: Point, item: ConnectionItem?): Boolean {
            return false
        }

        // Taps go to the same presenter handler as clicks, so both gestures act alike.
        override fun onItemTapped(position: Int, item: ConnectionItem?): Boolean {
            presenter.onContainerItemClick(position)
            return false
        }
    }

    private fun getBinding() = binding ?: throw IllegalStateException()

    private fun setupRecycler() {
        // The adapter starts empty; showContainers fills it later, and any call to it before this
        // runs is dropped.
        containersAdapter = ContainersAdapter(ArrayList(), containersCallback, dragListener)
        itemTouchHelper = ContainersTouchHelper()
        // Detached again in onDestroyView, before the recycler it holds is gone.
        itemTouchHelper?.attach(requireActivity(), getBinding().recycler)
        getBinding().recycler.adapter = containersAdapter
    }

    private fun setupHeader() {
        getBinding().toolbarLayout.title.text = getString(R.string.choose_the_host)
        getBinding().toolbarLayout.backButton.setOnClickListener { presenter.onBackPressed() }
        getBinding().toolbarLayout.divider.visibility = View.INVISIBLE
    }

    override fun onHostHighlighted(hostId: Long) {
        launch { hostTree?.selectHost(hostId) }
    }

    /**
     * The host id is written to the previous back stack entry before popping, since that entry is
     * only reachable while this screen is on the stack. If nothing can be popped, the same key is
     * returned as an activity result and the activity finishes.
     */
    override fun onHostChosen(hostId: Long) {
        launch {
            val navController = NavHostFragment.findNavController(this@SshKeyHostSelectorScreen)
            navController.previousBackStackEntry?.savedStateHandle?.set("SSH_KEY_HOST_SELECTOR_SCREEN_RESULT_HOST_ID", hostId)

            val popSuccess = navController.popBackStack()
            if (!popSuccess) {
                val result = Intent().apply { putExtra("SSH_KEY_HOST_SELECTOR_SCREEN_RESULT_HOST_ID", hostId) }
                requireActivity().setResult(Activity.RESULT_OK, result)
                requireActivity().finish()
            }
        }
    }

    override fun setupHostTree() {
        launch {
            hostTree = HostTree(requireContext(),
                getBinding().root,
                View.OnClickListener {
                    // The clicked view's tag is expected to hold a ConnectionViewHolder, whose id
                    // goes to the presenter.
                    val holder = it.tag as ConnectionViewHolder
                    presenter.onHostItemClick(holder.id)
                },
                App.getInstance().groupDBAdapter
            )
        }
    }

    /**
     * Loading state only prepares the header and an empty list; data arrives through
     * showContainers.
     */
    override fun showLoading() {
        launch {
            setupHeader()
            setupRecycler()
        }
    }

    override fun showLoadError() {
        launch {
            // The view can already be destroyed when this runs, in which case no snackbar is
            // shown.
            view?.let { v ->
                SnackbarHelper.make(requireContext(), v, getString(R.string.get_data_failed), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Finishes the whole activity when this screen is the only navigation entry.
     */
    override fun closeIfNoBackStack() {
        launch {
            val popSuccess = NavHostFragment.findNavController(this@SshKeyHostSelectorScreen).popBackStack()
            if (!popSuccess) {
                requireActivity().finish()
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row; the call is ignored until setupRecycler has
     * run.
     */
    override fun showContainers(containersList: List<ConnectionItem>) {
        val listAdapter = containersAdapter ?: return
        listAdapter.items.clear()
        listAdapter.items.addAll(containersList)
        listAdapter.notifyDataSetChanged()
    }

    override fun navigateToExport(sshKeyDBModel: SshKeyDBModel, hostId: Long) {
        launch {
            NavHostFragment.findNavController(this@SshKeyHostSelectorScreen)
                .navigate(
                    SshKeyHostSelectorDirections.actionSshKeyHostSelectorToExportSshKeyScreen(
                        sshKeyDBModel,
                        hostId,
                    )
                )
        }
    }

    /**
     * Tied to the fragment's lifecycle, so system back presses reach the presenter instead of
     * popping directly; removed in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        backCallback?.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SshKeyHostSelectorBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        binding = null
        itemTouchHelper?.detach()
        super.onDestroyView()
    }

    override fun onDetach() {
        backCallback?.remove()
        super.onDetach()
    }

    /**
     * Runs on every resume, including returns from the export screen, so the presenter can refresh
     * each time.
     */
    override fun onResume() {
        super.onResume()
        presenter.onScreenResumed()
    }

    /**
     * Empties the list without touching the host tree.
     */
    override fun clearHosts() {
        containersAdapter?.let {
            it.items.clear()
            it.notifyDataSetChanged()
        }
    }

    override fun hideProgress() {
    }

    companion object
}
