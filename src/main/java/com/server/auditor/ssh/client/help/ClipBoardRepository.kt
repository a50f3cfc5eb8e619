/*
 * Hands callers the system ClipboardManager; the getter looks the service up again on every read
 * rather than caching it.
 */
package com.server.auditor.ssh.client.help

import android.content.ClipboardManager
import android.content.Context

/** The system clipboard. */
class ClipBoardRepository(private val context: Context) {

    val clipboardManager: ClipboardManager
        get() = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
}
