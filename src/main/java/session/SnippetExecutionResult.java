/*
 * Holds the session id and the exit code of one snippet run.
 */
package session;

/** The outcome of a snippet run in a session: the shell's exit code, -1 while it runs. */
public class SnippetExecutionResult {

    private int sessionId;
    /**
     * Volatile, so a code set on one thread is seen when it is read on another; -1 stays until
     * setExitCode is called.
     */
    private volatile int exitCode = -1;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }
}
