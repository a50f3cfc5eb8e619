/*
 * Converts full sync records into bulk upload records, moving each one from team encryption to
 * personal encryption, with one method per record kind. Every method runs the same three steps.
 * First it decrypts the incoming full data with the team encryptor. Next it builds the V5 bulk
 * model from the content, id, update time and the ids of any referenced records. Last it encrypts
 * that model with the personal encryptor and returns it as the base bulk type the override
 * declares. Each referenced record becomes its id, and a missing reference becomes null instead of
 * an error.
 */
package app.sync.mapping;

import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulk;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;

import app.sync.keys.DataEncryptor;

/**
 * Each of the eleven overrides passes a null and a false in fixed slots, so the kinds differ only
 * in which references they carry and where those references go.
 */
public final class FullDataToBulkMapper extends FullDataMapper {
    /**
     * Used only to decrypt incoming full data, never to encrypt.
     */
    private final DataEncryptor teamEncryptor;
    /**
     * Used only to encrypt outgoing V5 models, never to decrypt.
     */
    private final DataEncryptor personalEncryptor;

    /**
     * Both encryptors are stored as given, and every map method needs both of them.
     */
    public FullDataToBulkMapper(DataEncryptor teamEncryptor, DataEncryptor personalEncryptor) {
        this.teamEncryptor = teamEncryptor;
        this.personalEncryptor = personalEncryptor;
    }

