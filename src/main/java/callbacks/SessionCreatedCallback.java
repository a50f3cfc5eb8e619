package callbacks;

import com.valmenex.terminal.sessions.common.base.BaseTerminalSession;

/** Hears how a terminal session's connection went. */
public interface SessionCreatedCallback {
    void onSessionConnectFailed(int reason);

    void onSessionConnected(BaseTerminalSession session);

    void onSessionDisconnected(BaseTerminalSession session);
}
