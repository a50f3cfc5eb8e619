/*
 * Lists the hosts an SFTP pane can use. It takes every non-deleted host row and rebuilds it
 * through HostRepository.findHostById, keeping only the hosts whose SSH properties loaded.
 */
package repository;

import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

/** Hosts an SFTP pane can open: the hosts of the vault that have an SSH config. */
public class SftpRepository {

    private final HostsDBAdapter hostsDBAdapter;
    private final HostRepository hostRepository;

    public SftpRepository(HostsDBAdapter hostsDBAdapter, HostRepository hostRepository) {
        this.hostsDBAdapter = hostsDBAdapter;
        this.hostRepository = hostRepository;
    }

    public List<Host> getSftpHosts() {
        List<Host> hosts = new ArrayList<>();
        for (HostDBModel row : hostsDBAdapter.getItemListWhichNotDeleted()) {
            // Each row is loaded again by id so that the Host comes with its group and SSH
            // properties; rows that findHostById rejects come back null and are skipped.
            Host host = hostRepository.findHostById(row.getIdInDatabase());
            if (host != null && host.getSshProperties() != null) {
                hosts.add(host);
            }
        }
        return hosts;
    }
}
