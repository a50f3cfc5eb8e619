package repository;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

/** Host lookups: rows by local id, and hosts as domain models joined with their group. */
public class HostRepository {

    private final HostsDBAdapter hostsDBAdapter;
    private final GroupDBAdapter groupDBAdapter;

    public HostRepository(HostsDBAdapter hostsDBAdapter, GroupDBAdapter groupDBAdapter) {
        this.hostsDBAdapter = hostsDBAdapter;
        this.groupDBAdapter = groupDBAdapter;
    }

    public HostDBModel getItemByLocalId(long id) {
        return hostsDBAdapter.getItemByLocalId(id);
    }

    /** Hosts directly in the group that are not deleted. */
    public int getItemsCountWhichNotDeleted(long groupId) {
        return hostsDBAdapter.getItemsByGroupId(groupId).size();
    }

    /** The host with this local id, or null when it is missing or deleted. */
    public Host findHostById(long id) {
        HostDBModel hostDBModel = hostsDBAdapter.getItemByLocalId(id);
        if (hostDBModel == null || hostDBModel.getStatus() == HostDBModel.STATUS_DELETED) {
            return null;
        }
        GroupDBModel group = hostDBModel.getGroupId() == null ? null
                : groupDBAdapter.getItemByLocalId(hostDBModel.getGroupId());
        return new Host(hostDBModel, group);
    }
}
