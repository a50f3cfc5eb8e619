/*
 * Saves SSH keys and the one certificate attached to each through the API adapters, reads the
 * stored models back from the local database, and reports keychain counts to analytics after items
 * are added or removed. saveKey does the main work. A non-zero id updates an existing key and
 * reconciles its certificate, while id 0 posts a new key and, if certificate text is given, a
 * certificate too. updateSshKey and removeCertificate reload the stored key and pass it back
 * through saveKey. Counts are recomputed from the database after each write, so the reported
 * numbers include that change.
 */
package keys

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import analytics.Analytics
import analytics.AnalyticsEvents.KeychainItemLocation
import analytics.AnalyticsEvents.KeychainItemType
import analytics.AnalyticsEvents.ImportSource as Source
import app.identityselect.SelectionCallback
import qg.KeyCountStats
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds no mutable state of its own; every result comes from the injected adapters and helpers.
 */
class KeyStorageManager(
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val sshKeyApiAdapter: SshKeyApiAdapter,
    private val sshCertificateDBAdapter: SshCertificateDBAdapter,
    private val sshCertificateApiAdapter: SshCertificateApiAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val certificateDBAdapter: SshCertificateDBAdapter,
    private val keyDeleteHelper: KeyDeleteHelper,
    private val syncServiceHelper: SyncServiceHelper,
    private val avoAnalytics: Analytics,
) {

    /**
     * Gathers the four numbers sent to analytics and splits keys by whether biometricAlias is set.
     * With three stored keys, one of which has an alias, the result is 1 enabled and 2 disabled.
     * List items that are not SshKeyDBModel fall into neither count.
     */
    private suspend fun countKeysAndCertificates(): KeyCountStats.Counts {
        val identitiesCount = identityDBAdapter.itemsCountWhichNotDeleted
        val certificatesCount = certificateDBAdapter.itemsCountWhichNotDeleted

        val keysList = sshKeyDBAdapter.itemListWhichNotDeleted
        val keysBiometricEnabledCount = keysList.count { item ->
            item is SshKeyDBModel && item.biometricAlias != null
        }
        val keysBiometricDisabledCount = keysList.count { item ->
            item is SshKeyDBModel && item.biometricAlias == null
        }

        return KeyCountStats.Counts(
            keysBiometricEnabledCount = keysBiometricEnabledCount,
            keysBiometricDisabledCount = keysBiometricDisabledCount,
            identities = identitiesCount,
            certificates = certificatesCount,
        )
    }

    /**
     * Recounts instead of taking counts as input, so it must run after the write it reports; it
     * tags the event as a local SSH certificate change with the given source.
     */
    private suspend fun reportCertificateCounts(source: Source) {
        val counts = countKeysAndCertificates()
        avoAnalytics.trackKeychainCounts(
            keysBiometricEnableCount = counts.keysBiometricEnabledCount,
            keysBiometricDisableCount = counts.keysBiometricDisabledCount,
            identitiesCount = counts.identities,
            certificatesCount = counts.certificates,
            location = KeychainItemLocation.LOCAL,
            source = source,
            keychainItem = KeychainItemType.SSH_CERTIFICATE,
        )
    }

    /**
     * Same report as reportCertificateCounts, but tagged as an SSH key change.
     */
    private suspend fun reportKeyCounts(source: Source) {
        val counts = countKeysAndCertificates()
        avoAnalytics.trackKeychainCounts(
            keysBiometricEnableCount = counts.keysBiometricEnabledCount,
            keysBiometricDisableCount = counts.keysBiometricDisabledCount,
            identitiesCount = counts.identities,
            certificatesCount = counts.certificates,
            location = KeychainItemLocation.LOCAL,
            source = source,
            keychainItem = KeychainItemType.SSH_KEY,
        )
    }

    /**
     * Used after a certificate is deleted, where no import source applies, so the source-less
     * analytics call is made.
     */
    private suspend fun reportCertificateCountsWithoutUser() {
        val counts = countKeysAndCertificates()
        avoAnalytics.trackKeychainCountsWithoutSource(
            keysBiometricEnableCount = counts.keysBiometricEnabledCount,
            keysBiometricDisableCount = counts.keysBiometricDisabledCount,
            identitiesCount = counts.identities,
            location = KeychainItemLocation.LOCAL,
            keychainItem = KeychainItemType.SSH_CERTIFICATE,
            certificatesCount = counts.certificates,
        )
    }

    /**
     * Suspends until keyDeleteHelper invokes the selection callback for this local id, then
     * resumes. If the callback is never invoked, the caller stays suspended.
     */
    suspend fun waitForFullSync(localId: Long) {
        return suspendCoroutine { continuation ->
            keyDeleteHelper.deleteKey(localId, false, object : SelectionCallback {
                override fun onSelectionChanged(
                    keychainItemLocation: KeychainItemLocation,
                    keychainItem: KeychainItemType,
                ) {
                    // The full sync is requested before resuming, so it has already started when
                    // the caller continues.
                    syncServiceHelper.startFullSync()
                    continuation.resume(Unit)
                }
            })
        }
    }

    /**
     * Returns the stored model after the write. An id of 0 means a new key; any other value is
     * taken as the local id of an existing key, which must load as an SshKeyDBModel or the cast
     * throws.
     */
    suspend fun saveKey(
        id: Int,
        name: String,
        privateKey: String,
        keyType: String,
        publicKey: String,
        passphrase: String,
        certificate: String,
        keySource: Source,
        certificateSource: Source,
        encryptedWith: Long?,
    ): SshKeyDBModel {
        val keyDBModel = SshKeyDBModel(name, passphrase, privateKey, publicKey).apply {
            // A key is marked shared exactly when encryptedWith is non-null.
            isShared = encryptedWith != null
            this.encryptedWith = encryptedWith
            // The timestamp is rebuilt on every save, updates included, using an English locale.
            dateTime = SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(Date())
            this.keyType = keyType
        }
        return if (id != 0) {
            val existingModel =
                sshKeyDBAdapter.getItemByLocalId(id.toLong()) as SshKeyDBModel
            // The fresh model lacks the server id, update time and biometric alias, so they are
            // copied from the stored row. Without this, the update would lose its link to the
            // server copy and its biometric binding.
            keyDBModel.apply {
                idInDatabase = id.toLong()
                idOnServer = existingModel.idOnServer
                updatedAtTime = existingModel.updatedAtTime
                biometricAlias = existingModel.biometricAlias
            }

            // Only the first linked certificate is read or changed; any later entries are left as
            // they are.
            val certificatesList =
                sshCertificateDBAdapter.getCertificatesBySshKeyId(id.toLong())
            // Non-empty text with an existing certificate overwrites that certificate's material.
            // Non-empty text with no certificate posts a new one linked to this key and reports
            // counts. Empty text with an existing certificate deletes it. Empty text with no
            // certificate does nothing.
            if (certificate.isNotEmpty()) {
                if (certificatesList.isNotEmpty()) {
                    val certificateModel =
                        certificatesList[0] as SshCertificateDBModel
                    certificateModel.material = certificate
                    sshCertificateApiAdapter.putItem(certificateModel)
                } else {
                    sshCertificateApiAdapter.postItem(
                        SshCertificateDBModel(certificate, id.toLong(), false)
                    )
                    reportCertificateCounts(certificateSource)
                }
            } else if (certificatesList.isNotEmpty()) {
                sshCertificateApiAdapter.deleteItem(certificatesList[0])

                reportCertificateCountsWithoutUser()
            }
            sshKeyApiAdapter.putItem(keyDBModel)
            // The result is reread from the database after the put instead of returning
            // keyDBModel.
            sshKeyDBAdapter.getItemByLocalId(id.toLong()) as SshKeyDBModel
        } else {
            keyDBModel.apply {
                // The local id returned by postItem is required; a null result throws here.
                val postedItemId = sshKeyApiAdapter.postItem(keyDBModel)!!

                idInDatabase = postedItemId

                val keyModel =
                    sshKeyDBAdapter.getItemByLocalId(postedItemId) as SshKeyDBModel

                // Reported after posting, so the counts include the new key.
                reportKeyCounts(keySource)

                if (certificate.isNotEmpty()) {
                    sshCertificateApiAdapter.postItem(
                        SshCertificateDBModel(
                            certificate,
                            postedItemId,
                            false
                        )
                    )

                    reportCertificateCounts(certificateSource)
                }
                // A return inside apply exits saveKey itself, so the caller gets the model read
                // back from the database, not keyDBModel.
                return keyModel
            }
        }
    }

    /** Screens that keep a key through this class. */
    interface Callback

    /** A stored key with a new label and certificate; its key material stays as it is. */
    suspend fun updateSshKey(label: String, certificate: String, keyId: Long, certificateSource: Source): SshKeyDBModel {
        val stored = sshKeyDBAdapter.getItemByLocalId(keyId) as SshKeyDBModel
        // keyId is narrowed to Int, so a non-zero id takes saveKey's update path. The stored
        // material, passphrase and encryption are passed through, with null values becoming empty
        // strings, and certificateSource fills both source parameters.
        return saveKey(
            keyId.toInt(),
            label,
            stored.privateKey.orEmpty(),
            stored.keyType.orEmpty(),
            stored.publicKey.orEmpty(),
            stored.passphrase.orEmpty(),
            certificate,
            certificateSource,
            certificateSource,
            stored.encryptedWith,
        )
    }

    /** The stored key without its certificate. */
    suspend fun removeCertificate(keyId: Long): SshKeyDBModel {
        val stored = sshKeyDBAdapter.getItemByLocalId(keyId) as SshKeyDBModel
        // The empty certificate makes saveKey delete the first linked certificate if one exists;
        // Source.PASTED then goes unused, because that branch reports without a source.
        return updateSshKey(stored.label, "", keyId, Source.PASTED)
    }

    companion object {

        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }

}
