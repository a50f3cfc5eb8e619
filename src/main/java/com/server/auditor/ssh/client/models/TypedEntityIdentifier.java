/*
 * Holds an immutable pair of a row id and a Class token, so the same id can be told apart by the
 * kind of item it names.
 */
package com.server.auditor.ssh.client.models;

/** A local row id together with the kind of item it names (identity, key, ...). */
public class TypedEntityIdentifier {

    private final long id;
    private final Class<?> type;

    public TypedEntityIdentifier(long id, Class<?> type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public Class<?> getType() {
        return type;
    }
}
