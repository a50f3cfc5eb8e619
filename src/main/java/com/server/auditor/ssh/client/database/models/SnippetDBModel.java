package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the snippet table: a titled shell script. */
public class SnippetDBModel extends SyncableModel {

    public static final String TITLE = "title";
    public static final String SCRIPT = "script";

    private String title;
    private String script;

    public SnippetDBModel(String title, String script) {
        this.title = title;
        this.script = script;
    }

    public SnippetDBModel(Cursor cursor) {
        super(cursor);
        title = getString(cursor, TITLE);
        script = getString(cursor, SCRIPT);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(TITLE, title);
        cv.put(SCRIPT, script);
    }

    public String getTitle() {
        return title;
    }

    public String getScript() {
        return script;
    }
}
