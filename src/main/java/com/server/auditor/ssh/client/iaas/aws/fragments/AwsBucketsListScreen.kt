/*
 * Shows the AWS host buckets passed in through navigation arguments and hands the one the user
 * picks back to the calling activity. The Moxy presenter is built from that array and drives the
 * screen through showBuckets, onBucketSelected and closeScreen, each of which runs its work
 * through launchOnLifecycle. A row click only forwards its position to presenter.selectBucket. The
 * view binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.navArgs
import adapters.AwsBucketsAdapter
import binding.AwsBucketsListBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.AwsBucketsListView
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.presenters.sftp.AwsBucketsListPresenter
import coroutines.launchOnLifecycle
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import androidx.navigation.fragment.findNavController

class AwsBucketsListScreen : MvpAppCompatFragment(), AwsBucketsListView {

    /**
     * Null whenever no view exists, so requireBinding throws an IllegalStateException if it is
     * called outside that window.
     */
    private var binding: AwsBucketsListBinding? = null
    private lateinit var awsBucketsAdapter: AwsBucketsAdapter
    private val args: AwsBucketsListScreenArgs by navArgs()

    /**
     * The navigation arguments are read only when the presenter is first created.
     */
    private val presenter by moxyPresenter {
        AwsBucketsListPresenter(args.bucketsArray)
    }

    private fun requireBinding(): AwsBucketsListBinding {
        return binding ?: throw IllegalStateException()
    }

    private val bucketClickListener = object : BaseListFragment {
        override fun onItemClicked(position: Int, item: ConnectionItem?) {
            this@AwsBucketsListScreen.launchOnLifecycle {
                presenter.selectBucket(position)
            }
        }

        // Long taps and onItemTapped return false, so only onItemClicked reacts to the list.
        override fun onItemLongTap(position: Int, point: Point?, item: ConnectionItem?)
            : Boolean {
            return false
        }

        override fun onItemTapped(position: Int, item: ConnectionItem?): Boolean {
            return false
        }
    }

    private fun setupBucketsList(list: List<HostBucketWrapper>) {
        // Each showBuckets call builds a new layout manager and adapter from the given list.
        requireBinding().bucketsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        awsBucketsAdapter = AwsBucketsAdapter(list, bucketClickListener)
        requireBinding().bucketsRecyclerView.adapter = awsBucketsAdapter
    }

    private fun setupToolbar() {
        requireBinding().toolbarLayout.toolbarTitle.text = getString(R.string.bucket_selection_title)
        requireBinding().toolbarLayout.backButton.setOnClickListener {
            // Back goes through the presenter, which closes the screen.
            presenter.closeScreen()
        }
    }

    override fun onBucketSelected(hostBucketWrapper: HostBucketWrapper) {
        launchOnLifecycle {
            val activity = requireActivity()
            val intent = Intent().putExtra("selected_aws_host", hostBucketWrapper)
            // The caller gets the chosen wrapper under the key selected_aws_host with result code
            // 1002, and then this activity finishes.
            activity.setResult(1002, intent)
            activity.finish()
        }
    }

    override fun showBuckets(bucketsArrayList: List<HostBucketWrapper>) {
        launchOnLifecycle {
            // The toolbar is set up together with the list, once the presenter delivers the
            // buckets.
            setupToolbar()
            setupBucketsList(bucketsArrayList)
        }
    }

    override fun closeScreen() {
        launchOnLifecycle {
            findNavController().popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = AwsBucketsListBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held while the fragment instance lives on.
        binding = null
    }
}
