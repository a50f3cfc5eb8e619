/*
 * Drives the screen that creates, imports and edits an SSH private key with its optional
 * passphrase and certificate, as an MvpPresenter that talks to its view through viewState.
 * onFirstViewAttach fills the shared SshKeyEditState according to the action string in
 * EditKeyData. The user-action handlers then change that state, recompute public key, fingerprint
 * and format through Keygen and KeyFormatResolver, and persist through KeyStorageManager.saveKey.
 * After each such save, applyKeyModel writes the returned record and its id back into sshKeyData,
 * so later saves update that record. A vault move runs saveKey, then CredentialsSharingChecker,
 * which calls back into onCredentialsRecreated to adopt the recreated id; on back, a hash of five
 * state fields taken at setup decides whether the key changed.
 */
package com.server.auditor.ssh.client.presenters.sshkey

import core.App
import core.ActivityLauncher
import android.net.Uri
import android.text.TextUtils
import keys.KeyDeleteHelper
import keys.KeyFormatResolver
import keys.KeyImporterHelper
import keys.KeyStorageManager
import keys.SshKeyGenerator
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.SshCertificateInfo
import com.valmenex.termius.libtermius.SshKey
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.sshkey.EditSshKeyView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.CertificatePasteScreen
import com.server.auditor.ssh.client.keymanager.SshPrivateKeyPasteScreen
import com.server.auditor.ssh.client.models.TypedEntityIdentifier
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import vault.VaultSelectorHelper
import analytics.Analytics
import analytics.AnalyticsEvents
import fk.AnalyticsMapper
import gk.EntityActionCompletedEvent
import gk.EntityActionStartedEvent
import logging.ErrorLogging
import app.sharing.HostItem
import app.sharing.HostListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.identityselect.ClipboardHelper
import keys.KeyFileExporter
import moxy.MvpPresenter
import moxy.presenterScope
import nk.RecreatedCredentialsInfo
import nk.TeamAccessPolicy
import account.UserAccount
import nk.VaultFeatureFlags
import app.sync.identity.IdentitySyncState
import sk.CredentialsSharingChecker
import vaultflow.VaultFlowData
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Private mutable state for SSH key editing.
 */
internal class SshKeyEditState {
    /**
     * An empty string means no private key is attached; hasPrivateKey, the cancel handlers and the
     * certificate flows branch on this.
     */
    var privateKey: String = ""
    var publicKey: String = ""
    /**
     * The exact text "Unknown format" is what setPrivateKeyIconState checks, so resolved formats
     * are compared against this same literal.
     */
    var keyFormat: String = "Unknown format"
    var passphrase: String = ""
    var certificate: String = ""
    var keyLabel: String = ""
    /**
     * Holds the launch action from EditKeyData; pasting a key or certificate clears it to "",
     * after which the paste-cancel handlers no longer finish the screen.
     */
    var action: String = ""
    /**
     * Both import sources are passed to every saveKey call; the paste, import and chooser handlers
     * set them just before the matching key or certificate arrives.
     */
    var importSource: AnalyticsEvents.ImportSource = AnalyticsEvents.ImportSource.PASTED
    var certificateSource: AnalyticsEvents.ImportSource = AnalyticsEvents.ImportSource.PASTED
    /**
     * Set from computeStateHash after setup and after a vault move; onBackClicked compares the
     * current hash against it.
     */
    var initialStateHash: Int = 0
    /**
     * Written by sendEditFormRequest when a vault action starts and read by sendPrivateKeyUpdate,
     * so the started and completed analytics events share one id.
     */
    var opId: String = ""
}

/**
 * Registers itself as the callback for SshKeyGenerator, KeyImporterHelper and
 * CredentialsSharingChecker; nearly every handler launches on presenterScope before touching state
 * or viewState. teamId is the vault chosen by the caller and is applied when isKeyExisting is
 * true.
 */
