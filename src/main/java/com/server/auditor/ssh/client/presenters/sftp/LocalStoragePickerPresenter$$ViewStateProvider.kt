/*
 * Supplies the LocalStoragePickerViewState that keeps LocalStoragePickerPresenter's view commands
 * and replays them to each view that attaches.
 */
package com.server.auditor.ssh.client.presenters.sftp

import com.server.auditor.ssh.client.contracts.sftp.LocalStoragePickerViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `LocalStoragePickerPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new instance on each call, so command queues are never shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> = LocalStoragePickerViewState()
}
