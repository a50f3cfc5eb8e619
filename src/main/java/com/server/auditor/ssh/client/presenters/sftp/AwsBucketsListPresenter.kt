/*
 * Shows a fixed array of host bucket wrappers in a list view and reports back the one the user
 * picks. The array is sent to the view once, when the first view attaches, and selection indices
 * are looked up in that same array, so list positions match array positions.
 */
package com.server.auditor.ssh.client.presenters.sftp

import analytics.Analytics
import com.server.auditor.ssh.client.contracts.AwsBucketsListView
import com.server.auditor.ssh.client.models.HostBucketWrapper
import items.AwsBucketItem
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class AwsBucketsListPresenter(private val bucketsArray: Array<HostBucketWrapper>) : MvpPresenter<AwsBucketsListView>() {
    private val bucketsStore: Analytics = Analytics.getInstance()
    private fun wrapBuckets(buckets: Array<HostBucketWrapper>): List<AwsBucketItem> {
        // Each wrapper becomes one item, kept in array order.
        val transformedList: MutableList<AwsBucketItem> = ArrayList(buckets.size)
        for (model in buckets) {
            transformedList.add(AwsBucketItem(model))
        }
        return transformedList
    }

    fun closeScreen() {
        presenterScope.launch { viewState.closeScreen() }
    }

    fun selectBucket(evaluatedBucketPosition: Int) {
        presenterScope.launch {
            // Positions past the end of the bucket list are ignored
            if (evaluatedBucketPosition < bucketsArray.size) {
                viewState.onBucketSelected(bucketsArray[evaluatedBucketPosition])
            }
        }
    }

    /**
     * Moxy calls this only for the first attached view, so the buckets are sent and the analytics
     * event reported once per presenter.
     */
    protected override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showBuckets(bucketsArray.toList())
        bucketsStore.reportAwsBucketsListShown()
    }
}