class EditSshKeyPresenter(
    internal val sshKeyData: EditKeyData,
    internal val isKeyExisting: Boolean,
    internal val teamId: Long?
) : MvpPresenter<EditSshKeyView>(),
    KeyImporterHelper.Callback,
    SshKeyGenerator.KeyCallback,
    CredentialsSharingChecker.Listener {

    // ── Derived state ─────────────────────────────────────────────
    internal val isEditable: Boolean =
        sshKeyData.sshKeyDBModel.let { it != null && !it.isShared } ||
            TermiusStorage.getInstance().canEditSharedData()

    // ── Mutable editing session state ─────────────────────────────
    internal val state = SshKeyEditState()

    // ── Infrastructure dependencies ───────────────────────────────
    private val ioScheduler = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    /**
     * Used for the screen, import and move analytics; sendEditFormRequest and sendPrivateKeyUpdate
     * fetch Analytics.getInstance() again instead.
     */
    private val eventBus = Analytics.getInstance()
    private val app = App.getInstance()
    private val syncServiceHelper: SyncServiceHelper = app.syncServiceHelper
    /**
     * Reads clipboard text for the paste handlers and writes the private key, public key and
     * certificate for the copy handlers.
     */
    private val clipboardHelper: ClipboardHelper = ClipboardHelper(ActivityLauncher.clipboardRepository)
    /**
     * Read once at construction: certificates need a plan that has them, else the view offers the
     * upgrade.
     */
    private val isCertificateUpgradeNeeded: Boolean = !TermiusStorage.getInstance().isCertificatesEnabled()

    // ── Key processing pipeline ──────────────────────────────────
    internal val keyGenerator: SshKeyGenerator =
        SshKeyGenerator(Executors.newFixedThreadPool(1).asCoroutineDispatcher(), this)
    /**
     * Used only by onFileForSaveChosen to write a model holding the current public key to a chosen
     * Uri.
     */
    private val fileReader: KeyFileExporter = KeyFileExporter(
        Dispatchers.IO,
        TermiusApplication.getContext().contentResolver,
        ErrorLogging
    )
    /**
     * Loads the identities attached to a stored key and moves a key to a selected value; its
     * results come back through onKeyListChanged and onKeysMoved.
     */
    private val keyImporter: KeyImporterHelper = KeyImporterHelper(
        App.getInstance().identityDBAdapter,
        App.getInstance().sshConfigIdentityDBAdapter,
        App.getInstance().sharedSshConfigIdentityDBAdapter,
        App.getInstance().hostDBRepository,
        App.getInstance().sshKeyDBAdapter,
        App.getInstance().getHostManager(App.getInstance().syncServiceHelper),
        this
    )
    /**
     * Combines a stored key type, the private key and the current public key into the displayed
     * format text.
     */
    private val formatResolver: KeyFormatResolver = KeyFormatResolver()
    /**
     * Every save on this screen goes through saveKey here, and onConfirmationAccepted waits on it
     * for a full sync.
     */
    internal val keyRepository: KeyStorageManager = KeyStorageManager(
        App.getInstance().sshKeyDBAdapter,
        App.getInstance().sshKeyApiAdapter,
        App.getInstance().sshCertificateDBAdapter,
        App.getInstance().sshCertificateApiAdapter,
        App.getInstance().identityDBAdapter,
        App.getInstance().sshCertificateDBAdapter,
        KeyDeleteHelper(null),
        syncServiceHelper,
        Analytics.getInstance()
    )
    private val vaultSelector: VaultSelectorHelper = VaultSelectorHelper()

    /**
     * Set by onKeyListChanged when the key is attached to at least one HostItem;
     * onVaultSelectorClicked then warns about shared hosts instead of offering a move.
     */
    private var hasKeys: Boolean = false
    /**
     * Vault the screen opened with; refreshViewState preselects it in the vault selector.
     */
    internal var initialTeamId: Long? = null
    /**
     * Vault the key is saved into; onVaultFlowData replaces it before saving so the record lands
     * in the target vault.
     */
    internal var currentTeamId: Long? = null

    // ── Lifecycle ────────────────────────────────────────────────

    override fun onFirstViewAttach() {
        // Moxy's base call is kept before any view calls so the presenter's own first-attach
        // handling runs first.
        super.onFirstViewAttach()
        presenterScope.launch {
            eventBus.reportEditKeyScreenOpened()
            viewState.initViews(isEditable, isCertificateUpgradeNeeded)
            val sshKeyDBModel = sshKeyData.sshKeyDBModel
            state.action = sshKeyData.action
            // Each action string fills the state differently; a value matching no branch leaves
            // the defaults, and identities, hash and selector are still processed below.
            when (state.action) {
                // ── Import / Paste key: fresh key, vault from param or user default ─
                "paste_key_action", "import_key_action" -> {
                    // An existing key stays in the caller's vault; a fresh import goes to the
                    // user's default vault.
                    initialTeamId = if (isKeyExisting) teamId else UserAccount.getDefaultVaultId()
                    currentTeamId = initialTeamId
                    state.importSource = if (state.action == "paste_key_action")
                        AnalyticsEvents.ImportSource.PASTED
                    else
                        AnalyticsEvents.ImportSource.IMPORTED
                    // An invalid private key only shows the error with its text; nothing is stored
                    // and the fields stay empty. A null key is checked as an empty string.
                    if (!isValidPrivateKey(sshKeyDBModel?.privateKey ?: "")) {
                        viewState.showInvalidPrivateKeyError(sshKeyDBModel?.privateKey ?: "")
                    } else if (sshKeyDBModel != null) {
                        state.privateKey = sshKeyDBModel.privateKey ?: ""
                        state.publicKey = sshKeyDBModel.publicKey ?: ""
                        state.passphrase = sshKeyDBModel.passphrase ?: ""
                        // An empty label falls back to "SSH Key", the same default used by
                        // onTitleChanged and the paste flows.
                        state.keyLabel = sshKeyDBModel.label.ifEmpty { "SSH Key" }
                        viewState.setKeyTitle(state.keyLabel)
                        state.keyFormat = sshKeyDBModel.keyType ?: ""
                        updatePassphraseState(state.privateKey, state.passphrase)
                        // Keys accepted by checkPrivateKeyIsPuttyKey are converted with the
                        // passphrase; others go through resetPrivateKeyPassword. Only the
                        // resulting fingerprint is used here, while the public key shown is the
                        // stored one.
                        val key = if (Keygen.checkPrivateKeyIsPuttyKey(state.privateKey))
                            Keygen.generateSshKeyFromPuttyKey(state.privateKey, state.passphrase, Keygen.checkPuttyKeyIsEncrypted(state.privateKey))
                        else
                            Keygen.resetPrivateKeyPassword(state.privateKey, state.passphrase, null)
                        // Resolved after publicKey is set above, because resolveKeyType also reads
                        // state.publicKey.
                        state.keyFormat = resolveKeyType(sshKeyDBModel.keyType, sshKeyDBModel.privateKey)
                        viewState.showKeyType(state.keyFormat)
                        viewState.setPrivateKeyIconState(state.keyFormat == "Unknown format")
                        viewState.setFingerprint(key.fingerprint)
                        viewState.setPrivateKeyText(state.privateKey)
                        viewState.setPrivateKeyPanelVisible(state.privateKey.isNotEmpty())
                        viewState.setPrivateKeyActionsEnabled(state.privateKey.isNotEmpty())
                        viewState.showPublicKey(state.publicKey)
                        viewState.setAddCertificateVisible(isEditable)
                        // Saving with id 0 stores the imported key as soon as the screen opens;
                        // applyKeyModel then adopts the new id, so later saves update the record
                        // and the more button shows.
                        val privateKeyDbModel = keyRepository.saveKey(
                            0,
                            state.keyLabel,
                            state.privateKey,
                            state.keyFormat,
                            state.publicKey,
                            state.passphrase,
                            state.certificate,
                            state.importSource,
                            state.certificateSource,
                            currentTeamId
                        )
                        applyKeyModel(privateKeyDbModel)
                    }
                }
                // ── Import / Paste certificate ─
                "import_certificate_action", "paste_certificate_action" -> {
                    // Unlike the key branch, any non-null teamId is used here whether or not the
                    // key already exists.
                    initialTeamId = teamId ?: UserAccount.getDefaultVaultId()
                    currentTeamId = initialTeamId
                    state.certificateSource = if (state.action == "paste_certificate_action")
                        AnalyticsEvents.ImportSource.PASTED
                    else
                        AnalyticsEvents.ImportSource.IMPORTED
                    // A valid certificate is shown and the screen asks for a private key;
                    // private-key actions and vault actions stay disabled because there is no key
                    // yet. Nothing is saved in this branch.
                    if (Keygen.checkPublicKeyIsCertificate(sshKeyData.certificate)) {
                        applyCertificateText(sshKeyData.certificate)
                        viewState.setAddPrivateKeyVisible(true)
                        viewState.setPrivateKeyPanelVisible(true)
                        viewState.setPrivateKeyActionsEnabled(false)
                        viewState.setVaultActionsEnabled(false)
                        updateSaveButtonState()
                    } else {
                        viewState.showInvalidCertificateError(sshKeyData.certificate)
                    }
                }
                "edit_key_action" -> {
                    if (sshKeyDBModel != null) {
                        // An existing key is forced into the caller's vault, a record not yet
                        // stored (id 0) into the default vault, and otherwise the stored vault is
                        // kept.
                        if (isKeyExisting) {
                            sshKeyDBModel.encryptedWith = teamId
                        } else if (sshKeyData.id == 0) {
                            sshKeyDBModel.encryptedWith = UserAccount.getDefaultVaultId()
                        }
                        initialTeamId = sshKeyDBModel.encryptedWith
                        currentTeamId = sshKeyDBModel.encryptedWith
                        state.privateKey = sshKeyDBModel.privateKey ?: ""
                        state.publicKey = sshKeyDBModel.publicKey ?: ""
                        state.passphrase = sshKeyDBModel.passphrase ?: ""
                        state.keyFormat = sshKeyDBModel.keyType ?: ""
                        state.keyLabel = sshKeyDBModel.label.ifEmpty { "SSH Key" }
                        viewState.setKeyTitle(sshKeyDBModel.label)
                    }
                    // The certificate comes from EditKeyData even when no model was passed.
                    state.certificate = sshKeyData.certificate

                    updatePassphraseState(state.privateKey, state.passphrase)
                    if (state.keyFormat.isNotEmpty()) {
                        viewState.showKeyType(state.keyFormat)
                    }
                    // The fingerprint is cleared here and filled in later by onKeyGenerated once
                    // the generator finishes.
                    viewState.setFingerprint(null)
                    // Runs generation in a child coroutine so the remaining setup below is not
                    // held back; the result arrives through the SshKeyGenerator callback.
                    launch {
                        keyGenerator.generateKey(state.privateKey, state.passphrase)
                    }

                    viewState.setPrivateKeyText(state.privateKey)
                    viewState.setPrivateKeyPanelVisible(state.privateKey.isNotEmpty())
                    viewState.setPrivateKeyActionsEnabled(state.privateKey.isNotEmpty())
                    viewState.showPublicKey(state.publicKey)

                    // Without a certificate only the add button appears, and only for editable
                    // keys; with one, the text, its state and its expiry are shown and the add
                    // button is hidden.
                    if (state.certificate.isEmpty()) {
                        viewState.setAddCertificateVisible(isEditable)
                    } else {
                        viewState.showCertificateText(state.certificate)
                        viewState.setupCertificateState(true, isCertificateUpgradeNeeded)
                        viewState.setAddCertificateVisible(false)
                        refreshCertificateInfo()
                    }

                    updateSaveButtonState()
                    viewState.setVaultActionsEnabled(isEditable)
                }
            }
            // Only stored keys (id not 0) have identities to load.
            loadKeyIdentities()
            // Taken after all setup so values loaded on open do not count as edits in
            // onBackClicked.
            state.initialStateHash = computeStateHash()
            refreshViewState()
        }
    }

    // ── Key Generator callback ───────────────────────────────────

    override fun onKeyGenerated(key: SshKey) {
        // Switches to presenterScope before writing state and viewState; a null key leaves an
        // empty public key and a null fingerprint.
        presenterScope.launch {
            state.publicKey = key?.publicKey ?: ""
            // Resolved after publicKey is set, using the stored key type as the hint when a model
            // exists.
            state.keyFormat = resolveKeyType(
                sshKeyData.sshKeyDBModel?.keyType,
                state.privateKey
            )
            viewState.showKeyType(state.keyFormat)
            viewState.setFingerprint(key?.fingerprint)
            viewState.showPublicKey(state.publicKey)
        }
    }

    // ── User actions ─────────────────────────────────────────────

    override fun onCredentialsRecreated(recreatedCredentialsInfo: RecreatedCredentialsInfo) {
        // Reports completion as "Create" when the key has no server id yet and as "Move"
        // otherwise, using the opId set when the vault action started.
        presenterScope.launch {
            if (isNewKey()) {
                sendPrivateKeyUpdate("Create")
            } else {
                sendPrivateKeyUpdate("Move")
            }
            viewState.showMoveCompleted()
            viewState.setVaultSelection(currentTeamId)
            App.getInstance().syncServiceHelper.startFullSync()
        }
        // This part runs right away, before the launched block: the recreated id replaces both the
        // screen id and the model's database id, so later saves target the new record.
        val id = recreatedCredentialsInfo.recreatedId
        if (id != null) {
            val convertedId = id.toLong()
            sshKeyData.id = convertedId.toInt()
            sshKeyData.sshKeyDBModel?.idInDatabase = convertedId
        }
        // Reset so that the move itself is not reported as an unsaved change by onBackClicked.
        state.initialStateHash = computeStateHash()
    }

    override fun onKeysMoved(
        sourceEntitiesToMove: ArrayList<*>,
        conflictsEntities: IdentitySyncState,
        targetVaultId: Long?,
        credentialsMode: String
    ) {
    }

    /**
     * Attached items are counted as keys only when they are HostItem instances; the list is passed
     * to the view only if one exists.
     */
    override fun onKeyListChanged(list: ArrayList<HostListItem>) {
        presenterScope.launch {
            hasKeys = list.any { item -> item is HostItem }
            viewState.setCertificateState(hasKeys)
            if (hasKeys) {
                viewState.setVaultContainers(ArrayList<Any>(list))
            }
        }
    }

    fun onKeyDataImported(editKeyData: EditKeyData) {
        presenterScope.launch {
            loadKey(editKeyData)
        }
    }

    fun onCopyPrivateKeyClicked() {
        presenterScope.launch {
            clipboardHelper.copyToClipboard("private key", state.privateKey)
        }
    }

    fun onCopyPublicKeyText() {
        presenterScope.launch {
            clipboardHelper.copyToClipboard("public key", state.publicKey)
        }
    }

    fun onCopyPublicKeyClicked() {
        presenterScope.launch {
            onCopyPublicKeyText()
        }
    }

    fun onCopyCertificateClicked() {
        presenterScope.launch {
            clipboardHelper.copyToClipboard("certificate", state.certificate)
        }
    }

    /**
     * The exported model is built from three empty strings and the current public key; success and
     * error are both ignored.
     */
    fun onFileForSaveChosen(uri: Uri) {
        presenterScope.launch {
            fileReader.exportToUri(
                SshKeyDBModel("", "", "", state.publicKey),
                uri,
                object : KeyFileExporter.Callback {
                    override fun success(importedKey: SshKeyDBModel) {}

                    override fun error() {}
                }
            )
        }
    }

    /**
     * The import source is set before the chooser opens so the key that comes back is saved as
     * imported.
     */
    fun onImportAction() {
        presenterScope.launch {
            state.importSource = AnalyticsEvents.ImportSource.IMPORTED
            eventBus.reportKeyImport(
                AnalyticsEvents.ImportMethod.IMPORT,
                AnalyticsEvents.Screen.EDIT_KEY_SCREEN,
                AnalyticsEvents.ImportEntity.SSH_KEY
            )
            viewState.openKeyChooser()
        }
    }

    /**
     * Marks the certificate source as imported, reports the import and opens the certificate
     * chooser.
     */
    fun showBackAction() {
        presenterScope.launch {
            state.certificateSource = AnalyticsEvents.ImportSource.IMPORTED
            eventBus.reportKeyImport(
                AnalyticsEvents.ImportMethod.IMPORT,
                AnalyticsEvents.Screen.EDIT_KEY_SCREEN,
                AnalyticsEvents.ImportEntity.SSH_CERTIFICATE
            )
            viewState.onCertificateChooserOpen()
        }
    }

    /**
     * The clipboard text is validated and shown as the certificate but not saved here; saving
     * happens through onSaveClicked or a vault move.
     */
    fun onPasteCertificateClicked() {
        presenterScope.launch {
            state.certificateSource = AnalyticsEvents.ImportSource.PASTED
            eventBus.reportKeyImport(
                AnalyticsEvents.ImportMethod.PASTE,
                AnalyticsEvents.Screen.EDIT_KEY_SCREEN,
                AnalyticsEvents.ImportEntity.SSH_CERTIFICATE
            )
            val text = clipboardHelper.readClipboardText()
            checkPublicKeyIsCertificateAndApply(text)
        }
    }

    /**
     * applyPastedPrivateKey validates, recomputes key details and saves the key with the current
     * id and vault.
     */
    fun onPastePrivateKeyClicked() {
        presenterScope.launch {
            state.importSource = AnalyticsEvents.ImportSource.PASTED
            eventBus.reportKeyImport(
                AnalyticsEvents.ImportMethod.PASTE,
                AnalyticsEvents.Screen.EDIT_KEY_SCREEN,
                AnalyticsEvents.ImportEntity.SSH_KEY
            )
            val text = clipboardHelper.readClipboardText()
            applyPastedPrivateKey(text)
        }
    }

    /**
     * Passes the selected value and the current key id to the importer, whose result arrives
     * through the KeyImporterHelper callbacks.
     */
    fun onHostSelected(label: Long) {
        presenterScope.launch {
            keyImporter.moveKey(label, sshKeyData.id, false)
        }
    }

    /**
     * Clearing the action stops onCertificatePasteCancelled from finishing the screen later; the
     * certificate is only shown, not saved.
     */
    fun onCertificatePasted(data: CertificatePasteScreen.PasteCertificateResultData) {
        presenterScope.launch {
            state.certificate = data.certificate
            state.action = ""

            applyCertificateText(state.certificate)
            // Vault actions need both an attached private key and an editable key.
            viewState.setVaultActionsEnabled(hasPrivateKey() && isEditable)

            updateSaveButtonState()
        }
    }

    fun onPrivateKeyPasted(data: SshPrivateKeyPasteScreen.PastePrivateKeyResultData) {
        presenterScope.launch {
            // Checked as a key pasted from the clipboard is (applyPastedPrivateKey).
            if (!isValidPrivateKey(data.privateKey)) {
                viewState.showInvalidPrivateKeyError(data.privateKey)
                return@launch
            }
            // Same vault rule as the key-import branch of onFirstViewAttach: the caller's vault
            // for an existing key, otherwise the default.
            initialTeamId = if (isKeyExisting)
                teamId
            else
                UserAccount.getDefaultVaultId()
            currentTeamId = initialTeamId

            state.privateKey = data.privateKey
            state.publicKey = data.publicKey ?: ""

            if (state.keyLabel.isEmpty()) {
                state.keyLabel = "SSH Key"
            }

            viewState.setKeyTitle(state.keyLabel)
            // Cleared so a later cancel of the paste screen does not finish the screen.
            state.action = ""
            recalculateKeyDetails()

            // Saved with the current id, so a stored key is updated while id 0 creates a new
            // record, then applyKeyModel adopts its id.
            val privateKeyDbModel = keyRepository.saveKey(
                sshKeyData.id,
                state.keyLabel,
                state.privateKey,
                state.keyFormat,
                state.publicKey,
                state.passphrase,
                state.certificate,
                state.importSource,
                state.certificateSource,
                currentTeamId
            )

            applyKeyModel(privateKeyDbModel)
            refreshViewState()
        }
    }

    /**
     * Only stored; the passphrase is checked when onValidatePassphraseClicked runs and reaches the
     * record on the next save.
     */
    fun onPassphraseChanged(passphrase: String) {
        presenterScope.launch {
            state.passphrase = passphrase
        }
    }

    /**
     * Shows the imported key's public key, format and fingerprint; format falls back to the
     * private key when no stored type exists.
     */
    fun importKey(key: SshKey, raw: String?, isPublic: Boolean) {
        presenterScope.launch {
            state.publicKey = key.publicKey
            state.keyFormat = resolveKeyType(
                sshKeyData.sshKeyDBModel?.keyType,
                state.privateKey
            )
            viewState.showKeyType(state.keyFormat)
            viewState.setFingerprint(key.fingerprint)
            viewState.showPublicKey(state.publicKey)
            // When isPublic is set and raw text is given, that text becomes the passphrase and the
            // key is saved and adopted; otherwise nothing is saved.
            if (isPublic && raw != null) {
                state.passphrase = raw
                viewState.setPassphraseText(raw)
                val importedKeyDbModel = saveKey()
                applyKeyModel(importedKeyDbModel)
            }
            // Offers export options once a public key exists, otherwise a prompt to generate one.
            refreshEditView()
        }
    }

    /**
     * The label is never left empty: clearing it stores "SSH Key", which computeStateHash then
     * sees.
     */
    fun onTitleChanged(label: String) {
        presenterScope.launch {
            state.keyLabel = if (label.isEmpty()) "SSH Key" else label
        }
    }

    /**
     * Both checks run on the single-thread ioScheduler, so a second tap waits for the first to
     * finish there.
     */
    fun onValidatePassphraseClicked() {
        presenterScope.launch {
            viewState.showPassphraseValidationProgress()
            val startTime = System.currentTimeMillis()
            val isPassphraseValid = withContext(ioScheduler) {
                checkKeyPassword()
            }
            val key: SshKey? = if (!isPassphraseValid) {
                null
            } else {
                withContext(ioScheduler) {
                    generateKeyFromPutty()
                }
            }
            // Keep the progress visible for at least one second
            val remaining = startTime + 1000L - System.currentTimeMillis()
            if (remaining > 0L) {
                delay(remaining)
            }
            if (!isPassphraseValid) {
                viewState.showPassphraseError()
            } else {
                // On success the public key is replaced only when non-empty, so a missing one
                // keeps the old value; the fingerprint is set even when the key is null, which
                // clears it.
                viewState.setPassphraseText(state.passphrase)
                val publicKey = key?.publicKey ?: ""
                if (!TextUtils.isEmpty(publicKey)) {
                    state.publicKey = publicKey
                    viewState.showPublicKey(publicKey)
                }
                viewState.setFingerprint(key?.fingerprint)
                if (key != null) {
                    // The current format is the hint, so a known format is kept while the private
                    // key still resolves to it.
                    state.keyFormat = resolveKeyType(state.keyFormat, state.privateKey)
                    viewState.showKeyType(state.keyFormat)
                    viewState.setPrivateKeyIconState(state.keyFormat == "Unknown format")
                }
            }
        }
    }

    /**
     * Needs an attached private key, with the error shown if missing, and an editable key;
     * otherwise nothing happens.
     */
    fun onMoveToVaultClicked() {
        presenterScope.launch {
            if (!hasPrivateKey(true) || !isEditable) {
                return@launch
            }
            // One id ties the started event, the vault selector report and the vault setup screen
            // together.
            val actionId = UUID.randomUUID().toString()
            eventBus.sendEntityActionStarted(
                EntityActionStartedEvent(
                    AnalyticsEvents.EntityAction.MOVE,
                    AnalyticsEvents.ActionOrigin.EDIT_FORM,
                    AnalyticsEvents.EntityType.PRIVATE_KEY,
                    actionId,
                    AnalyticsEvents.TargetVaultType.NOT_MINUSPERSONAL,
                    AnalyticsEvents.SourceVaultType.PERSONAL
                )
            )
            eventBus.reportMoveToVaultClicked()
            // Saved first so the record has a database id to pass as the TypedEntityIdentifier.
            val model = saveKey()
            eventBus.reportVaultSelectorOpened(AnalyticsEvents.VaultSelectorSource.EDIT_KEYCHAIN, actionId)
            val list = listOf(TypedEntityIdentifier(model.idInDatabase, model.javaClass))
            viewState.openVaultSetup(list, actionId)
        }
    }

    /**
     * Picking the vault the key is already in only closes the sheet; null equals null, so personal
     * to personal counts as the same vault.
     */
    fun onVaultFlowData(vaultFlowData: VaultFlowData) {
        presenterScope.launch {
            if (matchesTeam(vaultFlowData)) {
                viewState.closeSheet()
                return@launch
            }
            // The title is "Create" for keys without a server id, and the origin flag is true when
            // the target vault is null.
            sendEditFormRequest(getActionTitle(vaultFlowData), vaultFlowData.targetVaultId == null)
            currentTeamId = vaultFlowData.targetVaultId
            val importedKeyDbModel = saveKey()
            applyKeyModel(importedKeyDbModel)
            // This presenter is the listener, so the result arrives in onCredentialsRecreated.
            CredentialsSharingChecker.check(
                listOf(importedKeyDbModel),
                currentTeamId,
                source = "editor_screen",
                listener = this@EditSshKeyPresenter
            )
            viewState.setCertificateState(false)
        }
    }

    /**
     * Without a model nothing happens; with one, the screen finishes only after the full sync for
     * that record completes.
     */
    fun onConfirmationAccepted() {
        presenterScope.launch {
            val sshKeyDBModel = sshKeyData.sshKeyDBModel
            if (sshKeyDBModel != null) {
                keyRepository.waitForFullSync(sshKeyDBModel.idInDatabase)
                viewState.finishWithCancel()
            }
        }
    }

    // ── Private helpers ──────────────────────────────────────────

    internal fun isValidPrivateKey(privateKey: String): Boolean {
        return Keygen.checkPrivateKeyIsPuttyKey(privateKey) || Keygen.validatePrivateKeyFormat(privateKey)
    }

    /**
     * Also reads state.publicKey, so callers set the public key before resolving the format.
     */
    internal fun resolveKeyType(keyType: String?, privateKey: String): String {
        return formatResolver.resolve(keyType, privateKey, state.publicKey)
    }

    /**
     * A valid certificate replaces state.certificate and updates the view; an invalid one shows an
     * error with the raw text and leaves state unchanged.
     */
    internal fun checkPublicKeyIsCertificateAndApply(raw: String) {
        val containsCert = Keygen.checkPublicKeyIsCertificate(raw)
        val hasCertificateData: Boolean = containsCert
        if (hasCertificateData) {
            applyCertificateText(raw)
        } else {
            viewState.showInvalidCertificateError(raw)
        }
    }

    /**
     * Shared by the clipboard paste path; the invalid case returns before any state changes.
     */
    private suspend fun applyPastedPrivateKey(privateKey: String) {
        if (!isValidPrivateKey(privateKey)) {
            viewState.showInvalidPrivateKeyError(privateKey)
            return
        }
        state.privateKey = privateKey
        if (state.keyLabel.isEmpty()) {
            state.keyLabel = "SSH Key"
        }
        viewState.setKeyTitle(state.keyLabel)
        recalculateKeyDetails()
        // Saves with the current id and vault, so an existing record is updated and a new one gets
        // an id through applyKeyModel.
        val privateKeyDbModel = keyRepository.saveKey(
            sshKeyData.id,
            state.keyLabel,
            privateKey,
            state.keyFormat,
            state.publicKey,
            state.passphrase,
            state.certificate,
            state.importSource,
            state.certificateSource,
            currentTeamId
        )
        applyKeyModel(privateKeyDbModel)
    }

    private fun getActionTitle(vaultFlowData: VaultFlowData): String =
        if (isNewKey()) "Create" else vaultFlowData.action

    /**
     * With no model, isShared defaults to true, so sharing then depends only on canEditSharedData.
     */
    private fun refreshEditView() {
        if (state.publicKey.isNotEmpty()) {
            val isShared = sshKeyData.sshKeyDBModel?.isShared ?: true
            viewState.showExportKeyOptions(
                isKeyExisting,
                state.keyLabel,
                isShareAllowed(isShared)
            )
        } else {
            viewState.showGeneratePublicKeyPrompt(state.privateKey, isEditable)
        }
    }

    /**
     * Id 0 means the key is not stored yet, so no identities are loaded.
     */
    private suspend fun loadKeyIdentities() {
        if (sshKeyData.id != 0) {
            keyImporter.loadIdentities(sshKeyData.id, false, isEditable)
        }
    }

    /**
     * A whitespace-only key counts as missing; showError is used only by onMoveToVaultClicked.
     */
    private fun hasPrivateKey(showError: Boolean = false): Boolean {
        val hasKey = !state.privateKey.isBlank()
        if (showError && !hasKey) {
            viewState.showPrivateKeyNotAttachedError()
        }
        return hasKey
    }

    private fun matchesTeam(vaultFlowData: VaultFlowData): Boolean {
        return currentTeamId == vaultFlowData.targetVaultId
    }

    private fun getEncryptedGroupId(): Long? {
        return sshKeyData.sshKeyDBModel?.encryptedWith
    }

    /**
     * A key counts as new when it has no server id, and also when there is no model at all.
     */
    private fun isNewKey(): Boolean {
        return sshKeyData.sshKeyDBModel?.idOnServer == null
    }

    /**
     * Unshared keys can always be shared; shared keys need permission to edit shared data.
     */
    private fun isShareAllowed(isShared: Boolean): Boolean {
        val canEditShared = TermiusStorage.getInstance().canEditSharedData()
        return if (!isShared) true else canEditShared
    }

    /**
     * Returns early when the title maps to no entity action, leaving the previous opId in place;
     * otherwise each call makes a fresh opId.
     */
    private fun sendEditFormRequest(uid: String, origin: Boolean) {
        val entityAction = AnalyticsMapper.toEntityAction(uid) ?: return
        state.opId = UUID.randomUUID().toString()
        val targetVaultType = AnalyticsMapper.toTargetVaultType(origin)
        val sourceVaultType = AnalyticsMapper.toSourceVaultType(getEncryptedGroupId())
        Analytics.getInstance().sendEntityActionStarted(
            EntityActionStartedEvent(
                entityAction,
                AnalyticsEvents.ActionOrigin.EDIT_FORM,
                AnalyticsEvents.EntityType.PRIVATE_KEY,
                state.opId,
                targetVaultType,
                sourceVaultType
            )
        )
    }

    /**
     * Completion uses the opId from the last started event, so sendEditFormRequest must run first
     * in a flow.
     */
    private fun sendPrivateKeyUpdate(data: String) {
        val entityAction = AnalyticsMapper.toEntityAction(data) ?: return
        Analytics.getInstance().sendEntityActionCompleted(
            EntityActionCompletedEvent(
                entityAction,
                state.opId,
                AnalyticsEvents.EntityType.PRIVATE_KEY,
                AnalyticsEvents.ActionOrigin.EDIT_FORM
            )
        )
    }

    /**
     * A certificate Keygen cannot parse yields null, which clears the expiration and marks the
     * certificate invalid.
     */
    private fun refreshCertificateInfo() {
        val certificateInfo: SshCertificateInfo? = Keygen.generateSshCertificateInfo(
            state.certificate,
            null
        )
        viewState.setCertificateExpiration(certificateInfo?.validBefore)
        val shouldClear = certificateInfo == null
        viewState.setCertificateInvalid(shouldClear)
    }

    /**
     * Saves a snapshot of the current state under the current id and vault; callers that need the
     * new id call applyKeyModel with the result.
     */
    private suspend fun saveKey(): SshKeyDBModel {
        return keyRepository.saveKey(
            sshKeyData.id,
            state.keyLabel,
            state.privateKey,
            state.keyFormat,
            state.publicKey,
            state.passphrase,
            state.certificate,
            state.importSource,
            state.certificateSource,
            currentTeamId
        )
    }

    /**
     * The database id is narrowed to Int for sshKeyData.id; after this, a stored key shows the
     * more button.
     */
    internal fun applyKeyModel(key: SshKeyDBModel) {
        sshKeyData.sshKeyDBModel = key
        sshKeyData.id = key.idInDatabase.toInt()
        updateSaveButtonState()

        viewState.setVaultActionsEnabled(isEditable)
    }

    /**
     * Recomputes public key, format and fingerprint from the private key and passphrase, then
     * refreshes every key-related view.
     */
    private fun recalculateKeyDetails() {
        val key = if (Keygen.checkPrivateKeyIsPuttyKey(state.privateKey)) {
            val privateKey = state.privateKey
            Keygen.generateSshKeyFromPuttyKey(
                privateKey,
                state.passphrase,
                Keygen.checkPuttyKeyIsEncrypted(privateKey)
            )
        } else {
            Keygen.resetPrivateKeyPassword(
                state.privateKey,
                state.passphrase,
                null
            )
        }
        state.publicKey = key.publicKey ?: ""
        // The previous format is the hint, and the public key was set just above because the
        // resolver reads it.
        state.keyFormat = resolveKeyType(
            state.keyFormat,
            state.privateKey
        )
        viewState.showKeyType(state.keyFormat)
        viewState.setPrivateKeyIconState(
            state.keyFormat == "Unknown format"
        )
        viewState.setFingerprint(key.fingerprint)

        updatePassphraseState(state.privateKey, state.passphrase)
        viewState.setPrivateKeyText(state.privateKey)
        viewState.setPrivateKeyPanelVisible(state.privateKey.isNotEmpty())
        viewState.setPrivateKeyActionsEnabled(state.privateKey.isNotEmpty())
        viewState.showPublicKey(state.publicKey)
        // Adding a certificate is offered only when none is attached and the key is editable.
        val isCertificateEnabled: Boolean = state.certificate.isEmpty() && isEditable
        viewState.setAddCertificateVisible(isCertificateEnabled)
        if (state.privateKey.isNotEmpty()) {
            viewState.setAddPrivateKeyVisible(false)
        }
    }

    /**
     * Updates state and the view without saving; the add-private-key button appears when the key
     * is still missing.
     */
    private fun applyCertificateText(rawCertificate: String) {
        state.certificate = rawCertificate
        viewState.setupCertificateState(true, isCertificateUpgradeNeeded)
        viewState.setAddCertificateVisible(false)
        viewState.showCertificateText(rawCertificate)
        refreshCertificateInfo()

        if (state.privateKey.isEmpty()) {
            viewState.setAddPrivateKeyVisible(true)
        }
    }

    /**
     * Only toggles the more button: hidden while the record is unsaved (id 0), shown once stored.
     */
    private fun updateSaveButtonState() {
        if (sshKeyData.id == 0) {
            viewState.setMoreButtonVisible(false)
        } else {
            viewState.setMoreButtonVisible(true)
        }
    }

    // ── Vault / save flow ────────────────────────────────────────

    internal fun updatePassphraseState(privateKey: String, passphrase: String) {
        // The field appears only for an encrypted key with no passphrase; with a passphrase the
        // text is filled in instead. Example: encrypted key and "" makes it visible; unencrypted
        // key makes it hidden.
        if (!TextUtils.isEmpty(privateKey) &&
            Keygen.checkPrivateKeyEncrypted(privateKey)
        ) {
            if (passphrase.isEmpty()) {
                viewState.setPassphraseVisible(true)
            } else {
                viewState.setPassphraseText(passphrase)
            }
        } else {
            viewState.setPassphraseVisible(false)
        }
    }

    internal suspend fun refreshViewState() {
        val accessLevel = TeamAccessPolicy.getAccessLevel()
        val isSelectorForced = VaultFeatureFlags.isVaultSelectorForced()
        // && binds tighter than ||, so the forced flag shows the selector even without a key.
        // Example: empty key, "FullAccess", not forced gives false.
        val isSelectorVisible =
            state.privateKey.isNotEmpty() && accessLevel != "Invisible" || isSelectorForced
        // Full access applies only to keys not yet existing, or whenever the selector is forced.
        val hasFullAccess = !isKeyExisting && accessLevel == "FullAccess" || isSelectorForced
        viewState.showVaultSelector(isSelectorVisible, UserAccount.getVaults())
        viewState.setVaultSelection(initialTeamId)
        // An existing key shows the caller's vault; a new key without full access is pinned to its
        // initial vault; with full access only setVaultSelection runs.
        if (isKeyExisting) {
            viewState.updateVaultSelection(teamId)
        } else if (!hasFullAccess) {
            viewState.updateVaultSelection(initialTeamId)
        }
    }

    private fun computeStateHash(): Int {
        // Only these five fields count, so a vault change or format update alone does not mark the
        // key changed; Int addition wraps on overflow.
        return state.keyLabel.hashCode() + state.privateKey.hashCode() + state.publicKey.hashCode() + state.passphrase.hashCode() + state.certificate.hashCode()
    }

    // ── View-triggered actions ───────────────────────────────────

    fun onTeamVaultSetupResult(resultCode: Int) {
        // Only result code 1000 finishes the screen with the key id; other codes are ignored.
        if (resultCode == 1000) {
            viewState.finishWithNewKeyId(sshKeyData.id.toLong())
        }
    }

    fun showPasteAction() {
        presenterScope.launch {
            viewState.finishWithCancel()
        }
    }

    fun showPasteKeyAction() {
        presenterScope.launch {
            viewState.openPrivateKeyPasteScreen()
        }
    }

    fun onReplaceCertificateClicked() {
        presenterScope.launch {
            viewState.showAddCertificateSheet()
        }
    }

    fun showCopyPrompt() {
        presenterScope.launch {
            viewState.showCopyOptions()
        }
    }

    fun showKeyDetailsAction() {
        presenterScope.launch {
            viewState.showKeyDetails()
        }
    }

    fun onExportOptionsClicked() {
        presenterScope.launch {
            viewState.showExportOptions()
        }
    }

    fun onPrivateKeyOptionsClicked() {
        presenterScope.launch {
            viewState.showPrivateKeyMenu()
        }
    }

    fun onInfoClicked() {
        presenterScope.launch {
            viewState.showInfo()
        }
    }

    /**
     * Finishes only when the screen was opened to add a certificate and no paste has completed
     * since, as onCertificatePasted clears the action.
     */
    fun onCertificatePasteCancelled() {
        presenterScope.launch {
            if (state.action == "paste_certificate_action" || state.action == "import_certificate_action") {
                viewState.finishWithCancel()
            }
        }
    }

    /**
     * Same rule for keys: onPrivateKeyPasted clears the action, so a cancel after a successful
     * paste keeps the screen open.
     */
    fun onPrivateKeyPasteCancelled() {
        presenterScope.launch {
            if (state.action == "paste_key_action" || state.action == "import_key_action") {
                viewState.finishWithCancel()
            }
        }
    }

    fun onBackAction() {
        presenterScope.launch {
            viewState.finishWithCancel()
        }
    }

    fun showWarningAction() {
        presenterScope.launch {
            viewState.showWarningAction()
        }
    }

    /**
     * Not saved here; with a key the screen returns to the add-certificate state, while a
     * certificate with no key leaves nothing to edit, so the screen finishes.
     */
    fun onDeleteCertificateClicked() {
        presenterScope.launch {
            state.certificate = ""

            if (state.privateKey.isNotEmpty()) {
                viewState.setupCertificateState(false, isCertificateUpgradeNeeded)
                viewState.setAddCertificateVisible(isEditable)
                viewState.showCertificateText(state.certificate)
            } else {
                viewState.finishWithCancel()
            }
        }
    }

    /**
     * Saves, starts a full sync and finishes with the id of the returned record.
     */
    fun onSaveClicked() {
        presenterScope.launch {
            val model = saveKey()
            syncServiceHelper.startFullSync()
            viewState.finishWithNewKeyId(model.idInDatabase)
        }
    }

    fun onAddPrivateKeyClicked() {
        presenterScope.launch {
            eventBus.reportImportOptionsShown(
                AnalyticsEvents.ImportEntity.SSH_KEY,
                AnalyticsEvents.Screen.EDIT_KEY_SCREEN
            )
            viewState.showAddKeySheet()
        }
    }

    fun onAddCertificateClicked(isPaste: Boolean) {
        presenterScope.launch {
            eventBus.reportImportOptionsShown(
                AnalyticsEvents.ImportEntity.SSH_CERTIFICATE,
                AnalyticsEvents.Screen.EDIT_KEY_SCREEN
            )
            if (!isPaste) {
                viewState.showAddCertificateSheet()
            } else {
                viewState.openCertificatePasteScreen()
            }
        }
    }

    fun onPublicKeyClicked() {
        presenterScope.launch {
            viewState.showPublicKey(state.publicKey)
        }
    }

    fun onSendPublicKeyClicked() {
        presenterScope.launch {
            viewState.sharePublicKey(state.keyLabel, state.publicKey)
        }
    }

    /**
     * Reports the export and then shows export options or the generate-public-key prompt,
     * depending on whether a public key exists.
     */
    fun onExportPublicKeyClicked() {
        presenterScope.launch {
            eventBus.reportExportPublicKey(false)
            refreshEditView()
        }
    }

    fun onExportToHostClicked() {
        presenterScope.launch {
            eventBus.reportExportToHost(false)
            refreshEditView()
        }
    }

    fun enableEditing() {
        presenterScope.launch {
            viewState.setEditMode(true)
        }
    }

    fun disableEditing() {
        presenterScope.launch {
            viewState.setEditMode(false)
        }
    }

    fun showHintAction() {
        presenterScope.launch {
            viewState.showHint()
        }
    }

    fun showEmptyAction() {
        presenterScope.launch {
            viewState.showEmptyState()
        }
    }

    fun showErrorAction() {
        presenterScope.launch {
            viewState.showErrorMessage()
        }
    }

    fun onLearnMoreClicked() {
        presenterScope.launch {
            viewState.openLearnMore()
        }
    }

    /**
     * A key attached to hosts gets the shared-hosts warning instead of the move options.
     */
    fun onVaultSelectorClicked() {
        presenterScope.launch {
            if (!hasKeys) {
                viewState.showMoveOptions()
            } else {
                viewState.showSharedHostsWarning()
            }
        }
    }

    /**
     * Passes the vault the key would be saved into and whether it already existed.
     */
    fun showSyncedAction() {
        presenterScope.launch {
            viewState.showMoveKeyDialog(currentTeamId, isKeyExisting)
        }
    }

    /**
     * Shows nothing when no model has been loaded or saved yet.
     */
    fun showKeyModel() {
        presenterScope.launch {
            val sshKeyDBModel = sshKeyData.sshKeyDBModel
            if (sshKeyDBModel != null) {
                viewState.showKeyModel(sshKeyDBModel)
            }
        }
    }

    /**
     * Example: label changed from "A" to "B" on a key with id 5 gives true; the same change on id
     * 0 gives false, because unsaved keys are never reported as changed.
     */
    fun onBackClicked() {
        presenterScope.launch {
            val hash = computeStateHash()
            val isStateChanged = state.initialStateHash != hash && sshKeyData.id != 0
            viewState.finishWithResult(currentTeamId, isStateChanged)
        }
    }

    fun showKeyAction() {
        presenterScope.launch {
            viewState.openCertificatePasteScreen()
        }
    }

    fun onPublicKeyOptionsClicked() {
        presenterScope.launch {
            viewState.showPublicKeyMenu()
        }
    }

    fun onCertificateOptionsClicked() {
        presenterScope.launch {
            viewState.onCertificateMenu(isEditable, false)
        }
    }

    // ── Screen actions without a counterpart above ─────────────────

    fun onValidateKeyPassphrase() = onValidatePassphraseClicked()

    /**
     * Same path as onSaveClicked: save, full sync, then finish.
     */
    fun onContinueSaving() = onSaveClicked()

    /**
     * Clears the stored passphrase; for an encrypted key updatePassphraseState then shows the
     * empty field again.
     */
    fun onDeletePassphraseClicked() {
        presenterScope.launch {
            state.passphrase = ""
            viewState.resetPassphraseFields()
            updatePassphraseState(state.privateKey, state.passphrase)
        }
    }

    fun onPassphraseOptionsClicked() {
        presenterScope.launch {
            viewState.showPassphraseMenu(isEditable)
        }
    }

    fun onMoreClicked() {
        presenterScope.launch {
            // Only a stored key can be deleted.
            viewState.showMoreMenu(sshKeyData.id != 0 && isEditable)
        }
    }

    fun onDeleteKeyClicked() {
        presenterScope.launch {
            viewState.showDeleteConfirmation()
        }
    }

    /**
     * Opens onboarding, the route offered when the plan lacks certificates.
     */
    fun onCertificateUpgradeClicked() {
        presenterScope.launch {
            viewState.openOnboarding()
        }
    }

    /**
     * The sheet closes synchronously before dispatch; an id not listed only closes the sheet.
     */
    fun onAddKeyActionSelected(action: Int) {
        viewState.closeSheet()
        when (action) {
            R.id.add_key_import_action -> onImportAction()
            R.id.add_key_paste_action -> onPastePrivateKeyClicked()
            R.id.add_key_paste_screen_action -> showPasteKeyAction()
        }
    }

    /**
     * Closes the sheet, then routes to chooser import, clipboard paste or the paste screen;
     * unknown ids only close the sheet.
     */
    fun onAddCertificateActionSelected(action: Int) {
        viewState.closeSheet()
        when (action) {
            R.id.add_certificate_import_action -> showBackAction()
            R.id.add_certificate_paste_action -> onPasteCertificateClicked()
            R.id.add_certificate_paste_screen_action -> showKeyAction()
        }
    }

    fun onAttachedItemClicked() {
        presenterScope.launch {
            viewState.openHostSelector()
        }
    }

    fun onExpandAttachedClicked() {
        presenterScope.launch {
            viewState.animateAttachedToggle(true)
        }
    }

    fun onCollapseAttachedClicked() {
        presenterScope.launch {
            viewState.animateAttachedToggle(false)
        }
    }

    fun onRevealPublicKeyClicked() {
        presenterScope.launch { viewState.showPassphraseViewsEdit() }
    }

    fun onConcealPublicKeyClicked() {
        presenterScope.launch { viewState.showPublicKeyPanel() }
    }

    fun onRevealPrivateKeyClicked() {
        presenterScope.launch { viewState.showCertificateSection() }
    }

    fun onConcealPrivateKeyClicked() {
        presenterScope.launch { viewState.hideCertificateSection() }
    }

    fun onRevealCertificateClicked() {
        presenterScope.launch { viewState.showCertificateEdit() }
    }

    fun onConcealCertificateClicked() {
        presenterScope.launch { viewState.hidePrivateKeySection() }
    }

    fun onRevealPassphraseClicked() {
        presenterScope.launch { viewState.enablePassphraseEditing() }
    }

    fun onConcealPassphraseClicked() {
        presenterScope.launch { viewState.hidePassphrase() }
    }

    companion object
}
