/*
 * Names are lower case and used as they stand, e.g. by valueOf.
 */
package types;

/** How a connection reaches its host; a group may carry both SSH and Telnet settings. */
public enum ConnectionType {
    ssh, telnet, local, serial, both_ssh_telnet
}
