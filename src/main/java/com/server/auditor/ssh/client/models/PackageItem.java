/*
 * Keeps just the database id and label of a snippet package, read once from its row at
 * construction.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

/** A snippet package as a list shows it. */
public class PackageItem {

    private final long id;
    private final String title;

    public PackageItem(SnippetPackageDBModel model) {
        id = model.getIdInDatabase();
        title = model.getLabel();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
