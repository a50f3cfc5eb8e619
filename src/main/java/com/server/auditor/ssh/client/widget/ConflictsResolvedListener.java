/*
 * One callback receives the selected items as a raw ArrayList, the conflicts, a nullable target id
 * and a credentials mode.
 */
package com.server.auditor.ssh.client.widget;

import java.util.ArrayList;

import conflicts.ConflictsResponse;

/** Told when a vault action met conflicts that the conflict screens must resolve. */
public interface ConflictsResolvedListener {
    void onConflictsResolved(ArrayList selectedItems, ConflictsResponse conflicts, Long targetEncryptedWith,
                             String credentialsMode);
}
