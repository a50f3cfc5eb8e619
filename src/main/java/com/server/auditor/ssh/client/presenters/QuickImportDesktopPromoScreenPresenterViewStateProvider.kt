/*
 * Gives Moxy a new QuickImportPromoViewState for QuickImportDesktopPromoScreenPresenter, which
 * keeps that presenter's view commands and replays them when a view attaches.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.views.QuickImportPromoViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider".
class `QuickImportDesktopPromoScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = QuickImportPromoViewState()
}
