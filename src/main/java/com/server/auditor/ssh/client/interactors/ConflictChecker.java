/*
 * Returns true as soon as one conflict is a port-forwarding one. An empty array gives false, and a
 * null array throws NullPointerException.
 */
package com.server.auditor.ssh.client.interactors;

import com.server.auditor.ssh.client.vaults.conflicts.ConflictsArgData;

/** Tells which conflict screen a set of conflicts needs. */
public class ConflictChecker {
    public boolean hasPfConflicts(ConflictsArgData[] conflicts) {
        for (ConflictsArgData conflict : conflicts) {
            if (conflict.isPortForwarding()) return true;
        }
        return false;
    }
}
