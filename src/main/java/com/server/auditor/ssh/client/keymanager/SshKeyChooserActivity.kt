/*
 * Opens the system document picker once and reads the chosen file as UTF-8 text. It finishes with
 * an EditKeyData built from that text, or with RESULT_CANCELED when nothing was picked or the file
 * could not be read.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.valmenex.termius.libtermius.Keygen
import logging.ErrorLogging
import java.io.IOException

/**
 * Lets the user pick a key file (or, with "is_only_certificate", a certificate file) and returns
 * its text as "sshKeyData": a key to import ("import_key_action", labelled with the file's name)
 * or a certificate ("import_certificate_action").
 */
class SshKeyChooserActivity : AppCompatActivity() {

    /**
     * Registered while the activity is constructed, as the Activity Result API requires, so the
     * result still arrives here after a recreation.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            readFile(uri)?.let { text ->
                setResult(Activity.RESULT_OK, Intent().putExtra("sshKeyData", toKeyData(uri, text)))
            } ?: setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) picker.launch(arrayOf("*/*"))
    }

    private fun isOnlyCertificate() = intent.getBooleanExtra("is_only_certificate", false)

    private fun toKeyData(uri: Uri, text: String): EditKeyData =
        if (isOnlyCertificate()) {
            // A certificate goes back trimmed, with a blank key model.
            EditKeyData(SshKeyDBModel("", "", "", ""), "import_certificate_action", text.trim(), 0)
        } else {
            // The public key is filled in for a key that opens without a passphrase, as for a paste.
            EditKeyData(SshKeyDBModel(fileName(uri), "", text, Keygen.generatePublicFromPrivate(text, "")), "import_key_action", "", 0)
        }

    private fun readFile(uri: Uri): String? = try {
        // A null stream from the resolver also ends as null, and so as a cancel.
        contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: IOException) {
        ErrorLogging.report(e)
        null
    }

    /**
     * Prefers the provider's display name, falls back to the URI's last path segment, and then to
     * an empty string.
     */
    private fun fileName(uri: Uri): String =
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment.orEmpty()
}
