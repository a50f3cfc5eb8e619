/*
 * Carries an item's id and type between screens via Parcel. The parcel constructor reads the long,
 * then the string, the same order in which writeToParcel writes them.
 */
package com.server.auditor.ssh.client.vaults.conflicts;

import android.os.Parcel;
import android.os.Parcelable;

/** An item a vault action moves, as the conflict screens take it. */
public class SourceEntitiesArgData implements Parcelable {
    private final long id;
    private final String type;

    /**
     * type may be null; Parcel keeps a null string as null.
     */
    public SourceEntitiesArgData(long id, String type) {
        this.id = id;
        this.type = type;
    }

    protected SourceEntitiesArgData(Parcel in) {
        id = in.readLong();
        type = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order needs the same change in the parcel constructor.
        dest.writeLong(id);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling.
     */
    public static final Creator<SourceEntitiesArgData> CREATOR = new Creator<SourceEntitiesArgData>() {
        @Override
        public SourceEntitiesArgData createFromParcel(Parcel in) {
            return new SourceEntitiesArgData(in);
        }

        @Override
        public SourceEntitiesArgData[] newArray(int size) {
            return new SourceEntitiesArgData[size];
        }
    };
}
