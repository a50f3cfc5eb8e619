/*
 * Works as the view side of GroupSharingViewModel. onCreate binds the widgets, wires the buttons
 * to the view model and starts one of three flows, chosen by which extras the intent carries. The
 * view model then calls back through the view interfaces. Each callback switches the same widgets
 * between three states: a question with confirm and cancel, progress, or a finished message with
 * done. The intent helper in the companion object builds the extras that onCreate reads.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.Host

/**
 * Shares a group with the team, or moves hosts into it: asks, shows the progress, and ends with
 * RESULT_OK once done (RESULT_CANCELED on cancel). The flow itself is GroupSharingViewModel's.
 */
class GroupSharingActivity : AppCompatActivity(), GroupSharingMainView, GroupSharingInfoView,
    ChainSharingView, HostsMoveView {

    private lateinit var viewModel: GroupSharingViewModel
    private lateinit var titleView: TextView
    private lateinit var message: TextView
    private lateinit var hosts: TextView
    private lateinit var progress: ProgressBar
    private lateinit var confirm: Button
    private lateinit var cancel: Button
    private lateinit var done: Button
    private lateinit var learnMore: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_sharing_screen)
        // The !! makes a missing view fail here, at startup, rather than at first use.
        titleView = findViewById<TextView>(R.id.group_sharing_title)!!
        message = findViewById<TextView>(R.id.group_sharing_message)!!
        hosts = findViewById<TextView>(R.id.group_sharing_hosts)!!
        progress = findViewById<ProgressBar>(R.id.group_sharing_progress)!!
        confirm = findViewById<Button>(R.id.group_sharing_confirm)!!
        cancel = findViewById<Button>(R.id.group_sharing_cancel)!!
        done = findViewById<Button>(R.id.group_sharing_done)!!
        learnMore = findViewById<Button>(R.id.group_sharing_learn_more)!!
        // ViewModelProvider returns the same view model after a configuration change, so a running
        // flow survives rotation.
        viewModel = ViewModelProvider(this).get(GroupSharingViewModel::class.java)
        // The listeners are set before the early return below, so they also work after recreation.
        cancel.setOnClickListener { viewModel.onCancelClick() }
        done.setOnClickListener { viewModel.onDoneClick() }
        learnMore.setOnClickListener { viewModel.onLearnMoreClicked() }
        // When the activity is recreated with a live view model, only the view is reattached and
        // no flow starts again. If the view model is new (its mainView still null), the flow
        // restarts from the extras.
        if (savedInstanceState != null && viewModel.mainView != null) {
            viewModel.mainView = this
            return
        }
        val groupId = intent.getLongExtra(GROUP_ID_EXTRA, -1L)
        val toMove = intent.getLongArrayExtra(HOSTS_TO_MOVE_EXTRA)?.toList()
        val withChains = intent.getLongArrayExtra(HOSTS_WITH_CHAINS_EXTRA)?.toList()
        // Both arrays present gives the chain move, only hosts to move gives the plain move, and
        // no arrays gives sharing. An array of chain hosts without hosts to move also ends in
        // sharing.
        when {
            toMove != null && withChains != null ->
                viewModel.createMoveChainHostsAndUpdate(this, groupId, withChains, toMove, null)
            toMove != null -> viewModel.createOnlyMoveHosts(this, groupId, toMove)
            else -> viewModel.create(this, groupId)
        }
    }

    /**
     * Each call replaces confirm's listener, so the button runs only the last question's action.
     */
    private fun ask(text: String, onConfirm: () -> Unit) {
        message.text = text
        progress.visibility = View.GONE
        done.visibility = View.GONE
        confirm.visibility = View.VISIBLE
        cancel.visibility = View.VISIBLE
        confirm.setOnClickListener { onConfirm() }
    }

    private fun finished(text: String) {
        message.text = text
        progress.visibility = View.GONE
        confirm.visibility = View.GONE
        cancel.visibility = View.GONE
        done.visibility = View.VISIBLE
    }

    override fun showSharingConfirmation() {
        // Hands the view model this screen in the role the question needs before showing it; the
        // cast picks that role.
        viewModel.updateFragmentView(this as GroupSharingInfoView)
        ask(getString(R.string.group_sharing_confirmation)) { viewModel.onShareClick() }
    }

    override fun showMoveConfirmation() {
        viewModel.updateFragmentView(this as HostsMoveView)
        ask(getString(R.string.group_sharing_move_confirmation)) { viewModel.onMoveAndShareClick() }
    }

    override fun showChainSharingDialog() {
        viewModel.updateFragmentView(this as ChainSharingView)
        // Learn more is made visible only on this path.
        learnMore.visibility = View.VISIBLE
        ask(getString(R.string.group_sharing_chain_confirmation)) { viewModel.onMoveAndShareClick() }
    }

    override fun showSharingProgress(message: String) {
        // The parameter shadows the message field, hence this.message. The done button is left
        // unchanged.
        this.message.text = message
        progress.visibility = View.VISIBLE
        confirm.visibility = View.GONE
        cancel.visibility = View.GONE
    }

    override fun onSharingFinished() = finished(getString(R.string.group_sharing_done))

    override fun onMoveCompleted() = finished(getString(R.string.group_sharing_moved))

    override fun openLearnMore(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun closeView() {
        // Both exits set the result before finish, so a caller waiting for a result gets
        // RESULT_CANCELED here and RESULT_OK from closeViewWithSuccess.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun closeViewWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showGroupInfo(group: GroupDBModel) {
        titleView.text = getString(R.string.group_sharing_title, group.label)
    }

    override fun showChainSharing(group: GroupDBModel, hostsWithChains: List<Host>, hostsToMove: List<Host>) {
        titleView.text = getString(R.string.group_sharing_title, group.label)
        // joinToString without a separator argument joins the labels with a comma and a space.
        hosts.text = getString(R.string.group_sharing_chain_hosts,
            hostsWithChains.joinToString { it.headerText }, hostsToMove.joinToString { it.headerText })
    }

    override fun showMoveHosts(group: GroupDBModel, hosts: List<Host>) {
        titleView.text = getString(R.string.group_sharing_move_title, group.label)
        // The parameter hosts shadows the field, so the TextView is reached through this.hosts.
        this.hosts.text = hosts.joinToString("\n") { it.headerText }
    }

    companion object {
        /**
         * These keys are read back by onCreate, so both sides must use the same names.
         */
        const val GROUP_ID_EXTRA = "group_id"
        const val HOSTS_TO_MOVE_EXTRA = "hosts_to_move_ids"
        const val HOSTS_WITH_CHAINS_EXTRA = "hosts_with_chain_ids"

        /** Shares the group; with [hostsToMove], moves them into it instead (sharing their chains when [hostsWithChains] is given). */
        @JvmStatic
        @JvmOverloads
        fun intent(context: Context, groupId: Long, hostsToMove: LongArray? = null, hostsWithChains: LongArray? = null) =
            Intent(context, GroupSharingActivity::class.java).apply {
                putExtra(GROUP_ID_EXTRA, groupId)
                // A null array is left out of the intent, so onCreate reads null and takes the
                // sharing or plain move path.
                hostsToMove?.let { putExtra(HOSTS_TO_MOVE_EXTRA, it) }
                hostsWithChains?.let { putExtra(HOSTS_WITH_CHAINS_EXTRA, it) }
            }
    }
}
