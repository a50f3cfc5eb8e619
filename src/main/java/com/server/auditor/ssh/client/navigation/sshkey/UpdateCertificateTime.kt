/*
 * Shows a certificate's expiry on the edit screen, or hides the expiry view when no timestamp is
 * given.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun EditSshKeyScreen.updateCertificateTime(timestamp: Long?) {
    if (timestamp != null) {
        val datePattern = "dd MMM yyy, HH:mm"
        // Locale.ENGLISH keeps month abbreviations in English on every device, while the time zone
        // is still the device default.
        val formatter = SimpleDateFormat(datePattern, Locale.ENGLISH)
        // timestamp is in seconds
        viewBinding.certificateItemTime.text = "Exp: ${formatter.format(Date(timestamp * 1000L))}"
    }
    viewBinding.certificateItemTime.visibility = if (timestamp != null) View.VISIBLE else View.GONE
}
