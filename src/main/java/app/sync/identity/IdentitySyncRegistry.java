/*
 * Holds the adapters used to sync SSH and Telnet config identities: the plain and shared identity
 * adapters for the API and the database, plus group, host and proxy adapters. Also holds a host
 * repository, a credentials-mode resolver and a sync state. All of these are filled once, when the
 * class loads, and are then read through static getters. The Companion builds on them. Deleting a
 * shared link first posts a plain config-identity link when sync is enabled and none exists, then
 * deletes the shared link through the API. It can check whether a proxy reaches an SSH key through
 * an identity. It can also re-mark as shared the groups reached from an identity's shared links or
 * proxies.
 */
package app.sync.identity;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.sharing.GroupSharingManager;
import core.App;
import repository.HostRepository;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Abstract with only static state, so it is never instantiated; callers use the static getters or
 * the Companion singleton.
 */
public abstract class IdentitySyncRegistry {
    /**
     * Built through the marker constructor, which forwards to the private no-argument one; this
     * field is the only Companion instance created here.
     */
    public static final Companion Companion = new Companion(null);
    private static final SharedSshConfigIdentityApiAdapter sharedSshIdentityApiAdapter;
    private static final SharedTelnetConfigIdentityApiAdapter sharedTelnetIdentityApiAdapter;
    private static final SharedSshConfigIdentityDBAdapter sharedSshIdentityDBAdapter;
    private static final SharedTelnetConfigIdentityDBAdapter sharedTelnetIdentityDBAdapter;
    private static final SshConfigIdentityDBAdapter sshIdentityDBAdapter;
    private static final SshConfigIdentityApiAdapter sshIdentityApiAdapter;
    private static final TelnetConfigIdentityDBAdapter telnetIdentityDBAdapter;
    private static final TelnetConfigIdentityApiAdapter telnetIdentityApiAdapter;
    private static final GroupDBAdapter groupDBAdapter;
    private static final ProxyDBAdapter proxyDBAdapter;
    private static final CredentialsModeResolver credentialsModeResolver;
    private static final HostsDBAdapter hostsDBAdapter;
    private static final HostRepository hostRepository;
    /**
     * Gates the delete methods: only when it reports enabled is a plain link posted before a
     * shared link is deleted.
     */
    private static final IdentitySyncState identitySyncState;

