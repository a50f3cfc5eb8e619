// Stand-in for the vendor's terminal library class
// com.valmenex.terminal.sessions.common.base.Session (not obtainable): a session of the terminal
// emulator, with the log of its connection.
package com.valmenex.terminal.sessions.common.base;

import com.valmenex.terminal.transport.common.base.BaseTransport;

public abstract class Session {

    /** Where the connection's log lines go, or null. */
    public abstract BaseTransport.ConnectionLogger getConnectionLogger();
}
