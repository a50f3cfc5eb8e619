package com.server.auditor.ssh.client.presenters.biometrickeys

import mh.CertificateFileReader

/**
 * Ignores both results, so a failed file read gives no feedback from here.
 */
internal class CertificateSaveCallback : CertificateFileReader.Callback {
    override fun onSuccess() = Unit

    override fun onError() = Unit
}
