/*
 * The constant names are stored as text and read back with valueOf.
 */
package ph;

/** The proxy protocols an SSH config can connect through. */
public enum ProxyType {
    http, socks, socks4
}
