/*
 * Unchecked exception whose message embeds a code: 7 gives "Error code: 7".
 */
package exceptions;

public final class ErrorCodeException extends RuntimeException {
    public ErrorCodeException(int code) { super("Error code: " + code); }
}
