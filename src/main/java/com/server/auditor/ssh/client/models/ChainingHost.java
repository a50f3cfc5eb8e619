package com.server.auditor.ssh.client.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A jump chain: the hosts a connection passes through, in order, before its own host. */
public class ChainingHost implements Serializable {

    private final ArrayList<Host> hostList = new ArrayList<>();

    public ArrayList<Host> getHostList() {
        return hostList;
    }
}
