/*
 * Each pair is an action id and its label's string resource, kept in list order. Unlike the key
 * sheet, clipboard paste is always offered.
 */
package sshkeys

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.widget.ModalActionBottomSheet

/** Ways to add a certificate: from a file, from the clipboard, or typed into the paste screen. */
class AddSshCertificateModalActionBottomSheet : ModalActionBottomSheet() {

    override fun actions(): List<Pair<Int, Int>> = listOf(
        R.id.add_certificate_import_action to R.string.add_key_import,
        R.id.add_certificate_paste_action to R.string.add_key_paste,
        R.id.add_certificate_paste_screen_action to R.string.add_key_paste_screen,
    )
}
