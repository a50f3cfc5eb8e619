/*
 * Lets one field hold either fixed text or a string resource, resolved only when a Context is
 * supplied.
 */
package com.server.auditor.ssh.client.help

import android.content.Context
import androidx.annotation.StringRes

/** A message shown under a field or in a dialog: given as text, or as a string resource. */
sealed class HelpArticle {
    abstract fun getMessage(context: Context): String

    class Text(private val text: String) : HelpArticle() {
        override fun getMessage(context: Context) = text
    }

    class KeyListItem(@StringRes private val messageId: Int) : HelpArticle() {
        /**
         * The resource is resolved at each call, so the text follows the context's current
         * language.
         */
        override fun getMessage(context: Context): String = context.getString(messageId)
    }
}
