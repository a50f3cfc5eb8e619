/*
 * Opens the system create-document picker for a plain-text "<name>.pub" file through the screen's
 * save-file launcher.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import android.content.Intent

internal fun EditSshKeyScreen.exportPublicKeyLauncher(keyName: String?) {
    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.setTypeAndNormalize("text/plain")
    intent.putExtra(Intent.EXTRA_TITLE, "$keyName.pub")
    // When the launcher is null, the call is skipped and no picker opens.
    saveFileLauncher?.launch(intent)
}
