/*
 * Closed set of tunnelling-tool choices for the survey, each a singleton that can be passed
 * through a Parcel. The private base constructor allows only the nested classes to extend it.
 * Writing stores one int and reading consumes that int and returns the existing INSTANCE, so
 * unparcelling yields the same object and reference comparison against INSTANCE still holds.
 */
package com.server.auditor.ssh.client.contracts;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class IntroductoryOfferSurveyTunnellingTools implements Parcelable {
    public static final int $stable = 0;

    /**
     * Private, so the three nested classes are the only subclasses and code that switches over
     * them covers every case.
     */
    private IntroductoryOfferSurveyTunnellingTools() {
    }

    /**
     * Singleton option; INSTANCE is the only object created, as the constructor is private and the
     * creator never builds a new one.
     */
    public static final class AgentForwarding extends IntroductoryOfferSurveyTunnellingTools {
        public static final int $stable;

        public static final AgentForwarding INSTANCE = new AgentForwarding();

        public static final Parcelable.Creator<AgentForwarding> CREATOR = new AgentForwardingCreator();

        /**
         * Reads the single int that writeToParcel stored, so the Parcel position advances
         * correctly for any data after it, and returns the shared INSTANCE instead of a new
         * object.
         */
        public static final class AgentForwardingCreator implements Parcelable.Creator<AgentForwarding> {
            @Override // android.os.Parcelable.Creator
            public final AgentForwarding createFromParcel(Parcel parcel) {
                parcel.readInt();
                return AgentForwarding.INSTANCE;
            }

            @Override // android.os.Parcelable.Creator
            public final AgentForwarding[] newArray(int i) {
                // Returns an array of nulls of length i, as Parcelable.Creator requires for typed
                // arrays.
                return new AgentForwarding[i];
            }
        }

        static {
            $stable = 8;
        }

        private AgentForwarding() {
            super();
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(1);
        }
    }

    /**
     * Same singleton and parcel layout as AgentForwarding: one int on write, that int read and
     * ignored on read, INSTANCE returned.
     */
    public static final class HttpSocksProxy extends IntroductoryOfferSurveyTunnellingTools {
        public static final int $stable;

        public static final HttpSocksProxy INSTANCE = new HttpSocksProxy();

        public static final Parcelable.Creator<HttpSocksProxy> CREATOR = new HttpSocksProxyCreator();

        public static final class HttpSocksProxyCreator implements Parcelable.Creator<HttpSocksProxy> {
            @Override // android.os.Parcelable.Creator
            public final HttpSocksProxy createFromParcel(Parcel parcel) {
                parcel.readInt();
                return HttpSocksProxy.INSTANCE;
            }

            @Override // android.os.Parcelable.Creator
            public final HttpSocksProxy[] newArray(int i) {
                return new HttpSocksProxy[i];
            }
        }

        static {
            $stable = 8;
        }

        private HttpSocksProxy() {
            super();
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(1);
        }
    }

    /**
     * Third singleton choice, using the same one-int parcel layout as the other two.
     */
    public static final class JumpHosts extends IntroductoryOfferSurveyTunnellingTools {
        public static final int $stable;

        public static final JumpHosts INSTANCE = new JumpHosts();

        public static final Parcelable.Creator<JumpHosts> CREATOR = new JumpHostsCreator();

        public static final class JumpHostsCreator implements Parcelable.Creator<JumpHosts> {
            @Override // android.os.Parcelable.Creator
            public final JumpHosts createFromParcel(Parcel parcel) {
                parcel.readInt();
                return JumpHosts.INSTANCE;
            }

            @Override // android.os.Parcelable.Creator
            public final JumpHosts[] newArray(int i) {
                return new JumpHosts[i];
            }
        }

        static {
            $stable = 8;
        }

        private JumpHosts() {
            super();
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(1);
        }
    }
}
