/*
 * Hands out one shared instance per class of database adapter, sync API adapter and repository,
 * each built lazily on first request over a single SQLiteOpenHelper. Every cached getter goes
 * through part, which first calls getDbHelper. When the application Context is no longer the one
 * the helper was built with, getDbHelper empties the cache and makes a new DbHelper, so later
 * getters rebuild their objects over the new database. Repositories and API adapters are built
 * from other getters, so asking for HostRepository also creates the host, group, SSH config,
 * identity, key and snippet adapters it needs. reset closes the database and empties the cache,
 * while clearVault deletes rows but keeps every cached object; a few getters skip the cache and
 * return a new object on each call.
 */
package core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.PromoState;
import com.server.auditor.ssh.client.app.TermiusStorage;
import app.sync.keys.SyncKeyClient;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PortForwardingRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshRemoteConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

import java.util.List;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.SynchronizationManager;
import com.server.auditor.ssh.client.synchronization.api.adapters.GroupApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.HostsApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.ProxyApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import repository.ConnectionRepository;
import com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter;

import repository.HostEditor;

import repository.HostManager;
import repository.HostRepository;
import repository.SftpRepository;
import repository.IdentityRepository;
import storage.KeyValueStorage;

/**
 * The data service locator: hands out the database adapters and repositories, each made once on
 * first use over the one database of the process. Reached as {@code App.getInstance()} from Java
 * and {@code App.instance} from Kotlin.
 */
public final class App {

    /**
     * Created eagerly when the class loads, and getInstance returns this same object, so Java and
     * Kotlin callers share one cache and one database helper.
     */
    public static final App instance = new App();

    /**
     * Keyed by the requested class, so there is at most one cached object per class at a time.
     * Every entry belongs to the current dbHelper, and the map is emptied whenever that helper is
     * replaced or reset runs.
     */
    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<>();
    /**
     * Both fields are volatile, so a thread taking the unlocked first check in getDbHelper sees
     * values another thread wrote under the lock.
     */
    private volatile SQLiteOpenHelper dbHelper;
    /**
     * The Context dbHelper was built with. It is compared by reference, not equals, so any new
     * application object counts as a change.
     */
    private volatile Context dbContext;

    private App() {
    }

    /**
     * Returns the same eager instance that Kotlin reaches through the field.
     */
    public static App getInstance() {
        return instance;
    }

    /** The app's settings. */
    public static TermiusStorage getSettings() {
        // These static pass-throughs sit outside the parts cache, so reset and a context change
        // have no effect on what they return.
        return TermiusStorage.getInstance();
    }

    /** The store of account and key material. */
    public static KeyValueStorage getSecureStorage() {
        return TermiusStorage.getInstance().getKeyValueStorage();
    }

    /** The client of the vendor's servers. */
    public static RetrofitHelper getApiClient() {
        return RetrofitHelper.INSTANCE;
    }

    /**
     * The database of the running application. A new application object (as each Robolectric
     * test makes) gets its own database and parts.
     */
    private SQLiteOpenHelper getDbHelper() {
        Context context = TermiusApplication.getContext();
        // The first check runs without the lock so the common path stays cheap. The second check
        // repeats it under the lock, so two threads that both see a change make only one helper.
        if (dbHelper == null || dbContext != context) {
            synchronized (this) {
                if (dbHelper == null || dbContext != context) {
                    // The cache is emptied before the new helper is stored, so later part calls
                    // build fresh objects rather than handing out ones made over the previous
                    // helper.
                    parts.clear();
                    dbHelper = new DbHelper(context);
                    dbContext = context;
                }
            }
        }
        return dbHelper;
    }

    /**
     * Returns the cached object for type, or builds it with factory on a miss. The helper is
     * fetched first, so a context change empties the map before the lookup. The factory runs
     * outside any map lock, which lets it call other getters. Two threads that miss at the same
     * time may both build an object; putIfAbsent keeps whichever is stored first and returns it to
     * both, and the other copy is dropped.
     */
    @SuppressWarnings("unchecked")
    private <T> T part(Class<T> type, Function<SQLiteOpenHelper, T> factory) {
        // Not computeIfAbsent: a repository's factory asks for adapters, which would nest updates.
        SQLiteOpenHelper helper = getDbHelper();
        Object existing = parts.get(type);
        if (existing == null) {
            T created = factory.apply(helper);
            // A non-null result means another thread stored an object first, and that stored
            // object is the one returned.
            existing = parts.putIfAbsent(type, created);
            if (existing == null) {
                existing = created;
            }
        }
        // The unchecked cast holds as long as every getter pairs a class with a factory that
        // produces that class.
        return (T) existing;
    }

