/*
 * Gives the credentials-mode string of a group, a database host or a host, returning null whenever
 * the model passed in is null. A Host takes its mode from its group, not from itself. The
 * constructor fetches the group adapter from App and throws if it is null.
 */
package app.sync.identity;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import core.App;
import kotlin.jvm.internal.Intrinsics;

public final class CredentialsModeResolver {
    private final GroupDBAdapter groupDBAdapter;

    public CredentialsModeResolver() {
        GroupDBAdapter adapter = App.getInstance().getGroupDBAdapter();
        // Construction fails here, naming this getter, when App returns no group adapter.
        Intrinsics.checkNotNullExpressionValue(adapter, "getGroupDBAdapter(...)");
        groupDBAdapter = adapter;
    }
    public final String getGroupCredentialsMode(GroupDBModel group) {
        return (group != null) ? group.getCredentialsMode() : null;
    }
    public final String getHostDbCredentialsMode(HostDBModel host) {
        return (host != null) ? host.getCredentialsMode() : null;
    }
    public final String getHostCredentialsMode(Host host) {
        if (host != null) {
            // The mode comes from the host's group, so a host whose group is null also yields
            // null.
            return getGroupCredentialsMode(host.getGroup());
        }
        return null;
    }
}
