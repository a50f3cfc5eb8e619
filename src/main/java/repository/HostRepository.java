/*
 * Reads hosts from the database adapters and assembles them into Host models. findHostById loads
 * the host row, rejects deleted ones and fetches its group. It then calls loadSshProperties, which
 * reads the SSH config row and pulls in the identity chosen by findIdentityId, that identity's key
 * and the startup snippet. Every lookup goes straight to the adapters and nothing is cached, so
 * each call reflects the rows as they are at that moment.
 */
package repository;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshRemoteConfigDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.SshProperties;

/**
 * Host lookups: rows by local id, and hosts as domain models joined with their group and their
 * SSH config (port, the identity's credentials and key, the startup snippet).
 */
public class HostRepository {

    private final HostsDBAdapter hostsDBAdapter;
    private final GroupDBAdapter groupDBAdapter;
    private final SshRemoteConfigDBAdapter sshConfigDBAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;
    private final SnippetDBAdapter snippetDBAdapter;

    public HostRepository(HostsDBAdapter hostsDBAdapter, GroupDBAdapter groupDBAdapter,
                          SshRemoteConfigDBAdapter sshConfigDBAdapter,
                          SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter,
                          IdentityDBAdapter identityDBAdapter, SshKeyDBAdapter sshKeyDBAdapter,
                          SnippetDBAdapter snippetDBAdapter) {
        this.hostsDBAdapter = hostsDBAdapter;
        this.groupDBAdapter = groupDBAdapter;
        this.sshConfigDBAdapter = sshConfigDBAdapter;
        this.sshConfigIdentityDBAdapter = sshConfigIdentityDBAdapter;
        this.identityDBAdapter = identityDBAdapter;
        this.sshKeyDBAdapter = sshKeyDBAdapter;
        this.snippetDBAdapter = snippetDBAdapter;
    }

    /**
     * Does no status check of its own, unlike findHostById, and returns the row exactly as the
     * adapter gives it.
     */
    public HostDBModel getItemByLocalId(long id) {
        return hostsDBAdapter.getItemByLocalId(id);
    }

    /** Hosts directly in the group that are not deleted. */
    public int getItemsCountWhichNotDeleted(long groupId) {
        // Builds the whole host list for the group only to take its size, so the cost grows with
        // the number of hosts in it.
        return hostsDBAdapter.getItemsByGroupId(groupId).size();
    }

    /** The host with this local id, or null when it is missing or deleted. */
    public Host findHostById(long id) {
        HostDBModel hostDBModel = hostsDBAdapter.getItemByLocalId(id);
        // A row with STATUS_DELETED is treated the same as a missing one, so callers only have to
        // check for null.
        if (hostDBModel == null || hostDBModel.getStatus() == HostDBModel.STATUS_DELETED) {
            return null;
        }
        // A host without a group id gets a null group instead of a lookup.
        GroupDBModel group = hostDBModel.getGroupId() == null ? null
                : groupDBAdapter.getItemByLocalId(hostDBModel.getGroupId());
        // The SSH properties may be null when the host has no config, and the Host is still built
        // with them.
        return new Host(hostDBModel, group, loadSshProperties(hostDBModel.getSshConfigId()));
    }

    public SshProperties loadSshProperties(Long sshConfigId) {
        // A null config id and a config id with no row both give null, so a host without SSH
        // config yields no properties at all.
        SshRemoteConfigDBModel config = sshConfigId == null ? null : sshConfigDBAdapter.getItemByLocalId(sshConfigId);
        if (config == null) {
            return null;
        }
        SshProperties properties = new SshProperties(sshConfigId);
        // The port is copied only when the config sets one; otherwise it stays as the new
        // SshProperties holds it.
        if (config.getPort() != null) {
            properties.setPort(config.getPort());
        }
        properties.setUseMosh(config.isUseMosh());
        properties.setColorScheme(config.getColorScheme());
        properties.setProxyId(config.getProxyId());
        // Credentials come from the identity findIdentityId picks; with no identity, username,
        // password and key are all left unset.
        Long identityId = findIdentityId(config);
        IdentityDBModel identity = identityId == null ? null : identityDBAdapter.getItemByLocalId(identityId);
        if (identity != null) {
            properties.setCredentials(identity.getUsername(), identity.getPassword());
            // The key is fetched only when the identity names one, so an identity with a password
            // only gets no key.
            if (identity.getSshKeyId() != null) {
                properties.setSshKey(sshKeyDBAdapter.getItemByLocalId(identity.getSshKeyId()));
            }
        }
        // A missing snippet id and an id pointing at no row both leave the startup snippet unset.
        SnippetDBModel snippet = config.getStartupSnippetId() == null ? null
                : snippetDBAdapter.getItemByLocalId(config.getStartupSnippetId());
        if (snippet != null) {
            properties.setStartupSnippet(new SnippetItem(snippet));
        }
        return properties;
    }

    /** The identity an SSH config logs in with: its identity link first, else the one the config row names. */
    public Long findIdentityId(SshRemoteConfigDBModel config) {
        // The link table is searched by the config's local id, and a link wins even when the
        // config row also names an identity. Example: a link to identity 5 and a config identityId
        // of 3 give 5; with no link the result is 3, or null when the config names none.
        SshConfigIdentityDBModel link = sshConfigIdentityDBAdapter.findItemBySshConfigId(config.getIdInDatabase());
        return link != null ? Long.valueOf(link.getIdentityId()) : config.getIdentityId();
    }
}
