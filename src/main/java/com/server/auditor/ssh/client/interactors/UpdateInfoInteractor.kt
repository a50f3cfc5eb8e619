/*
 * Runs the update check and the download on the IO dispatcher, while both callback calls stay on
 * the caller's coroutine context, so a UI caller can react to each step.
 */
package com.server.auditor.ssh.client.interactors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import update.AppUpdateSource

/**
 * Checks the update source for a newer version; when there is one, it is downloaded (the callback
 * hears that it started) and then offered to be installed (the callback is asked to confirm).
 */
class UpdateInfoInteractor(private val callback: Callback) {

    interface Callback {
        fun startUpdate()
        fun confirmUpdate()
    }

    /** Whether a newer version was found. */
    suspend fun checkUpdate(): Boolean {
        // A null from the check means nothing newer, so the method returns false before either
        // callback fires.
        val version = withContext(Dispatchers.IO) { AppUpdateSource.checkForUpdate() } ?: return false
        callback.startUpdate()
        withContext(Dispatchers.IO) { AppUpdateSource.download(version) }
        callback.confirmUpdate()
        return true
    }

    /** Installs the downloaded version; returns the install flow's result code. */
    fun install(): Int = AppUpdateSource.install()
}
