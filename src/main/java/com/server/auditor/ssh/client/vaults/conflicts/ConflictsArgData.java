/*
 * Carries one conflict's entity type, id and port-forwarding flag between screens via Parcel. The
 * parcel constructor must read fields in the same order writeToParcel writes them: string, long,
 * int.
 */
package com.server.auditor.ssh.client.vaults.conflicts;

import android.os.Parcel;
import android.os.Parcelable;

/** One conflict a vault action ran into, as the conflict screens take it. */
public class ConflictsArgData implements Parcelable {
    private final String entityType;
    private final long entityId;
    private final boolean portForwarding;

    /**
     * entityType may be null; Parcel writes and reads null strings.
     */
    public ConflictsArgData(String entityType, long entityId, boolean portForwarding) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.portForwarding = portForwarding;
    }

    protected ConflictsArgData(Parcel in) {
        entityType = in.readString();
        entityId = in.readLong();
        // Any non-zero int reads as true, matching the 1 or 0 that writeToParcel writes.
        portForwarding = in.readInt() != 0;
    }

    /** A conflict of a port-forwarding rule. */
    public boolean isPortForwarding() {
        return portForwarding;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entityType);
        dest.writeLong(entityId);
        dest.writeInt(portForwarding ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances.
     */
    public static final Creator<ConflictsArgData> CREATOR = new Creator<ConflictsArgData>() {
        @Override
        public ConflictsArgData createFromParcel(Parcel in) {
            return new ConflictsArgData(in);
        }

        @Override
        public ConflictsArgData[] newArray(int size) {
            return new ConflictsArgData[size];
        }
    };
}
