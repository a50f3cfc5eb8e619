/*
 * The constants are lower case, so name() and valueOf use exactly "remote" and "local".
 */
package hosts;

/** Where a host's files live: a server reached over SSH, or this device's storage. */
public enum HostType {
    remote, local
}
