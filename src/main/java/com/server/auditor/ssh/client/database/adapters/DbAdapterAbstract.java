/*
 * Holds the shared read and write paths for one SQLite table; subclasses supply only the table
 * name and createItem, which builds a model from the current cursor row. Every read goes through
 * query, which orders rows by local id and closes the cursor. queryNotDeleted adds the status
 * filter, so the public methods differ in whether rows marked deleted show up. Writes go through
 * putItem, which updates by local id when it can and otherwise inserts, storing the new id back on
 * the model.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SyncableModel;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the rows of one table as models. */
public abstract class DbAdapterAbstract<T extends SyncableModel> {

    /**
     * Rows are soft-deleted by status, and this clause is what hides them; it is pasted into the
     * SQL text, not bound as an argument.
     */
    private static final String NOT_DELETED = SyncableModel.STATUS + " != " + SyncableModel.STATUS_DELETED;

    protected final SQLiteOpenHelper helper;
    protected final String table;

    protected DbAdapterAbstract(SQLiteOpenHelper helper, String table) {
        this.helper = helper;
        this.table = table;
    }

    /**
     * Called once per row with the cursor already positioned; it must not move the cursor, or the
     * loop in query would skip rows.
     */
    protected abstract T createItem(Cursor cursor);

    public T getItemByLocalId(long id) {
        // No status filter is applied here, so a row marked deleted is still found.
        List<T> items = query(SyncableModel.ID + " = ?", new String[]{String.valueOf(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    /** The row the server knows under this id; null for a null id. */
    public T getItemByRemoteId(Long remoteId) {
        if (remoteId == null) {
            return null;
        }
        List<T> items = query(SyncableModel.ID_ON_SERVER + " = ?", new String[]{String.valueOf(remoteId)});
        return items.isEmpty() ? null : items.get(0);
    }

    /** Rows matching a where clause, deleted ones included. */
    public List<T> getItemList(String where) {
        return query(where, null);
    }

    public List<T> getItemListWhichNotDeleted() {
        return query(NOT_DELETED, null);
    }

    public int getItemsCountWhichNotDeleted() {
        // COUNT(*) always returns exactly one row, so moveToFirst cannot miss; try-with-resources
        // closes the cursor.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + table + " WHERE " + NOT_DELETED, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Inserts a new row, or rewrites the row the item already has; returns the row id. */
    public long putItem(T item) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // An update that touches zero rows, as for an id whose row is gone, falls through to
        // insert; an item with id 0 goes straight to insert.
        if (item.getIdInDatabase() > 0 && editByLocalId(item.getIdInDatabase(), item.toContentValues()) > 0) {
            return item.getIdInDatabase();
        }
        // insertOrThrow raises SQLException instead of returning -1, so the id stored on the item
        // is always a real row id.
        long id = db.insertOrThrow(table, null, item.toContentValues());
        item.setIdInDatabase(id);
        return id;
    }

    public int editByLocalId(long id, ContentValues values) {
        return helper.getWritableDatabase().update(table, values,
                SyncableModel.ID + " = ?", new String[]{String.valueOf(id)});
    }

    public int deleteItemByLocalId(long id) {
        return helper.getWritableDatabase().delete(table, SyncableModel.ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    protected List<T> query(String selection, String[] selectionArgs) {
        List<T> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, selection, selectionArgs,
                null, null, SyncableModel.ID)) {
            while (cursor.moveToNext()) {
                items.add(createItem(cursor));
            }
        }
        return items;
    }

    protected List<T> queryNotDeleted(String selection, String[] selectionArgs) {
        // The parentheses keep an OR in the caller's clause inside the filter: "a = 1 OR b = 2"
        // becomes "(a = 1 OR b = 2) AND" the status check.
        return query("(" + selection + ") AND " + NOT_DELETED, selectionArgs);
    }
}
