package com.server.auditor.ssh.client.presenters.sshkey

import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import nk.GroupIdProvider

internal suspend fun EditSshKeyPresenter.loadKey(data: EditKeyData) {
    val keyDBModel = data.sshKeyDBModel
    // Certificate imports only process the certificate and skip all private key handling.
    if (data.action == "import_certificate_action") {
        processPublicKeyInput(data.certificate)
        return
    }
    if (keyDBModel == null) return
    // An invalid private key is handed back to the view raw and nothing is applied or saved.
    if (!isPrivateKeyValidBridge(keyDBModel.privateKey.orEmpty())) {
        viewState.R3(keyDBModel.privateKey.orEmpty())
        return
    }

    // Existing keys keep their group; new keys fall back to the default group.
    val groupId =
        if (hasExistingKeyBridge) keyGroupId
        else GroupIdProvider.instance.defaultGroupId
    applyGroupId(groupId)
    applyKeyFormat(keyFormatBridge)
    applyPrivateKey(keyDBModel.privateKey.orEmpty())
    applyPublicKey(keyDBModel.publicKey.orEmpty())
    applyPassphrase(keyDBModel.passphrase.orEmpty())
    // An empty label becomes "SSH Key".
    applyLabel(keyDBModel.label.ifEmpty { "SSH Key" })
    applyKeyType(keyDBModel.keyType.orEmpty())

    // The passphrase state is updated after both key and passphrase are applied, since it reads
    // them.
    updatePassphraseStateBridge(privateKey, passphrase)
    val key = if (Keygen.checkPrivateKeyIsPuttyKey(privateKey)) {
        Keygen.generateSshKeyFromPuttyKey(
            privateKey,
            passphrase,
            Keygen.checkPuttyKeyIsEncrypted(privateKey)
        )
    } else Keygen.resetPrivateKeyPassword(privateKey, passphrase, null)
    // Overrides the key type applied above with the type resolved from the stored model.
    applyKeyType(
        resolveKeyFormatBridge(
            keyDBModel.keyType,
            keyDBModel.privateKey
        )
    )

    viewState.H5(formatLabel)
    viewState.i7(formatLabel == "Unknown format")
    viewState.G6(key.fingerprint)
    viewState.z9(privateKey)
    viewState.u9(privateKey.isNotEmpty())
    viewState.lf(privateKey.isNotEmpty())
    viewState.L7(label)
    viewState.A4(fingerprint)
    viewState.d3(false)
    viewState.i2(certificateText.isEmpty() && isCertificateAllowed)
    // Saves after all fields are applied, so the stored model matches what the view shows.
    val sshKeyDBModel = keyStorage.saveKey(
        0,
        label,
        privateKey,
        formatLabel,
        fingerprint,
        passphrase,
        certificateText,
        primarySource,
        secondarySource,
        modelId,
    )

    applyKeyModelBridge(sshKeyDBModel)

    refreshViewStateBridge()
}
