/*
 * Text is sent as given; the other call switches the session's auto-copy.
 */
package terminal;

/** Types into a terminal session. */
public interface TerminalSessionWriter {
    void sendText(String text);

    void setAutoCopyEnabled(boolean enabled);
}
