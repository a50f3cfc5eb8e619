/*
 * Copies a snippet row's values at construction, with a script that can be replaced later and an
 * execute flag that starts true. The copy constructor and the Parcel form carry every field, so an
 * edited copy can be sent on without touching the original.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/** A snippet as the terminal runs it: title, script and whether it is executed or only typed. */
public class SnippetItem implements Parcelable {

    private final long id;
    private final long remoteId;
    private final String title;
    private String script;
    private final boolean isShared;
    private final Long packageId;
    /**
     * Not read from the database row: a new item always starts as executed, and only the copy and
     * parcel constructors carry another value.
     */
    private boolean execute = true;

    public SnippetItem(SnippetDBModel snippetDBModel) {
        id = snippetDBModel.getIdInDatabase();
        remoteId = snippetDBModel.getIdOnServer();
        title = snippetDBModel.getTitle();
        script = snippetDBModel.getScript();
        isShared = snippetDBModel.isShared();
        packageId = snippetDBModel.getPackageId();
    }

    /**
     * Every field is a primitive, a String or a Long, so setScript and setExecute on the copy
     * leave the original unchanged.
     */
    public SnippetItem(SnippetItem other) {
        id = other.id;
        remoteId = other.remoteId;
        title = other.title;
        script = other.script;
        isShared = other.isShared;
        packageId = other.packageId;
        execute = other.execute;
    }

    /** The script as the variables interactor reads it ({{name}} marks a variable). */
    public String getScriptStructure() {
        // Returns the same field as getScript, so a setScript call changes both.
        return script;
    }

    /** The package the snippet sits in; null for none. */
    public Long getPackageId() {
        return packageId;
    }

    public long getId() {
        return id;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public String getTitle() {
        return title;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public boolean isShared() {
        return isShared;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel order is id, remote id, title, script, shared, execute, then packageId through
     * writeValue so a null package survives. The reading constructor follows the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(remoteId);
        dest.writeString(title);
        dest.writeString(script);
        dest.writeInt(isShared ? 1 : 0);
        dest.writeInt(execute ? 1 : 0);
        dest.writeValue(packageId);
    }

    protected SnippetItem(Parcel in) {
        id = in.readLong();
        remoteId = in.readLong();
        title = in.readString();
        script = in.readString();
        isShared = in.readInt() != 0;
        execute = in.readInt() != 0;
        packageId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<SnippetItem> CREATOR = new Creator<SnippetItem>() {
        @Override
        public SnippetItem createFromParcel(Parcel in) {
            return new SnippetItem(in);
        }

        @Override
        public SnippetItem[] newArray(int size) {
            return new SnippetItem[size];
        }
    };
}
