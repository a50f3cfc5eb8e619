/*
 * Owns the app's SQLite file, with one table list driving both first-time creation and upgrades. A
 * fresh database gets every table in TABLES. An upgrade first reruns that creation and adds any
 * column a table lacks, so every table matches TABLES. It then runs the row steps for each version
 * the old file is below, lowest first. Version 8 has no row step, so its changes arrive only
 * through the creation and column pass.
 */
package com.server.auditor.ssh.client.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sync.identity.DbMigrations;

/**
 * The app's SQLite database: hosts, groups, configs, identities, keys, snippets, tags, known hosts
 * and history. Upgrades from older layouts run the data migrations of {@link DbMigrations}.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "storage.db";

    /** 2: hosts re-laid with local config keys; 3: recent connection date; 4: no zero key ids;
     * 5: host OS model; 6: cleaned SSH config defaults; 7: colour scheme names; 8: snippet packages. */
    public static final int DATABASE_VERSION = 8;

    public static final String TABLE_HOSTS = "hosts";
    public static final String TABLE_GROUP = "group_t";
    public static final String TABLE_SSH_CONFIG = "ssh_config";
    public static final String TABLE_TELNET_CONFIG = "telnet_config";
    public static final String TABLE_IDENTITY = "identity";
    public static final String TABLE_SSH_KEY = "ssh_key";
    public static final String TABLE_SSH_CERTIFICATE = "ssh_certificate";
    public static final String TABLE_SSH_CONFIG_IDENTITY = "ssh_config_identity";
    public static final String TABLE_TELNET_CONFIG_IDENTITY = "telnet_config_identity";
    public static final String TABLE_SHARED_SSH_CONFIG_IDENTITY = "shared_ssh_config_identity";
    public static final String TABLE_SHARED_TELNET_CONFIG_IDENTITY = "shared_telnet_config_identity";
    public static final String TABLE_PROXY = "proxy";
    public static final String TABLE_SNIPPET = "snippet";
    public static final String TABLE_SNIPPET_HOST = "snippet_host";
    public static final String TABLE_SNIPPET_PACKAGE = "snippet_package";
    public static final String TABLE_TAGS = "tags";
    public static final String TABLE_TAG_HOST = "tag_host";
    public static final String TABLE_KNOWN_HOSTS = "known_hosts";
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_CHAIN_HOSTS = "chain_hosts";
    public static final String TABLE_PORT_FORWARDING_RULES = "pf_rules";

    /** Columns every synced table holds. */
    private static final String SYNCED = "_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER DEFAULT 0, "
            + "updated_at TEXT, status INTEGER DEFAULT 0, is_shared INTEGER DEFAULT 0, encrypted_with INTEGER, ";

    /**
     * Each row holds a table name and its column definitions. onUpgrade splits the definitions on
     * commas and each piece on its first space, so every column must read as a name then a type,
     * with no comma inside the type. Example: "use_counter INTEGER DEFAULT 0" gives the name
     * use_counter and the type "INTEGER DEFAULT 0". The hosts row must stay first, because the
     * version 2 step rebuilds hosts from TABLES[0].
     */
    private static final String[][] TABLES = {
            {TABLE_HOSTS, SYNCED + "label TEXT, address TEXT, ssh_config_id INTEGER, telnet_config_id INTEGER, "
                    + "group_id INTEGER, credentials_mode TEXT, os_name TEXT, os_model_type TEXT, "
                    + "recent_connection_date TEXT, interaction_date TEXT, use_counter INTEGER DEFAULT 0"},
            {TABLE_GROUP, SYNCED + "label TEXT, parent_group_id INTEGER, ssh_config_id INTEGER, "
                    + "telnet_config_id INTEGER, credentials_mode TEXT"},
            {TABLE_SSH_CONFIG, SYNCED + "port INTEGER, font_size INTEGER, color_schema TEXT, charset TEXT, "
                    + "identity_id INTEGER, start_up_snippet_id INTEGER, proxy_id INTEGER, use_mosh INTEGER DEFAULT 0"},
            {TABLE_TELNET_CONFIG, SYNCED + "port INTEGER, font_size INTEGER, color_schema TEXT, charset TEXT"},
            {TABLE_IDENTITY, SYNCED + "label TEXT, username TEXT, password TEXT, ssh_key_id INTEGER, "
                    + "is_visible INTEGER DEFAULT 1"},
            {TABLE_SSH_KEY, SYNCED + "label TEXT, passphrase TEXT, private_key TEXT, public_key TEXT, "
                    + "key_type TEXT, biometric_alias TEXT, created_at TEXT"},
            {TABLE_SSH_CERTIFICATE, SYNCED + "material TEXT, ssh_key_id INTEGER"},
            {TABLE_SSH_CONFIG_IDENTITY, SYNCED + "ssh_config_id INTEGER, identity_id INTEGER"},
            {TABLE_TELNET_CONFIG_IDENTITY, SYNCED + "telnet_config_id INTEGER, identity_id INTEGER"},
            {TABLE_SHARED_SSH_CONFIG_IDENTITY, SYNCED + "ssh_config_id INTEGER, identity_id INTEGER"},
            {TABLE_SHARED_TELNET_CONFIG_IDENTITY, SYNCED + "telnet_config_id INTEGER, identity_id INTEGER"},
            {TABLE_PROXY, SYNCED + "type TEXT, host TEXT, port INTEGER, identity_id INTEGER"},
            {TABLE_SNIPPET, SYNCED + "title TEXT, script TEXT, package_id INTEGER"},
            {TABLE_SNIPPET_PACKAGE, SYNCED + "label TEXT"},
            {TABLE_SNIPPET_HOST, SYNCED + "snippet_id INTEGER, host_id INTEGER"},
            {TABLE_TAGS, SYNCED + "label TEXT"},
            {TABLE_TAG_HOST, SYNCED + "tag_id INTEGER, host_id INTEGER"},
            {TABLE_KNOWN_HOSTS, SYNCED + "hostname TEXT, public_key TEXT"},
            {TABLE_CHAIN_HOSTS, SYNCED + "ssh_config_id INTEGER, host_ids TEXT"},
            {TABLE_PORT_FORWARDING_RULES, SYNCED + "type INTEGER, label TEXT, host_id INTEGER, local_port INTEGER, "
                    + "bind_address TEXT, hostname TEXT, remote_port INTEGER"},
            {TABLE_HISTORY, "_id INTEGER PRIMARY KEY AUTOINCREMENT, created_at TEXT, command TEXT"},
    };

    /**
     * The application context, which only the version 7 step uses.
     */
    private final Context context;

    public DbHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    /**
     * Lets a caller open a database under another file name, with the same version and layout.
     */
    public DbHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        // Keeping the application context means the helper holds no reference to the shorter-lived
        // context a caller may pass in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            // IF NOT EXISTS lets onUpgrade rerun this on a file that already has some of these
            // tables; existing tables keep their rows and columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (" + table[1] + ")");
        }
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction and records the new version only if it
     * returns without throwing, so a failing step leaves the file at its old version. Example:
     * from version 4, the steps for below 5, 6 and 7 run, in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables an older layout lacked are created as they are now, and older tables get the
        // columns they lack; the steps below then bring the rows of the older tables over.
        onCreate(db);
        for (String[] table : TABLES) {
            // The first piece of the synced columns comes out as the name _id with a PRIMARY KEY
            // type, and addColumnIfMissing skips it.
            for (String column : table[1].split(",\\s*")) {
                String[] nameAndType = column.split(" ", 2);
                addColumnIfMissing(db, table[0], nameAndType[0], nameAndType[1]);
            }
        }
        if (oldVersion < 2) {
            // The rename keeps the old rows under another name and frees "hosts", so the current
            // layout can be created without IF NOT EXISTS.
            db.execSQL("ALTER TABLE " + TABLE_HOSTS + " RENAME TO hosts_old");
            db.execSQL("CREATE TABLE " + TABLES[0][0] + " (" + TABLES[0][1] + ")");
            // Rows are read in _id order, and the cursor is closed before the old table is
            // dropped.
            try (Cursor cursor = db.query("hosts_old", null, null, null, null, null, "_id")) {
                DbMigrations.migrateHostForLocalConfig(cursor, db);
            }
            db.execSQL("DROP TABLE hosts_old");
        }
        if (oldVersion < 3) {
            DbMigrations.migrateHostsRecentConnectionTime(db);
        }
        if (oldVersion < 4) {
            try (Cursor cursor = db.query(TABLE_IDENTITY, null, null, null, null, null, "_id")) {
                DbMigrations.migrateIdentitiesRemoveZeroSshKeyId(cursor, db);
            }
        }
        if (oldVersion < 5) {
            try (Cursor cursor = db.query(TABLE_HOSTS, null, null, null, null, null, "_id")) {
                DbMigrations.migrateHostOsModel(cursor, db);
            }
        }
        if (oldVersion < 6) {
            // The copies get new row ids above the old ones; the old rows go once every host and
            // group points at its copy.
            addColumnIfMissing(db, TABLE_SSH_CONFIG, "ssh_identity_id", "INTEGER");
            long lastOldId;
            // IFNULL turns an empty table into 0, so the range below then selects and deletes
            // nothing. Example: with rows 1 to 40, only those 40 are read, and the delete removes
            // them but not the copies numbered 41 and up.
            try (Cursor max = db.rawQuery("SELECT IFNULL(MAX(_id), 0) FROM " + TABLE_SSH_CONFIG, null)) {
                max.moveToFirst();
                lastOldId = max.getLong(0);
            }
            try (Cursor cursor = db.query(TABLE_SSH_CONFIG, null, "_id <= ?",
                    new String[]{String.valueOf(lastOldId)}, null, null, "_id")) {
                DbMigrations.migrateSshConfigImproveDefaults(cursor, db);
            }
            db.delete(TABLE_SSH_CONFIG, "_id <= ?", new String[]{String.valueOf(lastOldId)});
        }
        if (oldVersion < 7) {
            try (Cursor cursor = db.query(TABLE_SSH_CONFIG, null, null, null, null, null, "_id")) {
                DbMigrations.migrateColorSchemeToLowerCase2(cursor, db, context);
            }
        }
    }

    private static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        // SQLite's ADD COLUMN cannot add a PRIMARY KEY column, and every table here already has
        // _id, so such definitions are passed over.
        if (type.contains("PRIMARY KEY")) {
            return;
        }
        // LIMIT 0 returns no rows but still names every column, and getColumnIndex gives -1 for a
        // column that is missing.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            if (cursor.getColumnIndex(column) >= 0) {
                return;
            }
        }
        // The type text is appended as it stands, so a default such as DEFAULT 0 is what existing
        // rows read for the new column.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }
}
