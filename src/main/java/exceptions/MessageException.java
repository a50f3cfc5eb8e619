/*
 * Checked exception carrying a caller-supplied message; callers must catch or declare it.
 */
package exceptions;

public class MessageException extends Exception {
    public MessageException(String message) { super(message); }
}
