/*
 * Shows the private key's name on the edit screen and hides the label when the name is null or
 * empty.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import android.text.TextUtils
import android.view.View

internal fun EditSshKeyScreen.updatePrivateKeyLabel(privateKeyName: String?) {
    if (!TextUtils.isEmpty(privateKeyName)) {
        viewBinding.privateKeyItemTime.text = privateKeyName
        // This check avoids setting the visibility again when the label is already visible.
        if (viewBinding.privateKeyItemTime.visibility != View.VISIBLE) {
            viewBinding.privateKeyItemTime.visibility = View.VISIBLE
        }
    } else {
        viewBinding.privateKeyItemTime.visibility = View.GONE
    }
}
