/*
 * Holds one tag's label and converts it between a Cursor row and ContentValues, with SyncableModel
 * handling the sync columns.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the tags table. */
public class TagDBModel extends SyncableModel {

    public static final String LABEL = "label";

    private String label;

    public TagDBModel(String label) {
        this.label = label;
    }

    /**
     * The label reads as null when its column is NULL or absent.
     */
    public TagDBModel(Cursor cursor) {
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
