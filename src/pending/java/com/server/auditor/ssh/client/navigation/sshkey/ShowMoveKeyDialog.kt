/*
 * Builds a package item labelled "Move" for the identity, applies the move flag, and shows it in a
 * vault selector bottom sheet stored in the screen's sheet field.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import com.server.auditor.ssh.client.widget.VaultSelectorBottomSheet
import vault.PackageItemFactory

internal fun EditSshKeyScreen.showMoveKeyDialog(identityId: Long?, isMoveIdentity: Boolean) {
    val packageItem = PackageItemFactory.createPackageItem(identityId, "Move")
    packageItem.setFlag(isMoveIdentity)
    sheet = VaultSelectorBottomSheet(packageItem, false, this)
    sheet?.show(requireActivity().supportFragmentManager, "EditorVaultSelectorBottomSheetDialogTag")
}
