/*
 * Constant names are lower case and used as they stand; there are only two.
 */
package types;

/** What a terminal session is used for. */
public enum TerminalSessionType {
    terminal, snippet
}