    /**
     * Like every getter that goes through part, this returns the same adapter on each call until
     * the database changes or reset runs.
     */
    public GroupDBAdapter getGroupDBAdapter() {
        return part(GroupDBAdapter.class, GroupDBAdapter::new);
    }

    /** Groups, under the name the sharing code uses. */
    public GroupDBAdapter getGroupDbRepository() {
        return getGroupDBAdapter();
    }

    public HostsDBAdapter getHostDBAdapter() {
        return part(HostsDBAdapter.class, HostsDBAdapter::new);
    }

    public SshRemoteConfigDBAdapter getSshConfigDBAdapter() {
        return part(SshRemoteConfigDBAdapter.class, SshRemoteConfigDBAdapter::new);
    }

    public TelnetConfigDBAdapter getTelnetConfigDBAdapter() {
        return part(TelnetConfigDBAdapter.class, TelnetConfigDBAdapter::new);
    }

    public IdentityDBAdapter getIdentityDBAdapter() {
        return part(IdentityDBAdapter.class, IdentityDBAdapter::new);
    }

    public SshKeyDBAdapter getSshKeyDBAdapter() {
        return part(SshKeyDBAdapter.class, SshKeyDBAdapter::new);
    }

    public SshCertificateDBAdapter getSshCertificateDBAdapter() {
        return part(SshCertificateDBAdapter.class, SshCertificateDBAdapter::new);
    }

    /** Keys, under the name the key picker uses. */
    public SshKeyDBAdapter getSshKeyRepository() {
        return getSshKeyDBAdapter();
    }

    /** Certificates, under the name the SSH options use. */
    public SshCertificateDBAdapter getCertificateRepository() {
        return getSshCertificateDBAdapter();
    }

    public ProxyDBAdapter getProxyDBAdapter() {
        return part(ProxyDBAdapter.class, ProxyDBAdapter::new);
    }

    public SnippetDBAdapter getSnippetsDbAdapter() {
        return part(SnippetDBAdapter.class, SnippetDBAdapter::new);
    }

    public SnippetPackageDBAdapter getSnippetPackageDBAdapter() {
        return part(SnippetPackageDBAdapter.class, SnippetPackageDBAdapter::new);
    }

    public TagDBAdapter getTagDBAdapter() {
        return part(TagDBAdapter.class, TagDBAdapter::new);
    }

    public TagHostDBAdapter getTagHostDBAdapter() {
        return part(TagHostDBAdapter.class, TagHostDBAdapter::new);
    }

    public KnownHostsDBAdapter getKnownHostsDBAdapter() {
        return part(KnownHostsDBAdapter.class, KnownHostsDBAdapter::new);
    }

    /** The known hosts as known_hosts lines for the SSH client: "[host]:port key". */
    public String[] getKnownHosts() {
        // Takes only the rows the adapter lists as not deleted, in the order the adapter returns
        // them. Each line is the stored hostname, one space, then the stored public key; for
        // example, hostname "a" with key "k" gives "a k". An empty list gives an empty array.
        List<KnownHostsDBModel> items = getKnownHostsDBAdapter().getItemListWhichNotDeleted();
        String[] lines = new String[items.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = items.get(i).getHostname() + " " + items.get(i).getPublicKey();
        }
        return lines;
    }

    public SshConfigIdentityDBAdapter getSshConfigIdentityDBAdapter() {
        return part(SshConfigIdentityDBAdapter.class, SshConfigIdentityDBAdapter::new);
    }

    public TelnetConfigIdentityDBAdapter getTelnetConfigIdentityDBAdapter() {
        return part(TelnetConfigIdentityDBAdapter.class, TelnetConfigIdentityDBAdapter::new);
    }

    public SharedSshConfigIdentityDBAdapter getSharedSshConfigIdentityDBAdapter() {
        return part(SharedSshConfigIdentityDBAdapter.class, SharedSshConfigIdentityDBAdapter::new);
    }

    public SharedTelnetConfigIdentityDBAdapter getSharedTelnetConfigIdentityDBAdapter() {
        return part(SharedTelnetConfigIdentityDBAdapter.class, SharedTelnetConfigIdentityDBAdapter::new);
    }

