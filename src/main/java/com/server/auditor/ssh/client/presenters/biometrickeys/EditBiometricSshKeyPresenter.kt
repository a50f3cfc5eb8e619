/*
 * Drives the screen for editing a biometric SSH key: it reads the key and any certificate text
 * from EditKeyData, shows them, and keeps the label, the certificate text and its source in
 * mutable fields. saveKey and deleteCertificate later send that state to KeyStorageManager. Every
 * public method runs its work in a presenterScope coroutine, so view calls happen inside the
 * presenter's scope. Certificate text from the clipboard, from another EditKeyData or from the
 * paste screen ends up in applyCertificateInternal, which stores it and refreshes the certificate
 * controls and validity. KeyImporterHelper is given this presenter as its callback, and list
 * results come back through onKeyListChanged.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import core.ActivityLauncher
import core.App
import android.net.Uri
import android.text.TextUtils
import keys.KeyDeleteHelper
import keys.KeyImporterHelper
import keys.KeyStorageManager
import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.views.biometrickeys.EditBiometricSshKeyView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.CertificatePasteScreen
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import app.sync.identity.IdentitySyncState
import analytics.Analytics
import analytics.AnalyticsEvents
import logging.ErrorLogging
import app.sharing.HostItem
import app.sharing.HostListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.identityselect.ClipboardHelper
import keys.KeyFileExporter
import moxy.MvpPresenter
import moxy.presenterScope
import account.UserAccount

class EditBiometricSshKeyPresenter(
        private val editKeyData: EditKeyData,
        private val isEditMode: Boolean
) : MvpPresenter<EditBiometricSshKeyView>(), KeyStorageManager.Callback, KeyImporterHelper.Callback {

    /**
     * Starts as BIOMETRIC_KEY_LABEL. It is replaced by the model's label on first attach, and
     * later by onKeyAliasChanged, which falls back to the default when the alias is empty.
     */
    private var label = BIOMETRIC_KEY_LABEL
    /**
     * An empty string means there is no certificate. saveKey sends whatever text is here, so after
     * resetCertificate it sends an empty certificate.
     */
    private var certificate = ""
    private var publicKey = ""
    /**
     * Set by onKeyListChanged when any list item is a HostItem. updateCertificateButtons uses it
     * to choose between the add and edit buttons.
     */
    private var hasCertificateEntries = false
    /**
     * Sent with saveKey. pasteCertificateFromClipboard sets it to PASTED and onCertificateImported
     * sets it to IMPORTED, while onPasteCertificateResult leaves it unchanged.
     */
    private var certificateSource = AnalyticsEvents.ImportSource.PASTED

    private val analyticsTracker = Analytics.getInstance()
    /**
     * Read once when the presenter is built, so a later change to the sync setting is not
     * reflected until a new presenter exists.
     */
    private val isRestricted = !TermiusStorage.getInstance().isSyncEnabled

    private val sshKeyInteractor = KeyStorageManager(
            App.getInstance().sshKeyDBAdapter,
            App.getInstance().sshKeyApiAdapter,
            App.getInstance().sshCertificateDBAdapter,
            App.getInstance().sshCertificateApiAdapter,
            App.getInstance().identityDBAdapter,
            App.getInstance().sshCertificateDBAdapter,
            KeyDeleteHelper(null),
            App.getInstance().syncServiceHelper,
            Analytics.getInstance()
    )

    /**
     * Used only by onExportFileSelected. The write runs on Dispatchers.IO through the
     * application's content resolver.
     */
    private val publicKeyExporter = KeyFileExporter(
            Dispatchers.IO,
            TermiusApplication.getInstance().contentResolver,
            ErrorLogging
    )

    private val clipboardManager = ClipboardHelper(ActivityLauncher.clipboardRepository)

    private val identityInteractor = KeyImporterHelper(
            App.getInstance().identityDBAdapter,
            App.getInstance().sshConfigIdentityDBAdapter,
            App.getInstance().sharedSshConfigIdentityDBAdapter,
            App.getInstance().hostDBRepository,
            App.getInstance().sshKeyDBAdapter,
            App.getInstance().getHostManager(App.getInstance().syncServiceHelper),
            this
    )

    private val identitySyncState = IdentitySyncState()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // On first attach, the key model is checked first, then copied into the fields, shown, and
        // followed by the certificate branch, the identity load and the visibility update.
        presenterScope.launch {
            analyticsTracker.trackScreen()

            val sshKeyDBModel = editKeyData.sshKeyDBModel
            // Without a key model the screen closes and nothing else runs. Any later saveKey or
            // deleteCertificate call would then fail in keyId.
            if (sshKeyDBModel == null) {
                viewState.close()
                return@launch
            }

            label = sshKeyDBModel.label
            publicKey = sshKeyDBModel.publicKey
            certificate = editKeyData.certificate

            viewState.showKeyDetails(
                    sshKeyDBModel.label,
                    sshKeyDBModel.publicKey,
                    sshKeyDBModel.dateTime,
                    isRestricted
            )

            if (certificate.isEmpty()) {
                viewState.setCertificateEmpty(true)
            } else {
                viewState.setCertificateText(certificate)
                viewState.setCertificateControls(true, isRestricted)
                viewState.setCertificateEmpty(false)
                // Reads the certificate field, so the assignment above must happen before this
                // call.
                updateCertificateInfoInternal()
            }

            // Loads identities only when the key has a nonzero database id.
            saveSshKey()

            updateInvisibleState()
        }
    }

    fun closeScreen() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun updateRestrictedState() {
        presenterScope.launch {
            viewState.setRestricted(isRestricted)
        }
    }

    /**
     * showCreateScreen shows the same header; the two methods differ only in the analytics event
     * they send.
     */
    fun showEditScreen() {
        presenterScope.launch {
            analyticsTracker.trackEditKey(true)
            viewState.showKeyHeader(isEditMode, label, true)
        }
    }

    fun showLoading() {
        presenterScope.launch {
            viewState.setLoading(true)
        }
    }

    fun hideLoading() {
        presenterScope.launch {
            viewState.setLoading(false)
        }
    }

    override fun onKeyIdRequested() {
        presenterScope.launch {
            viewState.showKeyId(editKeyData.id)
        }
    }

    fun showCreateScreen() {
        presenterScope.launch {
            analyticsTracker.trackCreateKey(true)
            viewState.showKeyHeader(isEditMode, label, true)
        }
    }

    /**
     * Clears only the local text and controls. The stored certificate stays until saveKey sends
     * the empty text or deleteCertificate runs.
     */
    fun resetCertificate() {
        presenterScope.launch {
            certificate = ""
            viewState.setCertificateControls(false, isRestricted)
            viewState.setCertificateEmpty(true)
            viewState.setCertificateText(certificate)
        }
    }

    fun updateEditEnabled(isSelectMode: Boolean) {
        presenterScope.launch {
            viewState.setEditEnabled(!isSelectMode)
        }
    }

    fun showPasteError() {
        presenterScope.launch {
            viewState.showPasteError()
        }
    }

    fun updateCertificateButtons() {
        presenterScope.launch {
            if (!hasCertificateEntries) {
                viewState.showAddCertificate()
            } else {
                viewState.showEditCertificate()
            }
        }
    }

    /**
     * Clipboard text that Keygen does not recognise as a certificate is shown as a public key
     * instead of being stored.
     */
    fun pasteCertificateFromClipboard() {
        presenterScope.launch {
            certificateSource = AnalyticsEvents.ImportSource.PASTED
            analyticsTracker.trackCertificateEvent(
                    AnalyticsEvents.Action.PASTE,
                    AnalyticsEvents.Screen.EDIT_KEY_SCREEN,
                    AnalyticsEvents.ItemType.SSH_CERTIFICATE
            )

            val clipboardText = clipboardManager.readClipboardText()
            processCertificateTextInternal(clipboardText)
        }
    }

    /**
     * Pasted text is applied without the certificate check. The view still marks it invalid if
     * Keygen cannot parse it.
     */
    fun onPasteCertificateResult(data: CertificatePasteScreen.PasteCertificateResultData) {
        presenterScope.launch {
            certificate = data.certificate
            applyCertificateInternal(certificate)
        }
    }

    /**
     * Only the public key is filled into the model passed to the exporter; label and the other
     * fields are left empty.
     */
    fun onExportFileSelected(uri: Uri) {
        // When there is no key model, an empty public key is exported. CertificateSaveCallback
        // ignores the result.
        presenterScope.launch {
            publicKeyExporter.exportToUri(
                    SshKeyDBModel("", "", "", editKeyData.sshKeyDBModel?.publicKey ?: ""),
                    uri,
                    CertificateSaveCallback()
            )
        }
    }

    fun onCertificateImported() {
        presenterScope.launch {
            certificateSource = AnalyticsEvents.ImportSource.IMPORTED
            analyticsTracker.trackCertificateEvent(
                    AnalyticsEvents.Action.IMPORT,
                    AnalyticsEvents.Screen.EDIT_KEY_SCREEN,
                    AnalyticsEvents.ItemType.SSH_CERTIFICATE
            )

            viewState.showCertificateImported()
        }
    }

    fun showCertificateChooser() {
        presenterScope.launch {
            viewState.showCertificateChooser()
        }
    }

    fun onCertificateFileRequested() {
        presenterScope.launch {
            viewState.hideCertificate()
        }
    }

    fun showCertificateDialog() {
        presenterScope.launch {
            viewState.showCertificateDialog()
        }
    }

    fun showCertificateState() {
        presenterScope.launch {
            viewState.showCertificate()
        }
    }

    /**
     * The closed event is tracked on every change, including when the certificate section opens.
     */
    fun onCertificateStateChanged(isOpen: Boolean) {
        presenterScope.launch {
            analyticsTracker.trackCertificateClosed(
                    AnalyticsEvents.ItemType.SSH_CERTIFICATE,
                    AnalyticsEvents.Screen.EDIT_KEY_SCREEN
            )

            if (!isOpen) {
                viewState.hideCertificate()
            } else {
                viewState.showCertificate()
            }
        }
    }

    fun showCertificateMissing() {
        presenterScope.launch {
            viewState.showCertificateMissing()
        }
    }

    fun showCertificateOptions() {
        presenterScope.launch {
            viewState.showCertificateOptions()
        }
    }

    fun copyCertificate() {
        presenterScope.launch {
            clipboardManager.copyToClipboard("certificate", certificate)
        }
    }

    fun copyPublicKey() {
        presenterScope.launch {
            // Copies an empty string when there is no key model.
            clipboardManager.copyToClipboard("public key", editKeyData.sshKeyDBModel?.publicKey ?: "")
        }
    }

    fun showPublicKeyDialog() {
        presenterScope.launch {
            editKeyData.sshKeyDBModel?.let {
                viewState.showPublicKeyDialog(label, it.publicKey)
            }
        }
    }

    fun showPublicKeyShare() {
        presenterScope.launch {
            editKeyData.sshKeyDBModel?.let {
                viewState.showPublicKeyShare(label, it.publicKey)
            }
        }
    }

    fun showKeyModel() {
        presenterScope.launch {
            editKeyData.sshKeyDBModel?.let {
                viewState.showKeyModel(it)
            }
        }
    }

    fun showCertificateEditor() {
        presenterScope.launch {
            viewState.showCertificateEditor()
        }
    }

    /**
     * keyId throws IllegalStateException when the model or its database id is missing, and that
     * exception is raised inside this coroutine.
     */
    fun saveKey() {
        presenterScope.launch {
            sshKeyInteractor.updateSshKey(
                    label,
                    certificate,
                    keyId,
                    certificateSource
            )
        }
    }

    /**
     * The local certificate field and the view are left as they are, so the screen keeps showing
     * the old text.
     */
    fun deleteCertificate() {
        presenterScope.launch {
            sshKeyInteractor.removeCertificate(keyId)
        }
    }

    fun showRestrictedMessage() {
        presenterScope.launch {
            viewState.showRestrictedMessage()
        }
    }

    fun onKeyAliasChanged(alias: String) {
        presenterScope.launch {
            label = if (!TextUtils.isEmpty(alias)) alias else BIOMETRIC_KEY_LABEL
        }
    }

    fun onIdentitySelected(identityId: Long) {
        presenterScope.launch {
            // Links the selected identity to editKeyData.id, not to the model's database id that
            // keyId uses.
            identityInteractor.linkIdentity(identityId, editKeyData.id, true)
        }
    }

    /**
     * The parameter shadows the editKeyData property. Null data becomes an empty string, which
     * still goes through the Keygen check.
     */
    fun updateCertificateFromEditKey(editKeyData: EditKeyData?) {
        presenterScope.launch {
            val certificateText = editKeyData?.certificate ?: ""
            processCertificateTextInternal(certificateText)
        }
    }

    override fun onKeyListChanged(items: ArrayList<HostListItem>) {
        presenterScope.launch {
            // For example, a list that holds only non-HostItem entries gives false, which hides
            // the certificate button and skips showHostItems.
            hasCertificateEntries = items.any { it is HostItem }
            viewState.setCertificateButtonVisible(hasCertificateEntries)
            if (hasCertificateEntries) {
                viewState.showHostItems(items)
            }
        }
    }

    override fun onCloseRequested() {
        presenterScope.launch {
            viewState.close()
        }
    }

    /**
     * Called from inside presenterScope coroutines, so it calls the view directly without
     * launching again.
     */
    private fun processCertificateTextInternal(rawText: String) {
        if (Keygen.checkPublicKeyIsCertificate(rawText)) {
            applyCertificateInternal(rawText)
        } else {
            viewState.showPublicKey(rawText)
        }
    }

    private fun applyCertificateInternal(rawText: String) {
        // The field is assigned before updateCertificateInfoInternal, because that method parses
        // the field and not the argument.
        certificate = rawText
        viewState.setCertificateControls(true, isRestricted)
        viewState.setCertificateEmpty(false)
        viewState.setCertificateText(rawText)
        updateCertificateInfoInternal()
    }

    private fun updateCertificateInfoInternal() {
        // A null result means Keygen could not parse the certificate. In that case validBefore is
        // shown as null and the certificate is marked invalid.
        val info = Keygen.generateSshCertificateInfo(certificate, null)
        viewState.setValidBefore(info?.validBefore)
        viewState.setCertificateInvalid(info == null)
    }

    /**
     * Throws instead of returning a default, so saving or deleting never targets a made-up id.
     */
    private val keyId: Long
        get() = editKeyData.sshKeyDBModel?.idInDatabase
                ?: throw IllegalStateException()

    private suspend fun saveSshKey() {
        val keyDatabaseId = editKeyData.sshKeyDBModel?.idInDatabase
        // Keys without a database row have nothing to look up
        if (keyDatabaseId != null && keyDatabaseId != 0L) {
            // The Long id is narrowed with toInt because loadIdentities takes an Int here.
            identityInteractor.loadIdentities(keyDatabaseId.toInt(), true, true)
        }
    }

    private fun updateInvisibleState() {
        // Any visibility state other than the exact string "Invisible" counts as visible.
        val isVisible = UserAccount.visibilityState != USER_INVISIBLE_MODE
        viewState.setVisible(isVisible)
    }

    companion object {
        private const val BIOMETRIC_KEY_LABEL = "Biometric Key"
        private const val USER_INVISIBLE_MODE = "Invisible"
    }
}
