/*
 * Resolves the ordered list of hosts to pass through on the way to a host, or the list for a
 * group, from chains stored per SSH config. A chain comes from the host's own config, or failing
 * that from its group or the nearest ancestor group that has one. Each hop is then expanded
 * depth-first with its own chain, and the visited list ensures each host is expanded at most once.
 * The combined list is reversed and de-duplicated. Each public build starts by replacing the
 * shared chain and visited state.
 */
package chain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;

import repository.HostRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Utility class for calculating chain host lists.
 * Handles chain lookup for groups and hosts, building the resulting chain with duplicate removal.
 */
public final class ChainHostResolver {

    @NonNull
    private final HostRepository hostsRepository;
    @NonNull
    private final GroupDBAdapter groupRepository;
    @NonNull
    private final ChainHostsDBAdapter chainHostsRepository;
    @NonNull
    private final ChainCallback callback;

    /**
     * Result list built by the current build. It is replaced rather than cleared on each build, so
     * an object returned earlier keeps its hosts.
     */
    private ChainingHost chain;
    /**
     * Hosts whose own chains were already expanded in this build; this ends recursion when chains
     * refer back to each other.
     */
    private ChainingHost visitedChain;

    public interface ChainCallback {
    }

    public ChainHostResolver(@NonNull HostRepository hostsDBRepository,
                             @NonNull GroupDBAdapter groupDBRepository,
                             @NonNull ChainHostsDBAdapter chainHostsRepository,
                             @NonNull ChainCallback callback) {
        this.hostsRepository = hostsDBRepository;
        this.groupRepository = groupDBRepository;
        this.chainHostsRepository = chainHostsRepository;
        this.callback = callback;
        visitedChain = new ChainingHost();
        chain = new ChainingHost();
    }

    /**
     * Builds chain for a specific host.
     *
     * @param hostId      Host ID
     * @param isEditState true to keep the last host of the chain
     * @return ChainingHost containing the resolved chain, or null if none was found
     */
    @Nullable
    public ChainingHost buildChainForHost(long hostId, boolean isEditState) {
        resetChains();

        Host host = hostsRepository.findHostById(hostId);
        if (host == null) {
            return null;
        }

        ChainingHost firstChain = findChainForHost(host);
        if (firstChain == null) {
            return null;
        }

        // Example: stored chain [A, B], where B has its own chain [C]. appendChain gives [B, C,
        // A], prepending target H gives [H, B, C, A], and the reverse gives [A, C, B, H]. Nested
        // hops therefore come before the host that needs them, and the target ends up last.
        appendChain(firstChain);
        prependHostById(hostId);
        Collections.reverse(chain.getHostList());
        removeDuplicateHosts();
        // Drops everything after the first occurrence of the target, which can come earlier when a
        // nested chain contains it.
        truncateChainAt(chain.getHostList(), host);

        // Outside edit state the target itself is removed, which in the example leaves [A, C, B].
        if (!isEditState) {
            removeLastHost();
        }

        return chain;
    }

    /**
     * Builds chain for a group.
     *
     * @param groupId Group ID
     * @return ChainingHost containing the resolved chain, or null if none was found
     */
    @Nullable
    public ChainingHost buildChainForGroup(long groupId) {
        resetChains();

        // A null group makes findChainForGroup return null, so this method returns null too.
        GroupDBModel group = groupRepository.getItemByLocalId(groupId);
        ChainingHost chainForGroup = findChainForGroup(group);

        if (chainForGroup == null) {
            return null;
        }

        // Unlike the host case, no target is prepended or cut off.
        appendChain(chainForGroup);
        Collections.reverse(chain.getHostList());
        removeDuplicateHosts();

        return chain;
    }

    /**
     * Puts the reloaded host first so that it ends up last after the reverse. Nothing is added if
     * the id is null or no host is found.
     */
    private void prependHostById(@Nullable Long hostId) {
        if (hostId != null) {
            Host concreteHost = hostsRepository.findHostById(hostId);
            if (concreteHost != null) {
                chain.getHostList().add(0, concreteHost);
            }
        }
    }

