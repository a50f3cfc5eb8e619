package com.server.auditor.ssh.client.navigation.sshkey

import androidx.navigation.fragment.findNavController

internal fun EditSshKeyScreen.navigateToHostSelector(hostId: Long?) {
    // -1024 is passed when there is no host id
    val directions = EditSshKeyScreenDirections.actionEditSshKeyFragmentToSshKeyHostSelector(null).setHostId(hostId ?: -1024L)
    findNavController().navigate(directions)
}
