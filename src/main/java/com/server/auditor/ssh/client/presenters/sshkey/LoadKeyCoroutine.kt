/*
 * Fills the SSH key editor from an EditKeyData. A certificate import branches off at once.
 * Otherwise the stored key model is validated, copied into state and converted to an SshKey for
 * its fingerprint. The result is then pushed to the view and saved through keyRepository, and that
 * save's returned model goes to applyKeyModel before refreshViewState.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import account.UserAccount

internal suspend fun EditSshKeyPresenter.loadKey(data: EditKeyData) {
    val keyDBModel = data.sshKeyDBModel
    // This branch runs before the null check, so a certificate import needs no sshKeyDBModel.
    if (data.action == "import_certificate_action") {
        checkPublicKeyIsCertificateAndApply(data.certificate)
        return
    }
    if (keyDBModel == null) return
    // An invalid key stops here, before team, state or repository change, and the view gets the
    // raw text, empty when null.
    if (!isValidPrivateKey(keyDBModel.privateKey.orEmpty())) {
        viewState.showInvalidPrivateKeyError(keyDBModel.privateKey.orEmpty())
        return
    }

    // An existing key keeps teamId, a new one gets the default vault, and initialTeamId and
    // currentTeamId start equal.
    val groupId =
        if (isKeyExisting) teamId
        else UserAccount.getDefaultVaultId()
    initialTeamId = groupId
    currentTeamId = groupId
    state.keyFormat = state.keyFormat
    state.privateKey = keyDBModel.privateKey.orEmpty()
    state.publicKey = keyDBModel.publicKey.orEmpty()
    state.passphrase = keyDBModel.passphrase.orEmpty()
    // Only an empty label becomes "SSH Key"; one made of spaces is kept.
    state.keyLabel = keyDBModel.label.ifEmpty { "SSH Key" }
    state.keyFormat = keyDBModel.keyType.orEmpty()

    updatePassphraseState(state.privateKey, state.passphrase)
    // This is the same branch as generateKeyFromPutty, and the key is used here only for its
    // fingerprint.
    val key = if (Keygen.checkPrivateKeyIsPuttyKey(state.privateKey)) {
        Keygen.generateSshKeyFromPuttyKey(
            state.privateKey,
            state.passphrase,
            Keygen.checkPuttyKeyIsEncrypted(state.privateKey)
        )
    } else Keygen.resetPrivateKeyPassword(state.privateKey, state.passphrase, null)
    // This replaces the keyType copied above, so the view and saveKey see resolveKeyType's result.
    state.keyFormat =
        resolveKeyType(
            keyDBModel.keyType,
            keyDBModel.privateKey
        )

    viewState.showKeyType(state.keyFormat)
    viewState.setPrivateKeyIconState(state.keyFormat == "Unknown format")
    viewState.setFingerprint(key.fingerprint)
    viewState.setPrivateKeyText(state.privateKey)
    viewState.setPrivateKeyPanelVisible(state.privateKey.isNotEmpty())
    viewState.setPrivateKeyActionsEnabled(state.privateKey.isNotEmpty())
    viewState.setKeyTitle(state.keyLabel)
    viewState.showPublicKey(state.publicKey)
    viewState.setAddPrivateKeyVisible(false)
    viewState.setAddCertificateVisible(state.certificate.isEmpty() && isEditable)
    val sshKeyDBModel = keyRepository.saveKey(
        0,
        state.keyLabel,
        state.privateKey,
        state.keyFormat,
        state.publicKey,
        state.passphrase,
        state.certificate,
        state.importSource,
        state.certificateSource,
        currentTeamId,
    )

    applyKeyModel(sshKeyDBModel)

    refreshViewState()
}
