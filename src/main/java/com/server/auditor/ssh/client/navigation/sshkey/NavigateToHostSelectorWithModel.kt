/*
 * Navigates from the edit key screen to the host selector, passing the key model as the
 * destination argument.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

internal fun EditSshKeyScreen.navigateToHostSelectorWithModel(identityDBModel: SshKeyDBModel) {
    // setHostId is not called, so the host id argument keeps its default.
    val directions = EditSshKeyScreenDirections.actionEditSshKeyFragmentToSshKeyHostSelector(identityDBModel)
    findNavController().navigate(directions)
}