    @Override
    public CertificateBulk mapCertificate(SshCertificateFullData data) {
        // The cast relies on decrypt returning an instance of the class it was asked for. Every
        // later step reads from this decrypted copy, not from the argument.
        SshCertificateFullData decryptedFullData = (SshCertificateFullData) teamEncryptor.decrypt(
                data,
                SshCertificateFullData.class
        );
        // The linked SSH key goes in by id only. A certificate without a key gets null in that
        // slot.
        CertificateBulkV5 certificateBulkV5 = new CertificateBulkV5(
                decryptedFullData.content,
                decryptedFullData.getSshKeyId() != null ? decryptedFullData.getSshKeyId().getId() : null,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        // The model is encrypted under CertificateBulkV5 and then cast to CertificateBulk, the
        // declared return type.
        return (CertificateBulk) personalEncryptor.encrypt(
                certificateBulkV5,
                CertificateBulkV5.class
        );
    }

    @Override
    public GroupBulk mapGroup(GroupFullData data) {
        // Worked mask for the call below: 768 = 256 + 512, which sets bits 8 and 9. Counting
        // content as slot 0, those are the two nulls just before the mask. Three references follow
        // the content: SSH config, telnet config and parent group, each an id or null.
        GroupFullData decryptedFullData = (GroupFullData) teamEncryptor.decrypt(
                data,
                GroupFullData.class
        );
        // 768 marks the last two parameters as taking their default values
        GroupBulkV5 groupBulkV5 = new GroupBulkV5(
                decryptedFullData.content,
                decryptedFullData.getSshConfigId() != null ? decryptedFullData.getSshConfigId().getId() : null,
                decryptedFullData.getTelnetConfigId() != null ? decryptedFullData.getTelnetConfigId().getId() : null,
                decryptedFullData.getParentGroupId() != null ? decryptedFullData.getParentGroupId().getId() : null,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false,
                null,
                null,
                768,
                null
        );
        return (GroupBulk) personalEncryptor.encrypt(
                groupBulkV5,
                GroupBulkV5.class
        );
    }

    @Override
    public HostBulk mapHost(HostFullData data) {
        // Worked mask for the call below: 256 sets bit 8 only, the single null just before the
        // mask. The host's SSH config, telnet config and group references sit in slots 1 to 3.
        HostFullData decryptedFullData = (HostFullData) teamEncryptor.decrypt(
                data,
                HostFullData.class
        );
        // 256 marks the last parameter as taking its default value
        HostBulkV5 hostBulkV5 = new HostBulkV5(
                decryptedFullData.content,
                decryptedFullData.getSshConfig() != null ? decryptedFullData.getSshConfig().getId() : null,
                decryptedFullData.getTelnetConfig() != null ? decryptedFullData.getTelnetConfig().getId() : null,
                decryptedFullData.getGroup() != null ? decryptedFullData.getGroup().getId() : null,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false,
                null,
                256,
                null
        );
        return (HostBulk) personalEncryptor.encrypt(
                hostBulkV5,
                HostBulkV5.class
        );
    }

    @Override
    public IdentityBulk mapIdentity(IdentityFullData data) {
        IdentityFullData decryptedFullData = (IdentityFullData) teamEncryptor.decrypt(
                data,
                IdentityFullData.class
        );
        // Like a certificate, an identity carries only its SSH key reference, as an id or null.
        IdentityBulkV5 identityBulkV5 = new IdentityBulkV5(
                decryptedFullData.content,
                decryptedFullData.getSshKeyId() != null ? decryptedFullData.getSshKeyId().getId() : null,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        return (IdentityBulk) personalEncryptor.encrypt(
                identityBulkV5,
                IdentityBulkV5.class
        );
    }

    @Override
    public PackageBulk mapPackage(PackageFullData data) {
        PackageFullData decryptedFullData = (PackageFullData) teamEncryptor.decrypt(
                data,
                PackageFullData.class
        );
        // Packages reference nothing, so only content, id and update time come from the data.
        PackageBulkV5 packageBulkV5 = new PackageBulkV5(
                decryptedFullData.content,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        return (PackageBulk) personalEncryptor.encrypt(
                packageBulkV5,
                PackageBulkV5.class
        );
    }

    @Override
    public ProxyBulk mapProxy(ProxyFullData data) {
        ProxyFullData decryptedFullData = (ProxyFullData) teamEncryptor.decrypt(
                data,
                ProxyFullData.class
        );
        // A proxy points at an identity. That identity's id, or null, goes in the slot after the
        // content.
        ProxyBulkV5 proxyBulkV5 = new ProxyBulkV5(
                decryptedFullData.content,
                decryptedFullData.getIdentityId() != null ? decryptedFullData.getIdentityId().getId() : null,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        return (ProxyBulk) personalEncryptor.encrypt(
                proxyBulkV5,
                ProxyBulkV5.class
        );
    }

    @Override
    public SnippetBulk mapSnippet(SnippetFullData data) {
        SnippetFullData decryptedFullData = (SnippetFullData) teamEncryptor.decrypt(
                data,
                SnippetFullData.class
        );
        // The package reference comes last, after the fixed null and false. In the other kinds the
        // references come right after the content.
        SnippetBulkV5 snippetBulkV5 = new SnippetBulkV5(
                decryptedFullData.content,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false,
                decryptedFullData.getPackageId() != null ? decryptedFullData.getPackageId().getId() : null
        );
        return (SnippetBulk) personalEncryptor.encrypt(
                snippetBulkV5,
                SnippetBulkV5.class
        );
    }

    @Override
    public SshConfigBulk mapSshConfig(SshConfigFullData data) {
        SshConfigFullData decryptedFullData = (SshConfigFullData) teamEncryptor.decrypt(
                data,
                SshConfigFullData.class
        );
        // SSH configs carry two references, the proxy and the startup snippet, each as an id or
        // null.
        SshConfigBulkV5 sshConfigBulkV5 = new SshConfigBulkV5(
                decryptedFullData.content,
                decryptedFullData.getProxyId() != null ? decryptedFullData.getProxyId().getId() : null,
                decryptedFullData.getStartupSnippetId() != null ? decryptedFullData.getStartupSnippetId().getId() : null,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        return (SshConfigBulk) personalEncryptor.encrypt(
                sshConfigBulkV5,
                SshConfigBulkV5.class
        );
    }

    @Override
    public SshKeyBulk mapSshKey(SshKeyFullData data) {
        SshKeyFullData decryptedFullData = (SshKeyFullData) teamEncryptor.decrypt(
                data,
                SshKeyFullData.class
        );
        // SSH keys take only content, id and update time, in the same layout as packages.
        SshKeyBulkV5 sshKeyBulkV5 = new SshKeyBulkV5(
                decryptedFullData.content,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        return (SshKeyBulk) personalEncryptor.encrypt(
                sshKeyBulkV5,
                SshKeyBulkV5.class
        );
    }

    @Override
    public TagBulk mapTag(TagFullData data) {
        TagFullData decryptedFullData = (TagFullData) teamEncryptor.decrypt(
                data,
                TagFullData.class
        );
        // Tags use the same reference-free layout as SSH keys and packages.
        TagBulkV5 tagBulkV5 = new TagBulkV5(
                decryptedFullData.content,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        return (TagBulk) personalEncryptor.encrypt(
                tagBulkV5,
                TagBulkV5.class
        );
    }

    @Override
    public TelnetConfigBulk mapTelnetConfig(TelnetConfigFullData data) {
        TelnetConfigFullData decryptedFullData = (TelnetConfigFullData) teamEncryptor.decrypt(
                data,
                TelnetConfigFullData.class
        );
        // Telnet configs are also reference-free. Only the SSH config kind carries the proxy and
        // startup-snippet links.
        TelnetConfigBulkV5 telnetConfigBulkV5 = new TelnetConfigBulkV5(
                decryptedFullData.content,
                null,
                decryptedFullData.getId(),
                decryptedFullData.getUpdatedAt(),
                false
        );
        // As in every method, the model is encrypted under its V5 class and returned as the base
        // bulk type.
        return (TelnetConfigBulk) personalEncryptor.encrypt(
                telnetConfigBulkV5,
                TelnetConfigBulkV5.class
        );
    }
}
