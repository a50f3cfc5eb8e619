/*
 * Holds the ordered jump hosts in one list that callers fill and read through its getter; the list
 * itself is never replaced.
 */
package com.server.auditor.ssh.client.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A jump-host chain: the hosts to go through, in order, before the target. */
public class ChainingHost implements Serializable {

    private final ArrayList<Host> hostList = new ArrayList<>();

    public ArrayList<Host> getHostList() {
        return hostList;
    }
}
