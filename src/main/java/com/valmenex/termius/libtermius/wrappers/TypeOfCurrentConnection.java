/*
 * A closed family of connection kinds, each carrying whether it is the last connection. Unknown is
 * one shared instance fixed to false, while the port-forwarding, terminal and SFTP variants take
 * the flag when constructed. isLastConnection is the only state and is fixed at construction. The
 * public two-argument constructor ignores its marker argument and just forwards the flag.
 */
package com.valmenex.termius.libtermius.wrappers;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TypeOfCurrentConnection {

    public static final class Unknown extends TypeOfCurrentConnection {

        public static final int $stable = 0;

        /**
         * The shared instance; the private constructor means no other Unknown can be created.
         */
        public static final Unknown INSTANCE = new Unknown();

        private Unknown() {
            super(false, null);
        }
    }

    public static final class PortForwardingConnection extends TypeOfCurrentConnection {

        public static final int $stable = 0;

        public PortForwardingConnection(boolean isLastConnection) {
            super(isLastConnection, null);
        }
    }

    public static final class TerminalConnection extends TypeOfCurrentConnection {

        public static final int $stable = 0;

        public TerminalConnection(boolean isLastConnection) {
            super(isLastConnection, null);
        }
    }

    public static final class SftpConnection extends TypeOfCurrentConnection {

        public static final int $stable = 0;

        public SftpConnection(boolean isLastConnection) {
            super(isLastConnection, null);
        }
    }

    public static final int $stable = 0;

    private final boolean isLastConnection;

    private TypeOfCurrentConnection(boolean isLastConnection) {
        this.isLastConnection = isLastConnection;
    }

    public final boolean isLastConnection() {
        return isLastConnection;
    }

    /**
     * The marker carries no data; only the flag is used.
     */
    public /* synthetic */ TypeOfCurrentConnection(boolean isLastConnection, DefaultConstructorMarker defaultArgsMarker) {
        this(isLastConnection);
    }
}
