/*
 * Carries the id of the connection now on screen as an immutable value that event bus subscribers
 * read.
 */
package sessions;

/** Posted on the event bus when the terminal screen shows another session. */
public class SessionSwitchedEvent {

    private final int connectionId;

    public SessionSwitchedEvent(int connectionId) {
        this.connectionId = connectionId;
    }

    public int getConnectionId() {
        return connectionId;
    }
}