    static {
        // Identity sync registry
        SharedSshConfigIdentityApiAdapter sharedSshApi = App.getInstance().getSharedSshConfigIdentityApiAdapter();
        // Each adapter fetched from App goes through a null check with its getter name before it is
        // stored, so a null result stops class initialization at the getter named here rather than
        // at a later use.
        Intrinsics.checkNotNullExpressionValue(sharedSshApi, "getSharedSshConfigIdentityApiAdapter(...)");
        sharedSshIdentityApiAdapter = sharedSshApi;
        SharedTelnetConfigIdentityApiAdapter sharedTelnetApi = App.getInstance().getSharedTelnetConfigIdentityApiAdapter();
        Intrinsics.checkNotNullExpressionValue(sharedTelnetApi, "getSharedTelnetConfigIdentityApiAdapter(...)");
        sharedTelnetIdentityApiAdapter = sharedTelnetApi;
        SharedSshConfigIdentityDBAdapter sharedSshDb = App.getInstance().getSharedSshConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sharedSshDb, "getSharedSshConfigIdentityDBAdapter(...)");
        sharedSshIdentityDBAdapter = sharedSshDb;
        SharedTelnetConfigIdentityDBAdapter sharedTelnetDb = App.getInstance().getSharedTelnetConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sharedTelnetDb, "getSharedTelnetConfigIdentityDBAdapter(...)");
        sharedTelnetIdentityDBAdapter = sharedTelnetDb;
        SshConfigIdentityDBAdapter sshDb = App.getInstance().getSshConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshDb, "getSshConfigIdentityDBAdapter(...)");
        sshIdentityDBAdapter = sshDb;
        SshConfigIdentityApiAdapter sshApi = App.getInstance().getSshConfigIdentityApiAdapter();
        Intrinsics.checkNotNullExpressionValue(sshApi, "getSshConfigIdentityApiAdapter(...)");
        sshIdentityApiAdapter = sshApi;
        TelnetConfigIdentityDBAdapter telnetDb = App.getInstance().getTelnetConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(telnetDb, "getTelnetConfigIdentityDBAdapter(...)");
        telnetIdentityDBAdapter = telnetDb;
        TelnetConfigIdentityApiAdapter telnetApi = App.getInstance().getTelnetConfigIdentityApiAdapter();
        Intrinsics.checkNotNullExpressionValue(telnetApi, "getTelnetConfigIdentityApiAdapter(...)");
        telnetIdentityApiAdapter = telnetApi;
        // The resolver's constructor fetches its own group adapter from App, so a null there also
        // aborts initialization of this class.
        credentialsModeResolver = new CredentialsModeResolver();
        ProxyDBAdapter proxyDb = App.getInstance().getProxyDBAdapter();
        Intrinsics.checkNotNullExpressionValue(proxyDb, "getProxyDBAdapter(...)");
        proxyDBAdapter = proxyDb;
        HostsDBAdapter hostsDb = App.getInstance().getHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(hostsDb, "getHostDBAdapter(...)");
        hostsDBAdapter = hostsDb;
        HostRepository hostRepo = App.getInstance().getHostDBRepository();
        Intrinsics.checkNotNullExpressionValue(hostRepo, "getHostDBRepository(...)");
        hostRepository = hostRepo;
        GroupDBAdapter groupDb = App.getInstance().getGroupDBAdapter();
        Intrinsics.checkNotNullExpressionValue(groupDb, "getGroupDBAdapter(...)");
        groupDBAdapter = groupDb;
        // Created once here; every call to getIdentitySyncState returns this same instance.
        identitySyncState = new IdentitySyncState();
    }
    // Shared SSH identity
    public final static SharedSshConfigIdentityApiAdapter getSharedSshIdentityApiAdapter() {
        return sharedSshIdentityApiAdapter;
    }
    public final static SharedTelnetConfigIdentityApiAdapter getSharedTelnetIdentityApiAdapter() {
        return sharedTelnetIdentityApiAdapter;
    }
    public final static SharedSshConfigIdentityDBAdapter getSharedSshIdentityDBAdapter() {
        return sharedSshIdentityDBAdapter;
    }
    public final static SharedTelnetConfigIdentityDBAdapter getSharedTelnetIdentityDBAdapter() {
        return sharedTelnetIdentityDBAdapter;
    }
    public final static SshConfigIdentityDBAdapter getSshIdentityDBAdapter() {
        return sshIdentityDBAdapter;
    }
    public final static SshConfigIdentityApiAdapter getSshIdentityApiAdapter() {
        return sshIdentityApiAdapter;
    }
    public final static TelnetConfigIdentityDBAdapter getTelnetIdentityDBAdapter() {
        return telnetIdentityDBAdapter;
    }
    public final static TelnetConfigIdentityApiAdapter getTelnetIdentityApiAdapter() {
        return telnetIdentityApiAdapter;
    }
    public final static GroupDBAdapter getGroupDBAdapter() {
        return groupDBAdapter;
    }
    public final static HostsDBAdapter getHostsDBAdapter() {
        return hostsDBAdapter;
    }
    public final static ProxyDBAdapter getProxyDBAdapter() {
        return proxyDBAdapter;
    }
    public final static IdentitySyncState getIdentitySyncState() {
        return identitySyncState;
    }
    public final static class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Given a shared SSH link, looks up the plain link for the same SSH config. A new plain
         * link to the shared item's identity is posted only when no plain link exists. A null item
         * does nothing.
         */
        private final void syncSshIdentity(SharedSshConfigIdentityDBModel item) {
            if (item == null) {
                return;
            }
            SshConfigIdentityDBModel identityDBModel = IdentitySyncRegistry.getSshIdentityDBAdapter().
                    findItemBySshConfigId(item.getSshConfigId());

            postSshConfigIdentity(identityDBModel, item.getSshConfigId(), item.getIdentityId());
        }

        private final void syncTelnetIdentity(SharedTelnetConfigIdentityDBModel item) {
            if (item == null) {
                return;
            }
            TelnetConfigIdentityDBModel identityDBModel = IdentitySyncRegistry.getTelnetIdentityDBAdapter().
                    findItemByTelnetConfigId(item.getTelnetConfigId());

            postTelnetConfigIdentity(identityDBModel, item.getTelnetConfigId(), item.getIdentityId());
        }

        /**
         * Does nothing unless the sync state is enabled; the delete methods call this before
         * removing the shared link.
         */
        private final void syncSharedSshIdentity(SharedSshConfigIdentityDBModel sharedSshConfigModel) {
            if (IdentitySyncRegistry.getIdentitySyncState().isEnabled()) {
                syncSshIdentity(sharedSshConfigModel);
            }
        }

        private final void syncSharedTelnetIdentity(SharedTelnetConfigIdentityDBModel sharedTelnetIdentityModel) {
            if (IdentitySyncRegistry.getIdentitySyncState().isEnabled()) {
                syncTelnetIdentity(sharedTelnetIdentityModel);
            }
        }

        /**
         * Parses the text after the last slash as a long, or returns -1 when it isn't a number.
         * For example, "ssh_key/42" gives 42, "ssh_key/42/" gives "" and so -1, and "17" with no
         * slash gives 17, because lastIndexOf returns -1 and the substring starts at 0.
         */
        private final long parseIdFromPath(String path) {
            String identityId = path.substring(path.lastIndexOf('/') + 1);
            Intrinsics.checkNotNullExpressionValue(identityId, "this as java.lang.String).substring(startIndex)");
            Long parsedId = StringsKt.toLongOrNull(identityId);
            return parsedId != null ? parsedId.longValue() : -1L;
        }

        /**
         * Makes two passes over the lists. The first collects each identity whose SSH key
         * reference points at this key. The second returns true at the first proxy whose identity
         * reference points at one of those identities. Empty lists, or no match, give false.
         */
        public final boolean hasBulkForSshKey(SshKeyBulk sshKeyBulk, List<ProxyBulk> proxyBulkList,
                                              List<IdentityBulk> identityBulkList) {
            Intrinsics.checkNotNullParameter(sshKeyBulk, "sshKey");
            Intrinsics.checkNotNullParameter(proxyBulkList, "proxies");
            Intrinsics.checkNotNullParameter(identityBulkList, "identities");

            ArrayList<IdentityBulk> identityList = new ArrayList<>();

            for (IdentityBulk bulkItem : identityBulkList) {
                // Placeholder only; it is overwritten in the String branch and unused in the
                // Number branch.
                long sshKeyId = 0;
                Object sshKeyIdReference = bulkItem.getSshKeyId();

                if (sshKeyIdReference == null) {
                    // field not set
                    continue;
                }

                // A String reference is a path ending in the key's local id, while a Number is the
                // key's remote id. Any other type is ignored.
                if (sshKeyIdReference instanceof String) {
                    // foreign key path to resource object
                    String path = (String) sshKeyIdReference;

                    sshKeyId = parseIdFromPath(path);
                    // The parsed id is boxed and compared by value with the key's local id. A path
                    // ending in "/42" matches local id 42.
                    if (Intrinsics.areEqual(sshKeyId, sshKeyBulk.getLocalId())) {
                        // contains uses equals, so an identity appearing twice in the input is
                        // kept only once.
                        if (!identityList.contains(bulkItem)) {
                            identityList.add(bulkItem);
                        }
                    }
                } else if (sshKeyIdReference instanceof Number) {
                    // foreign key id as is
                    Long remoteId = ((Number) sshKeyIdReference).longValue();

                    if (remoteId.longValue() == sshKeyBulk.getRemoteId()){
                        if (!identityList.contains(bulkItem)) {
                            identityList.add(bulkItem);
                        }
                    }
                }
            }

            // Proxy references use the same scheme: a path is matched against identity local ids
            // and a number against remote ids. A null reference fails both instanceof tests and is
            // skipped.
            for (ProxyBulk proxyBulk : proxyBulkList) {
                Object identityIdReference = proxyBulk.getIdentityId();
                if (identityIdReference instanceof String) {
                    String path = (String) identityIdReference;
                    long identityLocalId = parseIdFromPath(path);

                    for (IdentityBulk identityBulk : identityList) {
                        if (Intrinsics.areEqual(identityLocalId, identityBulk.getLocalId())) {
                            return true;
                        }
                    }
                } else if (identityIdReference instanceof Number) {
                    long identityRemoteId = ((Number) identityIdReference).longValue();

                    for (IdentityBulk identityBulk: identityList) {
                        if (identityRemoteId == identityBulk.getRemoteId()) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Same two-pass check as hasBulkForSshKey, but references are resource-id objects. Their
         * getId values are compared directly with the key's and the identities' ids, with no local
         * or remote split. A null reference is skipped.
         */
        public final boolean hasFullDataForSshKey(SshKeyFullData sshKeyFullData,
                                                  List<ProxyFullData>  proxyFullDataList,
                                                  List<IdentityFullData> identityFullDataList) {
            Intrinsics.checkNotNullParameter(sshKeyFullData, "sshKey");
            Intrinsics.checkNotNullParameter(proxyFullDataList, "proxies");
            Intrinsics.checkNotNullParameter(identityFullDataList, "identities");

            List<IdentityFullData> identityListFilteredBySshKey = new ArrayList<>();

            for (IdentityFullData fullDataItem : identityFullDataList) {
                WithRecourseId sshKeyReference = fullDataItem.getSshKeyId();

                if (sshKeyReference == null) {
                    // reference to object is not set
                    continue;
                }

                if (sshKeyReference.getId() == sshKeyFullData.getId()) {
                    if (!identityListFilteredBySshKey.contains(fullDataItem)) {
                        identityListFilteredBySshKey.add(fullDataItem);
                    }
                }
            }

            for (ProxyFullData fullDataItem: proxyFullDataList) {
                WithRecourseId sharedCredentialsReference = fullDataItem.getIdentityId();

                if (sharedCredentialsReference == null) {
                    // reference to object is not set
                    continue;
                }

                // For example, a proxy whose identity reference has id 5 returns true if any
                // identity kept in the first pass has id 5.
                int identityId = sharedCredentialsReference.getId();
                for (IdentityFullData identityItem : identityListFilteredBySshKey) {
                    if (identityId == identityItem.getId()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Finds the shared SSH link for the shared config. When sync is enabled, it first ensures
         * a plain link for the same config and identity, then deletes the shared link through the
         * API. No shared link means nothing happens.
         */
        public final void deleteSharedSshIdentity(long sharedSshConfigId) {
            SharedSshConfigIdentityDBModel identityDBModel = IdentitySyncRegistry.getSharedSshIdentityDBAdapter().
                    findItemBySharedSshConfigId(sharedSshConfigId);
            if (identityDBModel != null) {
                syncSharedSshIdentity(identityDBModel);

                IdentitySyncRegistry.getSharedSshIdentityApiAdapter().deleteItem(identityDBModel);
            }
        }
        /**
         * Telnet counterpart of deleteSharedSshIdentity, with the same order: ensure a plain link,
         * then delete the shared one.
         */
        public final void deleteSharedTelnetIdentity(long sharedTelnetConfigId) {
            SharedTelnetConfigIdentityDBModel identityDBModel = IdentitySyncRegistry.getSharedTelnetIdentityDBAdapter().
                    findItemBySharedTelnetConfigId(sharedTelnetConfigId);
            if (identityDBModel != null) {
                syncSharedTelnetIdentity(identityDBModel);

                IdentitySyncRegistry.getSharedTelnetIdentityApiAdapter().deleteItem(identityDBModel);
            }
        }
        /**
         * Gathers every shared SSH and Telnet link for the identity, the shared proxies using it,
         * and all groups and hosts not marked deleted. A group is marked shared when its SSH or
         * Telnet config matches a link, or when its SSH config's proxy is one of those proxies. A
         * host that matches marks its group instead. A group matching several items is updated
         * once per match.
         */
        public final void removeSharedIdentityLinks(long identityId) {
            List<SharedSshConfigIdentityDBModel> sshIdentities = IdentitySyncRegistry.getSharedSshIdentityDBAdapter().
                    listAllKindItemsByIdentityId(identityId);
            List<SharedTelnetConfigIdentityDBModel> telnetIdentities = IdentitySyncRegistry.getSharedTelnetIdentityDBAdapter().
                    listAllKindItemsByIdentityId(identityId);

            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = "%s==%s and %s==%s";

            Object[] args = new Object[] {
                    "identity_id", identityId,
                    "is_shared", 1
            };

            // For identityId 7 the filter reads "identity_id==7 and is_shared==1", selecting only
            // that identity's shared proxies.
            String query = String.format(format, Arrays.copyOf(args, args.length));

            Intrinsics.checkNotNullExpressionValue(query, "format(format, *args)");

            List<ProxyDBModel> proxyModelItems = IdentitySyncRegistry.getProxyDBAdapter().getItemList(query);
            List<GroupDBModel> groupList = IdentitySyncRegistry.getGroupDBAdapter().getItemListWhichNotDeleted();
            List<HostDBModel> hostDBModels = IdentitySyncRegistry.getHostsDBAdapter().getItemListWhichNotDeleted();
            // The manager is built with its default collaborators.
            GroupSharingManager groupSharingManager = new GroupSharingManager();

            for (GroupDBModel group : groupList) {
                for (SharedSshConfigIdentityDBModel sshIdentity : sshIdentities) {
                    if (group.getSshConfigId() == null) {
                        continue;
                    }

                    Long sshConfigId = group.getSshConfigId();
                    long identitySshConfigId = sshIdentity.getSshConfigId();

                    // Comparing a Long with a long unboxes the Long, so this is a value comparison
                    // rather than a reference comparison; the same holds in the loops below.
                    if (sshConfigId == null || sshConfigId != identitySshConfigId) {
                        continue;
                    }
                    Intrinsics.checkNotNull(group);
                    groupSharingManager.updateGroupSharing(group, true);
                }

                for (SharedTelnetConfigIdentityDBModel telnetIdentity : telnetIdentities) {
                    if (group.getTelnetConfigId() == null) {
                        continue;
                    }

                    Long telnetConfigId = group.getTelnetConfigId();
                    long identitySshTelnetId = telnetIdentity.getTelnetConfigId();

                    if (telnetConfigId == null || telnetConfigId != identitySshTelnetId) {
                        continue;
                    }
                    Intrinsics.checkNotNull(group);
                    groupSharingManager.updateGroupSharing(group, true);
                }

                for (ProxyDBModel proxyModelItem : proxyModelItems) {
                    if (group.getSshConfigId() == null) {
                        continue;
                    }
                    // The group's SSH config is fetched again for every proxy in this loop; the
                    // proxy check only applies to groups that have an SSH config.
                    SshRemoteConfigDBModel sshRemoteConfigDBModel = (SshRemoteConfigDBModel) App.getInstance().
                            getSshConfigDBAdapter().getItemByLocalId(group.getSshConfigId());
                    if (sshRemoteConfigDBModel.getProxyId() == null) {
                        continue;
                    }
                    Long sshProxyId = sshRemoteConfigDBModel.getProxyId();
                    // Proxies are matched by database id against the proxy id stored on the
                    // group's SSH config.
                    long proxyModelId = proxyModelItem.getIdInDatabase();

                    if (sshProxyId == null || sshProxyId != proxyModelId) {
                        continue;
                    }
                    Intrinsics.checkNotNull(group);
                    groupSharingManager.updateGroupSharing(group, true);
                }
            }

            for (HostDBModel host : hostDBModels) {
                for (SharedSshConfigIdentityDBModel sshIdentity : sshIdentities) {
                    if (host.getSshConfigId() == null) {
                        continue;
                    }

                    Long sshConfigId = host.getSshConfigId();
                    long identitySshConfigId = sshIdentity.getSshConfigId();

                    if (sshConfigId == null || sshConfigId != identitySshConfigId) {
                        continue;
                    }

                    // The host itself is not updated. Only its group is, and a host without a
                    // group id, or whose group lookup returns null, is skipped.
                    Long hostGroupId = host.getGroupId();
                    if (hostGroupId != null) {
                        GroupDBModel group = IdentitySyncRegistry.getGroupDBAdapter().getItemByLocalId(hostGroupId);

                        if (group != null) {
                            groupSharingManager.updateGroupSharing(group, true);
                        }
                    }
                }

                for (SharedTelnetConfigIdentityDBModel telnetIdentity : telnetIdentities) {
                    if (host.getTelnetConfigId() == null) {
                        continue;
                    }

                    Long telnetConfigId = host.getTelnetConfigId();
                    long identitySTelnetConfigId = telnetIdentity.getTelnetConfigId();

                    if (telnetConfigId == null || telnetConfigId != identitySTelnetConfigId) {
                        continue;
                    }

                    Long hostGroupId = host.getGroupId();
                    if (hostGroupId != null) {
                        GroupDBModel group = IdentitySyncRegistry.getGroupDBAdapter().getItemByLocalId(hostGroupId);

                        if (group != null) {
                            groupSharingManager.updateGroupSharing(group, true);
                        }
                    }
                }
            }
        }

        /**
         * Scans the shared Telnet links not marked deleted and returns the first whose Telnet
         * config id equals the argument, or null if none does.
         */
        public final SharedTelnetConfigIdentityDBModel findSharedTelnetIdentityByConfigId(long telnetConfigId) {
            List<SharedTelnetConfigIdentityDBModel> itemList = getSharedTelnetIdentityDBAdapter().
                    getItemListWhichNotDeleted();
            Intrinsics.checkNotNullExpressionValue(itemList, "getItemListWhichNotDeleted(...)");
            Iterator<SharedTelnetConfigIdentityDBModel> iterator = itemList.iterator();

            while (iterator.hasNext()) {
                SharedTelnetConfigIdentityDBModel next = iterator.next();
                SharedTelnetConfigIdentityDBModel model = next;

                if (model.getTelnetConfigId() == telnetConfigId) {
                    return model;
                }
            }

            return null;
        }

        /**
         * Posts a new plain SSH link only when no existing model was found; an existing link
         * leaves everything unchanged.
         */
        private final void postSshConfigIdentity(SshConfigIdentityDBModel identityDBModel,
                                                 long sshConfigId, long identityId) {
            if (identityDBModel == null) {
                SshConfigIdentityDBModel identityModel;

                identityModel = new SshConfigIdentityDBModel(sshConfigId, identityId);
                SshConfigIdentityApiAdapter adapter = IdentitySyncRegistry.getSshIdentityApiAdapter();
                adapter.postItem(identityModel);
            }
        }

        /**
         * Telnet counterpart: posts a new plain link only when the lookup found none.
         */
        private final void postTelnetConfigIdentity(TelnetConfigIdentityDBModel identityDBModel,
                                                    long telnetConfigId, long identityId) {
            if (identityDBModel == null) {
                TelnetConfigIdentityDBModel identityModel;

                identityModel = new TelnetConfigIdentityDBModel(telnetConfigId, identityId);
                TelnetConfigIdentityApiAdapter adapter = IdentitySyncRegistry.getTelnetIdentityApiAdapter();
                adapter.postItem(identityModel);
            }
        }

        /**
         * The private constructor is reached only through the marker constructor used to build the
         * static Companion field.
         */
        private Companion() {}
    }
}
