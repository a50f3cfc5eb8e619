/*
 * Predicate for SSH certificates that accepts one only when its keyId equals the database id of
 * the key given at construction.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

internal class CertificateKeyMatcher(private val key: SshKeyDBModel) : (SshCertificateDBModel) -> Boolean {
    override fun invoke(it: SshCertificateDBModel): Boolean {
        return it.keyId == key.idInDatabase
    }
}
