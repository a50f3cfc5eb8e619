/*
 * Shares the public key text as plain text through a system chooser titled "Email:", so any app
 * that accepts a send intent can receive it.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import android.content.Intent

internal fun EditSshKeyScreen.shareKeyByEmail(publicKeyText: String) {
    val sharingIntent = Intent(Intent.ACTION_SEND)
    sharingIntent.type = "text/plain"
    sharingIntent.putExtra(Intent.EXTRA_TEXT, publicKeyText)
    startActivity(Intent.createChooser(sharingIntent, "Email:"))
}
