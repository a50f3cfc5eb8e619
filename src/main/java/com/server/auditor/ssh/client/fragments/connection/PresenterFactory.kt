/*
 * Singleton factory that builds a new NewConnectionFlowPresenter on every call, with no arguments
 * and no caching.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter

object PresenterFactory : () -> NewConnectionFlowPresenter {
    override fun invoke(): NewConnectionFlowPresenter = NewConnectionFlowPresenter()
}