    /** Empties every table of the local vault, as when the account signs out. */
    public void clearVault() {
        // getWritableDatabase lets DbHelper create or upgrade the schema first if that has not
        // happened yet.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        List<String> tables = new ArrayList<>();
        // Lists every table except android_metadata, where Android keeps the database locale, and
        // sqlite_sequence, where SQLite keeps AUTOINCREMENT counters. Because the counters are
        // left in place, ids given out after clearing continue past the old ones.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            // All names are read and the cursor is closed before any delete runs, so no write
            // happens while the query is still being read.
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : tables) {
            // A null where clause deletes every row while keeping the table and its schema. The
            // deletes run one at a time with no enclosing transaction, so an exception partway
            // leaves the earlier tables already empty. The cached parts stay in place and keep
            // using this same database.
            db.delete(table, null, null);
        }
    }

    /** The sync engine: keeps the local vault in step with the sync server. */
    public SyncServiceHelper getSyncServiceHelper() {
        return part(SyncServiceHelper.class, SyncServiceHelper::new);
    }

    /** Hosts as domain models, with their groups. */
    public PortForwardingRulesDBAdapter getPortForwardingRulesDBAdapter() {
        // Returns the port-forwarding rules adapter, built over the shared helper in the same way
        // as the other table adapters.
        return part(PortForwardingRulesDBAdapter.class, PortForwardingRulesDBAdapter::new);
    }

    public HostRepository getHostRepository() {
        // The factory ignores helper and builds the repository from seven cached adapters. Each
        // adapter comes through its own part call, so any adapter not yet made is created here
        // first.
        return part(HostRepository.class, helper -> new HostRepository(getHostDBAdapter(), getGroupDBAdapter(),
                getSshConfigDBAdapter(), getSshConfigIdentityDBAdapter(), getIdentityDBAdapter(), getSshKeyDBAdapter(),
                getSnippetsDbAdapter()));
    }

    /** Jump-host chains of SSH configs. */
    public ChainHostsDBAdapter getChainHostsDBAdapter() {
        // The adapter takes both the raw helper and the host repository, so creating it can also
        // create that repository and its seven adapters.
        return part(ChainHostsDBAdapter.class, helper -> new ChainHostsDBAdapter(helper, getHostRepository()));
    }

    /** Identities with their keys. */
    public IdentityRepository getIdentityRepository() {
        // The repository is built from the same cached identity and key adapters that their own
        // getters return.
        return part(IdentityRepository.class, helper -> new IdentityRepository(getIdentityDBAdapter(), getSshKeyDBAdapter()));
    }

    /** The same repository, under the name the sharing and selection code uses. */
    public HostRepository getHostDBRepository() {
        return getHostRepository();
    }

    /** Hosts an SFTP pane can open. */
    public SftpRepository getSftpRepository() {
        // The repository shares the cached host adapter and host repository, so it sees the same
        // objects as other callers of those getters.
        return part(SftpRepository.class, helper -> new SftpRepository(getHostDBAdapter(), getHostRepository()));
    }

    /** The connections opened from this device. */
    public ConnectionRepository getConnectionRepository() {
        // This object is built without the helper, yet it is still cached here and dropped, like
        // the others, on reset or a context change.
        return part(ConnectionRepository.class, helper -> new ConnectionRepository());
    }

    public MultiKeyDBAdapter getMultiKeyDBAdapter() {
        return part(MultiKeyDBAdapter.class, helper -> new MultiKeyDBAdapter());
    }

    public IdentityApiAdapter getIdentityApiAdapter() {
        // Each API adapter wraps the same cached database adapter that the matching getter
        // returns, not a private copy.
        return part(IdentityApiAdapter.class, helper -> new IdentityApiAdapter(getIdentityDBAdapter()));
    }

    public SshConfigIdentityApiAdapter getSshConfigIdentityApiAdapter() {
        return part(SshConfigIdentityApiAdapter.class, helper -> new SshConfigIdentityApiAdapter(getSshConfigIdentityDBAdapter()));
    }

    public TelnetConfigIdentityApiAdapter getTelnetConfigIdentityApiAdapter() {
        return part(TelnetConfigIdentityApiAdapter.class, helper -> new TelnetConfigIdentityApiAdapter(getTelnetConfigIdentityDBAdapter()));
    }

    public SharedSshConfigIdentityApiAdapter getSharedSshConfigIdentityApiAdapter() {
        return part(SharedSshConfigIdentityApiAdapter.class,
                helper -> new SharedSshConfigIdentityApiAdapter(getSharedSshConfigIdentityDBAdapter()));
    }

    public SharedTelnetConfigIdentityApiAdapter getSharedTelnetConfigIdentityApiAdapter() {
        return part(SharedTelnetConfigIdentityApiAdapter.class,
                helper -> new SharedTelnetConfigIdentityApiAdapter(getSharedTelnetConfigIdentityDBAdapter()));
    }

    /** Writes keys and marks them for the next sync. */
    public SshKeyApiAdapter getSshKeyApiAdapter() {
        return part(SshKeyApiAdapter.class, helper -> new SshKeyApiAdapter(getSshKeyDBAdapter()));
    }

    /** Saves host changes, then asks the sync helper for a sync. */
    public HostEditor getHostEditor(SyncServiceHelper syncServiceHelper) {
        // Not cached: each call makes a new editor bound to the sync helper that was passed in.
        return new HostEditor(syncServiceHelper);
    }

    /** Writes certificates and marks them for the next sync. */
    public SnippetApiAdapter getSnippetApiAdapter() {
        // Wraps the cached snippet adapter.
        return part(SnippetApiAdapter.class, helper -> new SnippetApiAdapter(getSnippetsDbAdapter()));
    }

    public SshCertificateApiAdapter getSshCertificateApiAdapter() {
        return part(SshCertificateApiAdapter.class, helper -> new SshCertificateApiAdapter(getSshCertificateDBAdapter()));
    }

    /** Host edits that end in a sync. */
    public HostManager getHostManager(SyncServiceHelper syncServiceHelper) {
        // Not cached: each call makes a new manager bound to the sync helper that was passed in.
        return new HostManager(syncServiceHelper);
    }

    public GroupApiAdapter getGroupApiAdapter() {
        return part(GroupApiAdapter.class, helper -> new GroupApiAdapter(getGroupDBAdapter()));
    }

    public HostsApiAdapter getHostsApiAdapter() {
        return part(HostsApiAdapter.class, helper -> new HostsApiAdapter(getHostDBAdapter()));
    }

    public SshConfigApiAdapter getSshConfigApiAdapter() {
        return part(SshConfigApiAdapter.class, helper -> new SshConfigApiAdapter(getSshConfigDBAdapter()));
    }

    public TelnetConfigApiAdapter getTelnetConfigApiAdapter() {
        return part(TelnetConfigApiAdapter.class, helper -> new TelnetConfigApiAdapter(getTelnetConfigDBAdapter()));
    }

    public ProxyApiAdapter getProxyApiAdapter() {
        return part(ProxyApiAdapter.class, helper -> new ProxyApiAdapter(getProxyDBAdapter()));
    }

    /** Reloads the whole vault, from the server or from this device. */
    public SynchronizationManager getSynchronizationManager() {
        // The manager receives both the raw helper and the cached sync helper, so both run over
        // the same database as the other parts.
        return part(SynchronizationManager.class, helper -> new SynchronizationManager(helper, getSyncServiceHelper()));
    }

    /** Forgets the database and everything made over it; the next use opens a new one. */
    public synchronized void reset() {
        // This method is synchronized on the same monitor as the locked block in getDbHelper, so a
        // new helper cannot be built halfway through a reset.
        if (dbHelper != null) {
            dbHelper.close();
        }
        // dbContext is left as it is; the null helper alone is enough to make the next getDbHelper
        // build a new DbHelper and empty the cache again.
        dbHelper = null;
        // Objects that callers took before the reset are not replaced in their hands; only later
        // getter calls receive new ones.
        parts.clear();
    }

    public PromoState getPromoState() {
        // Not cached: each call wraps the insensitive key-value repository in a new PromoState.
        return new PromoState(TermiusStorage.getInstance().getInsensitiveKeyValueRepository());
    }

    /** The sync server's key calls. */
    public SyncKeyClient getSyncRepository() {
        // Not cached: each call returns a new client.
        return new SyncKeyClient();
    }

    /** The host rows, under the name the terminal code reads and updates them by. */
    public HostsDBAdapter getDbAdapter() {
        return getHostDBAdapter();
    }
}
