/*
 * Fills gaps in a host's SSH properties from its group's SSH config, loaded through the host
 * repository. It returns without changes when the host has no group, the group has no SSH config
 * id, or no config loads for that id.
 */
package groups;

import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import android.text.TextUtils;

import core.App;

/** Gives a host what its group's SSH config sets and the host leaves empty. */
public final class SshGroupConfigurator {

    private SshGroupConfigurator() {
    }

    public static void applyGroupConfig(Host host) {
        if (host.getGroup() == null || host.getGroup().getSshConfigId() == null) {
            return;
        }
        SshProperties group = App.getInstance().getHostRepository().loadSshProperties(host.getGroup().getSshConfigId());
        if (group == null) {
            return;
        }
        // Changes go onto the object getSafeSshProperties returns; this method saves nothing.
        SshProperties own = host.getSafeSshProperties();
        if (own.getPort() == null && group.getPort() != null) {
            own.setPort(group.getPort());
        }
        // User, password and key move as one unit. Only a host with neither a user nor a key takes
        // all three, so a host that has its own key never gets the group's user or password.
        if (TextUtils.isEmpty(own.getUser()) && own.getSshKey() == null) {
            own.setCredentials(group.getUser(), group.getPassword());
            own.setSshKey(group.getSshKey());
        }
        if (own.getStartupSnippet() == null) {
            own.setStartupSnippet(group.getStartupSnippet());
        }
        if (own.getColorScheme() == null) {
            own.setColorScheme(group.getColorScheme());
        }
        if (own.getProxyId() == null) {
            own.setProxyId(group.getProxyId());
        }
    }
}
