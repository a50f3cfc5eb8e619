/*
 * Parcelable so that a proxy can travel in a Bundle or an Intent. writeToParcel writes the type
 * name, host, port and identity, and the protected Parcel constructor reads them back in that same
 * order. Type, host and port are final; only the identity can be changed after creation.
 */
package com.server.auditor.ssh.client.models.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.models.Identity;

import ph.ProxyType;

/** A proxy as the proxy editor edits it: protocol, host, port and the identity it logs in with. */
public class Proxy implements Parcelable {

    private final ProxyType type;
    private final String host;
    private final int port;
    private Identity identity;

    public Proxy(ProxyType type, String host, int port, Identity identity) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.identity = identity;
    }

    public ProxyType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type travels as its enum name and is restored with valueOf. A null type therefore
        // cannot be written, and a renamed constant cannot be read back from a parcel written
        // earlier.
        dest.writeString(type.name());
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeParcelable(identity, flags);
    }

    /**
     * The reads must match the write order above; swapping two reads would assign values to the
     * wrong fields.
     */
    protected Proxy(Parcel in) {
        type = ProxyType.valueOf(in.readString());
        host = in.readString();
        port = in.readInt();
        identity = in.readParcelable(Identity.class.getClassLoader());
    }

    public static final Creator<Proxy> CREATOR = new Creator<Proxy>() {
        @Override
        public Proxy createFromParcel(Parcel in) {
            return new Proxy(in);
        }

        @Override
        public Proxy[] newArray(int size) {
            return new Proxy[size];
        }
    };
}
