/*
 * Navigates from the edit key screen to the paste-private-key dialog, passing the key id, which
 * may be null.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import androidx.navigation.fragment.findNavController

internal fun EditSshKeyScreen.showPrivateKeyDialog(keyId: String?) {
    val directions = EditSshKeyScreenDirections.actionEditSshKeyFragmentToPastePrivateKeyDialog(keyId)
    findNavController().navigate(directions)
}
