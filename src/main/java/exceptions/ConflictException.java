/*
 * Unchecked exception carrying no message; callers distinguish it by class.
 */
package exceptions;

public final class ConflictException extends RuntimeException { }
