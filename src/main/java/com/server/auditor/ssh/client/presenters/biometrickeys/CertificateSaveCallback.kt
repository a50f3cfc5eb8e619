package com.server.auditor.ssh.client.presenters.biometrickeys

import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import keys.KeyFileExporter

/**
 * Ignores both results, so a failed file write gives no feedback from here.
 */
internal class CertificateSaveCallback : KeyFileExporter.Callback {
    override fun success(importedKey: SshKeyDBModel) = Unit

    override fun error() = Unit
}
