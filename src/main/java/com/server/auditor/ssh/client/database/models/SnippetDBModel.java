/*
 * Holds a snippet's title, script and optional package reference, converting them between a Cursor
 * row and ContentValues. SyncableModel reads and writes the shared sync columns; putColumns adds
 * the three snippet columns. The package is set only by the Cursor read or setPackageId.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the snippet table: a titled shell script, in a package or in none. */
public class SnippetDBModel extends SyncableModel {

    public static final String TITLE = "title";
    public static final String SCRIPT = "script";
    public static final String PACKAGE_ID = "package_id";

    private String title;
    private String script;
    private Long packageId;

    /**
     * Leaves packageId null, so a snippet built here is written with a NULL package until
     * setPackageId is called.
     */
    public SnippetDBModel(String title, String script) {
        this.title = title;
        this.script = script;
    }

    public SnippetDBModel(Cursor cursor) {
        super(cursor);
        title = getString(cursor, TITLE);
        script = getString(cursor, SCRIPT);
        packageId = getLongOrNull(cursor, PACKAGE_ID);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(TITLE, title);
        cv.put(SCRIPT, script);
        // A null packageId goes to the table as NULL, which is how "in no package" is stored.
        cv.put(PACKAGE_ID, packageId);
    }

    public String getTitle() {
        return title;
    }

    public String getScript() {
        return script;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }
}