    // Keeps the hosts up to and including the given host.
    private void truncateChainAt(ArrayList<Host> chainHosts, Host host) {
        // Copies into temp first because chainHosts is the very list cleared below. If the host is
        // absent, the chain becomes empty. For [A, C, H, B] with host H, the result is [A, C, H].
        ArrayList<Host> temp = new ArrayList<>();
        int pos = chainHosts.indexOf(host);
        if (pos >= 0) {
            int index = 0;
            do {
                temp.add(chainHosts.get(index));
                ++index;
            } while (index <= pos);
        }

        chain.getHostList().clear();
        chain.getHostList().addAll(temp);
    }

    /**
     * The chain of the host's own config wins; the group lookup runs only when that yields null.
     */
    @Nullable
    private ChainingHost findChainForHost(@NonNull Host host) {
        ChainingHost chainForHost = findChainByConfig(host);
        if (chainForHost != null) {
            return chainForHost;
        }

        GroupDBModel group = host.getGroup();
        return findChainForGroup(group);
    }

    /**
     * A group with no config id, or with no chain stored for its config, defers to its parent. The
     * first ancestor that has a chain wins, and null means none was found.
     */
    @Nullable
    private ChainingHost findChainForGroup(@Nullable GroupDBModel groupDBModel) {
        if (groupDBModel == null) {
            return null;
        }

        Long configId = groupDBModel.getSshConfigId();
        if (configId == null) {
            return resolveGroupChain(groupDBModel.getParentGroupId());
        }

        ChainingHost chainHostAppModel = chainHostsRepository.getChainHostAppModelByConfigId(configId);
        if (chainHostAppModel == null) {
            return resolveGroupChain(groupDBModel.getParentGroupId());
        }

        return chainHostAppModel;
    }

    /**
     * Yields null when the host has no SSH properties or they carry no database id.
     */
    @Nullable
    private ChainingHost findChainByConfig(@NonNull Host host) {
        ConnectionProperties sshProperties = host.getSshProperties();
        Long configId = sshProperties != null ? sshProperties.getDbId() : null;
        if (configId != null) {
            return chainHostsRepository.getChainHostAppModelByConfigId(configId);
        }
        return null;
    }

    /**
     * A null id or an unknown group ends the upward search with null.
     */
    @Nullable
    private ChainingHost resolveGroupChain(@Nullable Long groupId) {
        GroupDBModel groupDBModel;
        if (groupId != null) {
            groupDBModel = groupRepository.getItemByLocalId(groupId);
            if (groupDBModel != null) {
                return findChainForGroup(groupDBModel);
            }
        }
        return null;
    }

    /**
     * Reverses a copy, so the given chain's list stays untouched. Each host is added, and on first
     * sight its own chain is expanded right after it. Visited hosts are still added, so
     * removeDuplicateHosts runs later.
     */
    private void appendChain(@NonNull ChainingHost firstChain) {
        ArrayList<Host> chainHosts = new ArrayList<>();
        chainHosts.addAll(firstChain.getHostList());
        Collections.reverse(chainHosts);
        Iterator iterator = chainHosts.iterator();

        while (iterator.hasNext()) {
            Host currentHost = (Host) iterator.next();
            chain.getHostList().add(currentHost);
            if (!visitedChain.getHostList().contains(currentHost)) {
                addHostWithChain(currentHost);
            }
        }
    }

    /**
     * Marking before recursing is what stops cycles.
     */
    private void addHostWithChain(@NonNull Host host) {
        visitedChain.getHostList().add(host);
        ChainingHost nestedChain = findChainForHost(host);
        if (nestedChain != null) {
            appendChain(nestedChain);
        }
    }

    /**
     * LinkedHashSet keeps the first occurrence of each host in order, by Host equality: [A, C, A,
     * H] becomes [A, C, H].
     */
    private void removeDuplicateHosts() {
        ArrayList<Host> hosts = new ArrayList<>(chain.getHostList());
        Set<Host> uniqueHosts = new LinkedHashSet<>();
        uniqueHosts.addAll(hosts);
        chain.getHostList().clear();
        chain.getHostList().addAll(uniqueHosts);
    }

    /**
     * On an empty list, remove(-1) throws IndexOutOfBoundsException.
     */
    private void removeLastHost() {
        chain.getHostList().remove(chain.getHostList().size() - 1);
    }

    private void resetChains() {
        visitedChain = new ChainingHost();
        chain = new ChainingHost();
    }
}
