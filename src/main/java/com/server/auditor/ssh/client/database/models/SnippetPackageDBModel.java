/*
 * Holds a package's label and converts it between a Cursor row and ContentValues, with the sync
 * columns handled by SyncableModel.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the snippet-package table: a labelled folder of snippets. */
public class SnippetPackageDBModel extends SyncableModel {

    public static final String LABEL = "label";

    private String label;

    public SnippetPackageDBModel(String label) {
        this.label = label;
    }

    /**
     * The label reads as null if the column is NULL or absent.
     */
    public SnippetPackageDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, LABEL);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(LABEL, label);
    }

    public String getLabel() {
        return label;
    }
}
