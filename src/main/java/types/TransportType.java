/*
 * SSH is the only constant, so a switch over it has one case.
 */
package types;

/** The kind of transport under a terminal session. */
public enum TransportType {
    SSH
}
