/*
 * Gives Moxy the view state that queues and replays commands sent to the buckets list view.
 */
package com.server.auditor.ssh.client.presenters.sftp

import com.server.auditor.ssh.client.contracts.AwsBucketsListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AwsBucketsListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new view state is built on each call.
        return AwsBucketsListViewState()
    }
}
