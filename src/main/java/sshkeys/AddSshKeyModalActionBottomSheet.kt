/*
 * Each pair is an action id and its label's string resource. When isPasteAvailable is false,
 * takeIf yields null and listOfNotNull drops the clipboard entry, leaving import and the paste
 * screen.
 */
package sshkeys

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.widget.ModalActionBottomSheet

/** Ways to add a private key: from a file, from the clipboard, or typed into the paste screen. */
class AddSshKeyModalActionBottomSheet(private val isPasteAvailable: Boolean) : ModalActionBottomSheet() {

    override fun actions(): List<Pair<Int, Int>> = listOfNotNull(
        R.id.add_key_import_action to R.string.add_key_import,
        (R.id.add_key_paste_action to R.string.add_key_paste).takeIf { isPasteAvailable },
        R.id.add_key_paste_screen_action to R.string.add_key_paste_screen,
    )
}
