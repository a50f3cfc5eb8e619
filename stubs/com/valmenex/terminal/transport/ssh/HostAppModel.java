// Stand-in for the vendor's terminal library class
// com.valmenex.terminal.transport.ssh.HostAppModel (not obtainable): the host a transport connects
// to, as the terminal library knows it.
package com.valmenex.terminal.transport.ssh;

public class HostAppModel {
}
