package com.server.auditor.ssh.client.presenters.sshkey

import com.valmenex.termius.libtermius.SshKey

internal fun EditSshKeyPresenter.showKeyInfo(key: SshKey?) {
    // A null key leaves the view untouched; the format is resolved from the stored model, not from
    // the key.
    key?.let {
        applyKeyType(
            resolveKeyFormatBridge(
                keyDataBridge.sshKeyDBModel?.keyType,
                keyDataBridge.sshKeyDBModel?.privateKey.orEmpty()
            ),
        )
        viewState.H5(formatLabel)
        viewState.i7(formatLabel == "Unknown format")
        viewState.G6(it.fingerprint)
    }
}
