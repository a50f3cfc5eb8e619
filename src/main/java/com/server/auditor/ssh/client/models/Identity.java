package com.server.auditor.ssh.client.models;

import android.text.TextUtils;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;

/** An identity as the screens use it: a title, a username and how it signs in. */
public class Identity {

    /** What the identity signs in with. */
    public enum Type { NONE, PASSWORD, KEY, PASSWORD_AND_KEY }

    private final long id;
    private final String title;
    private final String username;
    private final Type type;
    private final boolean isShared;
    private final Long encryptedWith;

    public Identity(IdentityDBModel model) {
        id = model.getIdInDatabase();
        title = model.getLabel();
        username = model.getUsername();
        boolean hasPassword = !TextUtils.isEmpty(model.getPassword());
        boolean hasKey = model.getSshKeyId() != null;
        type = hasPassword && hasKey ? Type.PASSWORD_AND_KEY
                : hasKey ? Type.KEY : hasPassword ? Type.PASSWORD : Type.NONE;
        isShared = model.isShared();
        encryptedWith = model.getEncryptedWith();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public Type getType() {
        return type;
    }

    public boolean isShared() {
        return isShared;
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identity && ((Identity) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
