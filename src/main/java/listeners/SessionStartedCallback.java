package listeners;

/** Hears the id a started terminal session got. */
public interface SessionStartedCallback {
    void onStarted(int sessionId);
}
