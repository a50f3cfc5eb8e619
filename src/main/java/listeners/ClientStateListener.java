package listeners;

/**
 * Hears an SSH client's state: connected (authenticated), disconnected, or failed with the
 * library's error type, code and message.
 */
public interface ClientStateListener {

    void onConnected();

    void onDisconnected();

    void onFailed(int code, int info, String message);
}
