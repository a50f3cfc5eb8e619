/*
 * Loads a group by its local id and derives its connection type from which config ids it has set.
 */
package groups;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import core.App;
import types.ConnectionType;

/** Which protocols a group configures: SSH, Telnet or both (SSH when it configures neither). */
public final class ConnectionTypeResolver {

    private ConnectionTypeResolver() {
    }

    public static ConnectionType resolve(long groupId) {
        GroupDBModel group = App.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
        // A missing group leaves both flags false. The result is both_ssh_telnet when both ids are
        // set, telnet when only Telnet is set, and ssh when only SSH is set or neither is.
        boolean ssh = group != null && group.getSshConfigId() != null;
        boolean telnet = group != null && group.getTelnetConfigId() != null;
        if (ssh && telnet) {
            return ConnectionType.both_ssh_telnet;
        }
        return telnet ? ConnectionType.telnet : ConnectionType.ssh;
    }
}
