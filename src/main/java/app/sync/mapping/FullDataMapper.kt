package app.sync.mapping

import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulk
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulk
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulk
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData

/** Rebuilds each kind of full sync record as the bulk record that is uploaded. */
abstract class FullDataMapper {
    abstract fun mapCertificate(data: SshCertificateFullData): CertificateBulk
    abstract fun mapGroup(data: GroupFullData): GroupBulk
    abstract fun mapHost(data: HostFullData): HostBulk
    abstract fun mapIdentity(data: IdentityFullData): IdentityBulk
    abstract fun mapPackage(data: PackageFullData): PackageBulk
    abstract fun mapProxy(data: ProxyFullData): ProxyBulk
    abstract fun mapSnippet(data: SnippetFullData): SnippetBulk
    abstract fun mapSshConfig(data: SshConfigFullData): SshConfigBulk
    abstract fun mapSshKey(data: SshKeyFullData): SshKeyBulk
    abstract fun mapTag(data: TagFullData): TagBulk
    abstract fun mapTelnetConfig(data: TelnetConfigFullData): TelnetConfigBulk
}
